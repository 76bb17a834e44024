/*
 * FirebaseAuthAPI that forwards straight to the static FirebaseAuth.getInstance and
 * FacebookAuthProvider.getCredential, keeping those static calls out of the classes that use the
 * interface.
 */
package com.cyvivel.isteppedinshit.auth;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;

public class FirebaseAuthWrapper implements FirebaseAuthAPI {
    @Override
    public FirebaseAuth getInstance() {
        return FirebaseAuth.getInstance();
    }

    @Override
    public AuthCredential getFacebookCredential(String token) {
        return FacebookAuthProvider.getCredential(token);
    }
}
