/*
 * Abstracts the Facebook SDK calls the fetchers need: the current token, plus builders for
 * friend-list and per-id detail requests.
 */
package com.cyvivel.isteppedinshit.friends.n;

import com.facebook.GraphRequest;

public interface GraphApi {
    com.facebook.AccessToken getCurrentToken();

    GraphRequest createFriendsListRequest(com.facebook.AccessToken accessToken, GraphRequest.GraphJSONArrayCallback callback);

    GraphRequest createDetailsRequest(com.facebook.AccessToken accessToken, String facebookId, GraphRequest.Callback callback);
}
