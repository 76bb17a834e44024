/*
 * Calls the sendRequestLocationBroadcastNotification cloud function with only the followed user's
 * id, reporting the outcome through the callback.
 */
package com.cyvivel.isteppedinshit.g;

public class LocationBroadcastNotification extends FollowedCloudFunctionCaller
        implements LocationBroadcastNotifier {

    public LocationBroadcastNotification(FunctionsInstanceProvider functionsAPI) {
        super(functionsAPI);
    }

    @Override
    protected String getFunctionName() {
        return "sendRequestLocationBroadcastNotification";
    }

    @Override
    public void sendLocationBroadcast(String followedFacebookId, NotificationCallback callback) {
        // Null params are allowed; the base class then sends just followedFacebookId.
        callFunctionWithFollowed(followedFacebookId, null, callback);
    }
}
