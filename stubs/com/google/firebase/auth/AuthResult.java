// Stand-in for Firebase Authentication's AuthResult: the user of a successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
