/*
 * Contract for notifying a follower with a given message and title.
 */
package com.cyvivel.isteppedinshit.g;

public interface AllowedCallbackNotifier {

    void sendAllowedCallback(String followerFacebookId, String notificationMessage, String notificationTitle);

}
