// Stand-in for Firebase Authentication's FacebookAuthProvider: makes a credential of a Facebook
// access token string.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(accessToken);
    }
}
