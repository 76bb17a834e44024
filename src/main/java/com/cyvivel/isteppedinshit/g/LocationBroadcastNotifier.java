/*
 * Contract for requesting a followed user's location broadcast, with a callback.
 */
package com.cyvivel.isteppedinshit.g;

public interface LocationBroadcastNotifier {

    void sendLocationBroadcast(String followedFacebookId, NotificationCallback callback);
}
