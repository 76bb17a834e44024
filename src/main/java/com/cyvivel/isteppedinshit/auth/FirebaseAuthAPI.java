/*
 * Supplies the FirebaseAuth instance and turns a Facebook token string into a credential.
 */
package com.cyvivel.isteppedinshit.auth;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;

public interface FirebaseAuthAPI {
    FirebaseAuth getInstance();
    AuthCredential getFacebookCredential(String token);
}
