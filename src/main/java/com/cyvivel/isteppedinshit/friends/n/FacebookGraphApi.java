package com.cyvivel.isteppedinshit.friends.n;

import com.facebook.s;

/**
 * Adapter over the Facebook SDK static calls, so fetchers depend on GraphApi and not on the SDK
 * directly.
 */
public class FacebookGraphApi implements GraphApi {

    @Override
    public com.facebook.a_2 getCurrentToken() {
        return com.facebook.a_2.g();
    }

    @Override
    public s createFriendsListRequest(com.facebook.a_2 accessToken, s.g_2 callback) {
        return s.K(accessToken, callback);
    }

    @Override
    public s createDetailsRequest(com.facebook.a_2 accessToken, String facebookId, s.f_2 callback) {
        return s.J(accessToken, facebookId, callback);
    }
}
