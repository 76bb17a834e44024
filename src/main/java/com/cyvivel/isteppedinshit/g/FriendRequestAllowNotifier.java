/*
 * Contract for notifying a followed user, reporting the outcome to a callback.
 */
package com.cyvivel.isteppedinshit.g;

public interface FriendRequestAllowNotifier {

    void sendFriendRequestAllow(String followedFacebookId, String notificationMessage,
                                String notificationTitle, NotificationCallback callback);
}
