/*
 * Watches the location key of one user's store through FirebaseDatabaseListener and turns each
 * snapshot into a UserLocation for the caller's listener. Cancellation errors are forwarded
 * unchanged. stopListening is passed straight through to the wrapped FirebaseDatabaseListener.
 */
package com.cyvivel.isteppedinshit.database2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.cyvivel.isteppedinshit.userstore.FirebaseDatabaseListener;

public class UserLocationListenerImpl implements UserLocationListener {
    private final FirebaseDatabaseListener firebaseDatabaseListener;

    public UserLocationListenerImpl(FirebaseDatabaseListener firebaseDatabaseListener) {
        if(firebaseDatabaseListener == null)
            throw new IllegalArgumentException("firebaseDatabaseListener");
        this.firebaseDatabaseListener = firebaseDatabaseListener;
    }

    @Override
    public void listenToUserStore(String userId, final UserStoreListener eventListener) {
        firebaseDatabaseListener.listenToUserStore(userId, "location",
                new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                eventListener.onCancelled(databaseError);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each change is decoded with getValue, so a missing or deleted location reaches
                // the listener as null, and the listener must handle that case.
                UserLocation location = dataSnapshot.getValue(UserLocation.class);
                eventListener.onDataChange(location);
            }
        });
    }

    @Override
    public void stopListening() {
        firebaseDatabaseListener.stopListening();
    }
}
