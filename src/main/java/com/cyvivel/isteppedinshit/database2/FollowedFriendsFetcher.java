/*
 * Reads users/<userId>/following once and hands the listener the ids of the followed friends,
 * taken from the child keys. Values are ignored, so any child that is present counts as followed.
 * Database errors are forwarded to the listener unchanged.
 */
package com.cyvivel.isteppedinshit.database2;

import android.text.TextUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.cyvivel.isteppedinshit.userstore.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

public class FollowedFriendsFetcher implements FollowedFriendsRepository {
    private final DatabaseProvider firebaseDatabaseAPI;

    public FollowedFriendsFetcher(DatabaseProvider firebaseDatabaseAPI) {
        if(firebaseDatabaseAPI == null)
            throw new IllegalArgumentException("firebaseDatabaseAPI");
        this.firebaseDatabaseAPI = firebaseDatabaseAPI;
    }

    @Override
    public void getFollowedFriends(String userId, final FollowedFriendsListener eventListener) {
        if(userId == null)
            throw new IllegalArgumentException("userId");
        if(eventListener == null)
            throw new IllegalArgumentException("valueEventListener");

        // For user "u" this is users/u/following, and each child key is one friend id.
        String path = TextUtils.join("/", new String[]{"users", userId, "following"});
        ValueEventListener valueEventListener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                eventListener.onCancelled(databaseError);
            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getUserIds never returns null, so the listener always gets a list, which is
                // empty when nobody is followed.
                eventListener.onDataChange(getUserIds(dataSnapshot));
            }
        };

        firebaseDatabaseAPI.getInstance()
                .getReference(path)
                .addListenerForSingleValueEvent(valueEventListener);
    }

    private List<String> getUserIds(DataSnapshot dataSnapshot) {
        List<String> userIds = new ArrayList<>();
        // A null snapshot gives the same empty list as a node without children.
        if (dataSnapshot == null)
            return userIds;

        for(DataSnapshot childSnapshot : dataSnapshot.getChildren()) {
            // Keys are added in the order the snapshot yields them; children a and b give the list
            // [a, b].
            userIds.add(childSnapshot.getKey());
        }

        return userIds;
    }
}
