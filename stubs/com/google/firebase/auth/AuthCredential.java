// Stand-in for Firebase Authentication's AuthCredential: what FirebaseAuth signs in with; the only
// kind here is a Facebook access token (FacebookAuthProvider.getCredential). It is checked the way
// Firebase's server checks it, by asking Facebook (here the Facebook stand-in's GraphServer) whose
// token it is.
package com.google.firebase.auth;

import com.facebook.GraphServer;
import com.google.firebase.FirebaseException;

public class AuthCredential {
    private final String facebookToken;

    AuthCredential(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    /** The Facebook user id of the token; throws when Facebook does not know the token. */
    String verify() throws FirebaseException {
        String facebookId = GraphServer.userIdOf(facebookToken);
        if (facebookId == null) throw new FirebaseException("The Facebook access token was not accepted");
        return facebookId;
    }
}
