/*
 * Contract for loading several Facebook ids at once, with all resulting friends delivered together
 * in one list.
 */
package com.cyvivel.isteppedinshit.friends.n;

import com.cyvivel.isteppedinshit.friends.Friend;

import java.util.List;

public interface FriendDetailsFetcher {
    void fetchDetails(com.facebook.AccessToken accessToken, List<String> facebookIds, FriendDetailsCallback callback);

    interface FriendDetailsCallback {
        void onDetailsReceived(List<Friend> friends);
    }
}
