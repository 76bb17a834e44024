package com.cyvivel.isteppedinshit.friends.n;

import com.facebook.s;

/**
 * Seam over the Facebook SDK, so fetchers can be given another implementation.
 */
public interface GraphApi {
    com.facebook.a_2 getCurrentToken();

    s createFriendsListRequest(com.facebook.a_2 accessToken, s.g_2 callback);

    s createDetailsRequest(com.facebook.a_2 accessToken, String facebookId, s.f_2 callback);
}
