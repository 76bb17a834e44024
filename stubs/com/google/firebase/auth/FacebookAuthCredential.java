// Stand-in for Firebase Authentication's FacebookAuthCredential: a Facebook access token as a
// credential. It is checked the way Firebase's server checks it, by asking Facebook's Graph API
// (here the Facebook stand-in) whose token it is.
package com.google.firebase.auth;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.firebase.FirebaseException;

class FacebookAuthCredential extends AuthCredential {
    private final String accessToken;

    FacebookAuthCredential(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The Facebook user id of the token; throws when Facebook does not accept the token. */
    String verify() throws FirebaseException {
        GraphRequest request = GraphRequest.newGraphPathRequest(null, "me", null);
        Bundle parameters = new Bundle();
        parameters.putString("access_token", accessToken);
        parameters.putString("fields", "id");
        request.setParameters(parameters);
        GraphResponse response = request.executeAndWait();
        if (response.getError() != null || response.getJSONObject() == null)
            throw new FirebaseException("The Facebook access token was not accepted: " + response.getError());
        return response.getJSONObject().optString("id");
    }
}
