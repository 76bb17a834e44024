/*
 * Adapts the Facebook SDK to GraphApi: each method forwards its arguments unchanged to one static
 * SDK call.
 */
package com.cyvivel.isteppedinshit.friends.n;

import com.facebook.GraphRequest;

public class FacebookGraphApi implements GraphApi {

    @Override
    public com.facebook.AccessToken getCurrentToken() {
        return com.facebook.AccessToken.getCurrentAccessToken();
    }

    @Override
    public GraphRequest createFriendsListRequest(com.facebook.AccessToken accessToken, GraphRequest.GraphJSONArrayCallback callback) {
        return GraphRequest.newMyFriendsRequest(accessToken, callback);
    }

    @Override
    public GraphRequest createDetailsRequest(com.facebook.AccessToken accessToken, String facebookId, GraphRequest.Callback callback) {
        // The Facebook id serves as the Graph path, so the request targets that user's node
        // directly.
        return GraphRequest.newGraphPathRequest(accessToken, facebookId, callback);
    }
}
