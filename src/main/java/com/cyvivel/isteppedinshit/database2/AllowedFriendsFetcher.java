/*
 * Loads every entry under users/<userId>/allowed once and hands the listener a map from friend id
 * to the expiry Date stored there. FriendPermissionWriterImpl writes these expiry timestamps, and
 * AllowedFriendsCheckerImpl reads a single entry of the same node. Database errors are passed to
 * the listener unchanged.
 */
package com.cyvivel.isteppedinshit.database2;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.cyvivel.isteppedinshit.userstore.DatabaseProvider;

import java.util.Date;
import java.util.HashMap;

public class AllowedFriendsFetcher implements AllowedFriendsRepository {
    private final DatabaseProvider firebaseDatabaseAPI;

    public AllowedFriendsFetcher(DatabaseProvider firebaseDatabaseAPI) {
        if(firebaseDatabaseAPI == null)
            throw new IllegalArgumentException("firebaseDatabaseAPI");
        this.firebaseDatabaseAPI = firebaseDatabaseAPI;
    }

    @Override
    public void getAllowedFriends(String userId, final AllowedFriendsListener eventListener) {
        if(userId == null)
            throw new IllegalArgumentException("userId");
        if(eventListener == null)
            throw new IllegalArgumentException("valueEventListener");

        String path = TextUtils.join("/", new String[]{"users", userId, "allowed"});
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                eventListener.onCancelled(databaseError);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getAllowedTimes never returns null, so the listener always gets a map, which is
                // empty when the node has no children or the snapshot is null.
                eventListener.onDataChange(getAllowedTimes(dataSnapshot));
            }
        };

        firebaseDatabaseAPI.getInstance()
                .getReference(path)
                .addListenerForSingleValueEvent(valueEventListener);
    }

    private HashMap<String, Date> getAllowedTimes(DataSnapshot dataSnapshot) {
        HashMap<String, Date> allowedTimes = new HashMap<>();
        if (dataSnapshot == null)
            return allowedTimes;

        for(DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
            Long timeStamp = childSnapshot.getValue(Long.class);
            // Children with a null value are skipped rather than mapped to null, so every map
            // value is a real Date; for example, a child "x" holding 5000 gives x -> Date(5000).
            if(timeStamp == null) continue;
            allowedTimes.put(childSnapshot.getKey(), new Date(timeStamp));
        }

        return allowedTimes;
    }
}
