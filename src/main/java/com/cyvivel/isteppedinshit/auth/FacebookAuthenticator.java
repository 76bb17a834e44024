/*
 * Contract for Facebook-based Firebase sign-in, sign-out, reauthentication and Facebook user id
 * lookup, so callers depend on an interface.
 */
package com.cyvivel.isteppedinshit.auth;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseUser;

public interface FacebookAuthenticator {
    Task<AuthResult> signInWithFacebook(AccessToken accessToken);
    FirebaseUser getCurrentUser();
    void signOut();
    String getFacebookUserId(FirebaseUser user);
    Task<Void> reauthenticateWithFacebook(AccessToken accessToken);
}
