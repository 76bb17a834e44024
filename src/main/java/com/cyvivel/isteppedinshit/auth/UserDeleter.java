/*
 * Contract for deleting the signed-in account, reporting completion through a Task.
 */
package com.cyvivel.isteppedinshit.auth;

import com.google.android.gms.tasks.Task;

public interface UserDeleter {
    Task<Void> deleteCurrentUser();
}
