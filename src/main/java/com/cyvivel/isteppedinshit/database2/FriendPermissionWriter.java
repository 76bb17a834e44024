/*
 * Contract for granting a friend access until an expiry timestamp and for revoking that access.
 */
package com.cyvivel.isteppedinshit.database2;

import com.google.android.gms.tasks.Task;

public interface FriendPermissionWriter {
    Task<Void> allowFriend(String userId, String friendId, long expiryTimeStamp);
    Task<Void> unallowFriend(String userId, String friendId);
}
