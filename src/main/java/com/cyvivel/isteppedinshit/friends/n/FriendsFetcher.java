/*
 * Contract for fetching a token's friend list, reported through FriendsCallback as friends or an
 * error.
 */
package com.cyvivel.isteppedinshit.friends.n;

import com.cyvivel.isteppedinshit.friends.Friend;

import java.util.List;

public interface FriendsFetcher {
    void fetchFriends(com.facebook.AccessToken accessToken, FriendsCallback callback);

    interface FriendsCallback {
        void onError();

        void onFriendsReceived(List<Friend> friends);
    }
}
