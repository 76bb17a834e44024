/*
 * Calls the sendRequestAllowNotification cloud function to notify a followed user with a message,
 * title and fixed allow-friend action, reporting the outcome to the caller's callback.
 */
package com.cyvivel.isteppedinshit.g;

import java.util.HashMap;
import java.util.Map;

public class FriendRequestAllowNotification extends FollowedCloudFunctionCaller
        implements FriendRequestAllowNotifier {

    public FriendRequestAllowNotification(FunctionsInstanceProvider functionsAPI) {
        super(functionsAPI);
    }

    @Override
    protected String getFunctionName() {
        return "sendRequestAllowNotification";
    }

    @Override
    public void sendFriendRequestAllow(String followedFacebookId, String notificationMessage, String notificationTitle, NotificationCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("notificationMessageParam", notificationMessage);
        params.put("notificationTitleParam", notificationTitle);
        params.put("notificationActionParam", "com.cyvivel.isteppedinshit.ALLOW_FRIEND");

        // The followed id is added by the base class, so it is not put in params here.
        callFunctionWithFollowed(followedFacebookId, params, callback);
    }
}
