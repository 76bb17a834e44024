package com.cyvivel.isteppedinshit.userstore;

import com.google.android.gms.tasks.Task;

/**
 * Removes everything stored under users/<userId>.
 */
public interface UserDeleter {
    Task<Void> deleteUser(String userId);
}
