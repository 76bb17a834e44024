package com.cyvivel.isteppedinshit.userstore;

import com.google.android.gms.tasks.Task;

/**
 * Writes a value under users/<userId>/<path>; a null value deletes the node.
 */
public interface UserStoreWriter {
    Task<Void> saveToUserStore(String userId, String path, Object value);
}
