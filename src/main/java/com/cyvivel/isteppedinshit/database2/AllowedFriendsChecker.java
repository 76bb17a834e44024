/*
 * Contract for asynchronously checking whether the followed user has allowed the follower,
 * answered through a boolean callback or a database error.
 */
package com.cyvivel.isteppedinshit.database2;

import com.google.firebase.database.DatabaseError;

public interface AllowedFriendsChecker {
    interface AllowedResponseListener {
        void allowedResponse(boolean allowed);
        void onCancelled(DatabaseError databaseError);
    }

    void beginCheckIfAllowed(String follower, String followed, AllowedResponseListener listener);
}
