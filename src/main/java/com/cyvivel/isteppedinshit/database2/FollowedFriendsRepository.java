/*
 * Contract for fetching the ids of the friends a user follows, delivered once to a listener or as
 * a database error.
 */
package com.cyvivel.isteppedinshit.database2;

import com.google.firebase.database.DatabaseError;

import java.util.List;

public interface FollowedFriendsRepository {
    interface FollowedFriendsListener {
        void onDataChange(List<String> userIds);
        void onCancelled(DatabaseError databaseError);
    }

    void getFollowedFriends(String userId, FollowedFriendsListener eventListener);
}
