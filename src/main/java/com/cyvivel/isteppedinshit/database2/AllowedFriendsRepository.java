/*
 * Contract for fetching a user's allowed friends as friend id to expiry date, delivered to a
 * listener or as a database error.
 */
package com.cyvivel.isteppedinshit.database2;

import com.google.firebase.database.DatabaseError;

import java.util.Date;
import java.util.Map;

public interface AllowedFriendsRepository {
    interface AllowedFriendsListener {
        void onDataChange(Map<String, Date> allowedTimes);
        void onCancelled(DatabaseError databaseError);
    }

    void getAllowedFriends(String userId, AllowedFriendsRepository.AllowedFriendsListener eventListener);
}
