package com.cyvivel.isteppedinshit.friends;

/**
 * Requests allow state from a friend. if allowed then does nothing
 * else sends allow request notification to friend to allow you.
 */
interface AllowRequester {
    /**
     * Requests allow if not already allowed. else does nothing
     *
     * @param requester  the requesting user
     * @param requestee  the user to request allow from
     */
    void requestAllow(Friend requester, Friend requestee);
}
