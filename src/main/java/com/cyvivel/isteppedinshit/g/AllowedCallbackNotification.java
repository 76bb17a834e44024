/*
 * Asks the sendAllowedCallbackNotification cloud function to notify a follower, passing the
 * follower id, message, title and a fixed action string. The request goes through
 * CloudFunctionCaller, and both its result and any error are discarded, so the caller learns
 * nothing of the outcome.
 */
package com.cyvivel.isteppedinshit.g;

import java.util.HashMap;
import java.util.Map;

public class AllowedCallbackNotification extends CloudFunctionCaller implements AllowedCallbackNotifier {

    public AllowedCallbackNotification(FunctionsInstanceProvider functionsAPI) {
        super(functionsAPI);
    }

    @Override
    protected String getFunctionName() {
        return "sendAllowedCallbackNotification";
    }

    //region AllowedCallbackNotifier
    @Override
    public void sendAllowedCallback(String followerFacebookId, String notificationMessage, String notificationTitle) {
        // Unlike the followed-user notifiers, this sends followerFacebookId itself and no
        // followedFacebookId key.
        Map<String, Object> params = new HashMap<>();
        params.put("followerFacebookId", followerFacebookId);
        params.put("notificationMessageParam", notificationMessage);
        params.put("notificationTitleParam", notificationTitle);
        // This action string differs from the one FriendRequestAllowNotification sends.
        params.put("notificationActionParam", "com.cyvivel.isteppedinshit.ALLOWED_CALLBACK");

        // The outcome of the call is ignored
        callFunctionWithCallback(params, new NotificationCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Exception ex, String details, String code) {
            }
        });
    }
    //endregion
}
