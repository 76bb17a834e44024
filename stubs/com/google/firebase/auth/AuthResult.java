// Stand-in for Firebase Authentication's AuthResult: the result of a successful sign-in (the app
// reads none of its members).
package com.google.firebase.auth;

public interface AuthResult {
}
