// Stand-in for Firebase Authentication's AuthCredential: what FirebaseAuth signs in with; the only
// kind here is a Facebook access token (FacebookAuthProvider.getCredential).
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }
}
