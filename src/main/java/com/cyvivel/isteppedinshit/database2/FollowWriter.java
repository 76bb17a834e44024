/*
 * Contract for adding and removing a followed friend, each returning the write's Task.
 */
package com.cyvivel.isteppedinshit.database2;

import com.google.android.gms.tasks.Task;

public interface FollowWriter {
    Task<Void> followFriend(String userId, String friendId);
    Task<Void> unFollowFriend(String userId, String friendId);
}
