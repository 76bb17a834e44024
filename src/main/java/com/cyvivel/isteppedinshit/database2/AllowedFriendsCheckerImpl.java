/*
 * Answers whether a follower is currently allowed by the followed user by reading one value once,
 * from users/<followed>/allowed/<follower>. The stored value is an expiry time in milliseconds,
 * and permission holds only while the injected Clock's now lies before it. The database callback
 * is adapted to the listener, so callers see either a boolean or the database error.
 */
package com.cyvivel.isteppedinshit.database2;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.cyvivel.isteppedinshit.userstore.DatabaseProvider;
import com.cyvivel.isteppedinshit.p.Clock;

import java.util.Date;

public class AllowedFriendsCheckerImpl implements AllowedFriendsChecker {
    private final DatabaseProvider firebaseDatabaseAPI;
    private final Clock timeAPI;

    public AllowedFriendsCheckerImpl(DatabaseProvider firebaseDatabaseAPI, Clock timeAPI) {
        if(firebaseDatabaseAPI == null)
            throw new IllegalArgumentException("firebaseDatabaseAPI");
        if(timeAPI == null)
            throw new IllegalArgumentException("timeAPI");
        this.firebaseDatabaseAPI = firebaseDatabaseAPI;
        this.timeAPI = timeAPI;
    }

    @Override
    public void beginCheckIfAllowed(String follower, String followed, final AllowedResponseListener listener) {
        if(follower == null)
            throw new IllegalArgumentException("follower");
        if(followed == null)
            throw new IllegalArgumentException("followed");

        // For followed "a" and follower "b" the path is users/a/allowed/b.
        String path = TextUtils.join("/",
                new String[]{"users", followed, "allowed", follower});

        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                listener.onCancelled(databaseError);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean allowedResponse = getAllowedResponse(dataSnapshot);
                listener.allowedResponse(allowedResponse);
            }
        };

        // A single-value read, so the listener fires once and does not stay attached for later
        // changes.
        firebaseDatabaseAPI.getInstance()
            .getReference(path)
            .addListenerForSingleValueEvent(valueEventListener);
    }

    private boolean getAllowedResponse(DataSnapshot dataSnapshot) {
        if(dataSnapshot == null)
            return false;

        Long expiryTimeStamp = dataSnapshot.getValue(Long.class);

        // A missing value reads as null and means not allowed. With an expiry of 1000 the result
        // is true when now is 999 ms and false at 1000, because before is strict.
        return expiryTimeStamp != null && timeAPI.now().before(new Date(expiryTimeStamp));
    }
}
