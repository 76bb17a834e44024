/*
 * Copies the caller's parameters and adds the followed user's id before calling the function.
 */
package com.cyvivel.isteppedinshit.g;

import java.util.HashMap;
import java.util.Map;

abstract class FollowedCloudFunctionCaller extends CloudFunctionCaller {

    FollowedCloudFunctionCaller(FunctionsInstanceProvider functionsAPI) {
        super(functionsAPI);
    }

    void callFunctionWithFollowed(String followedFacebookId, Map<String, Object> params, NotificationCallback callback) {
        final Map<String,Object> newParams = new HashMap<>();
        if (params != null)
            newParams.putAll(params);

        // Put last, so it replaces any such key in params; null params give a map holding just
        // this id.
        newParams.put("followedFacebookId", followedFacebookId);
        callFunctionWithCallback(newParams, callback);
    }

}
