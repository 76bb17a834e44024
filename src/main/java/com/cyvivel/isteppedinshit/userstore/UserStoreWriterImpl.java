package com.cyvivel.isteppedinshit.userstore;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

public class UserStoreWriterImpl implements UserStoreWriter, UserDeleter {
    private final DatabaseProvider firebaseDatabaseAPI;

    public UserStoreWriterImpl(DatabaseProvider firebaseDatabaseAPI) {
        if(firebaseDatabaseAPI == null)
            throw new IllegalArgumentException("firebaseDatabaseAPI");
        this.firebaseDatabaseAPI = firebaseDatabaseAPI;
    }

    @Override
    public Task<Void> saveToUserStore(String userId, String path, Object value) {
        // path may itself hold slashes, e.g. following/<friendId>.
        String fullPath = TextUtils.join("/", new String[]{"users", userId, path});
        return firebaseDatabaseAPI.getInstance().getReference(fullPath).setValue(value);
    }

    @Override
    public Task<Void> deleteUser(String userId) {
        String fullPath = TextUtils.join("/", new String[]{"users", userId});
        return firebaseDatabaseAPI.getInstance().getReference(fullPath).removeValue();
    }
}
