/*
 * Callback for location changes, receiving the decoded UserLocation or the database error.
 */
package com.cyvivel.isteppedinshit.database2;

import com.google.firebase.database.DatabaseError;

public interface UserStoreListener {
    void onDataChange(UserLocation location);
    void onCancelled(DatabaseError dbError);
}
