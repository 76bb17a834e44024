/*
 * Records follow relations by writing under following/<friendId> in the user's store through
 * UserStoreWriter.
 */
package com.cyvivel.isteppedinshit.database2;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.cyvivel.isteppedinshit.userstore.UserStoreWriter;

public class FollowWriterImpl implements FollowWriter {
    private final UserStoreWriter firebaseDatabaseSaver;

    public FollowWriterImpl(UserStoreWriter firebaseDatabaseSaver) {
        if(firebaseDatabaseSaver == null)
            throw new IllegalArgumentException("firebaseDatabaseSaver");
        this.firebaseDatabaseSaver = firebaseDatabaseSaver;
    }

    @Override
    public Task<Void> followFriend(String userId, String friendId) {
        String path = createPath(friendId);
        // The value true only marks presence, because FollowedFriendsFetcher reads just the keys
        // under following.
        return firebaseDatabaseSaver.saveToUserStore(userId, path, true);
    }

    @Override
    public Task<Void> unFollowFriend(String userId, String friendId) {
        String path = createPath(friendId);
        // Null is written rather than false because FollowedFriendsFetcher counts every key
        // present, whatever its value.
        return firebaseDatabaseSaver.saveToUserStore(userId, path, null);
    }

    private String createPath(String friendId) {
        return TextUtils.join("/", new String[]{"following", friendId});
    }
}
