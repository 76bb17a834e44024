/*
 * Grants and revokes a friend's permission by writing under allowed/<friendId> in the user's store
 * through UserStoreWriter.
 */
package com.cyvivel.isteppedinshit.database2;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.cyvivel.isteppedinshit.userstore.UserStoreWriter;

public class FriendPermissionWriterImpl implements FriendPermissionWriter {
    private final UserStoreWriter firebaseDatabaseSaver;

    public FriendPermissionWriterImpl(UserStoreWriter firebaseDatabaseSaver) {
        if(firebaseDatabaseSaver == null)
            throw new IllegalArgumentException("firebaseDatabaseSaver");
        this.firebaseDatabaseSaver = firebaseDatabaseSaver;
    }

    @Override
    public Task<Void> allowFriend(String userId, String friendId, long expiryTimeStamp) {
        String path = createPath(friendId);
        // The timestamp is stored as given. AllowedFriendsCheckerImpl reads it as milliseconds, so
        // a value 60000 past the current time grants one minute.
        return firebaseDatabaseSaver.saveToUserStore(userId, path, expiryTimeStamp);
    }

    @Override
    public Task<Void> unallowFriend(String userId, String friendId) {
        String path = createPath(friendId);
        // Null is written instead of a past time. AllowedFriendsCheckerImpl reads a null value as
        // not allowed, and AllowedFriendsFetcher skips it.
        return firebaseDatabaseSaver.saveToUserStore(userId, path, null);
    }

    private String createPath(String friendId) {
        return TextUtils.join("/", new String[]{"allowed", friendId});
    }
}
