/*
 * Signs a user in to Firebase with a Facebook access token, reauthenticates the signed-in user,
 * signs out, and finds the Facebook user id among a user's provider entries. Every call goes
 * through the injected FirebaseAuthAPI, which supplies both the FirebaseAuth instance and the
 * Facebook credential. Sign-in and reauthentication turn the token into a credential in the same
 * steps. Both report a missing instance, token string or credential as a failed Task, while a null
 * token throws at once.
 */
package com.cyvivel.isteppedinshit.auth;

import com.facebook.AccessToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;

public class FacebookAuthManager implements FacebookAuthenticator {
    /**
     * Source of the FirebaseAuth instance and of credentials; the instance is fetched again on
     * each call rather than kept here.
     */
    private final FirebaseAuthAPI authAPI;

    public FacebookAuthManager(FirebaseAuthAPI firebaseAuthAPI) {
        if (firebaseAuthAPI == null) throw new IllegalArgumentException("firebaseAuthAPI");
        authAPI = firebaseAuthAPI;
    }

    @Override
    public Task<AuthResult> signInWithFacebook(AccessToken accessToken) {
        // A null token throws right away, whereas each later missing piece comes back as a failed
        // Task that the caller must handle.
        if (accessToken == null) throw new IllegalArgumentException("FirebaseAuth");
        FirebaseAuth firebaseAuth = authAPI.getInstance();
        if (firebaseAuth == null) return Tasks.forException(new Exception("Firebase auth instance is null"));
        String token = accessToken.getToken();
        if (token == null) return Tasks.forException(new Exception("Token string is null"));
        AuthCredential credential = authAPI.getFacebookCredential(token);
        if (credential == null) return Tasks.forException(new Exception("Facebook credential is null"));
        return firebaseAuth.signInWithCredential(credential);
    }

    @Override
    public FirebaseUser getCurrentUser() {
        // FirebaseAuth returns null here when nobody is signed in, and reauthenticateWithFacebook
        // relies on that to fail early.
        return authAPI.getInstance().getCurrentUser();
    }

    @Override
    public void signOut() {
        authAPI.getInstance().signOut();
    }

    @Override
    public String getFacebookUserId(FirebaseUser user) {
        if (user == null) return null;
        for (UserInfo profile : user.getProviderData()) {
            // Only the first entry whose provider id is "facebook.com" counts; a user with no such
            // entry gets null.
            if (profile.getProviderId().equals("facebook.com")) {
                return profile.getUid();
            }
        }
        return null;
    }

    @Override
    public Task<Void> reauthenticateWithFacebook(AccessToken accessToken) {
        FirebaseUser user = getCurrentUser();
        // Checked before the token, so with nobody signed in even a null token yields a failed
        // Task rather than throwing.
        if (user == null) return Tasks.forException(new Exception("User not authenticated"));
        if (accessToken == null) throw new IllegalArgumentException("FirebaseAuth");
        String token = accessToken.getToken();
        if (token == null) return Tasks.forException(new Exception("Token string is null"));
        AuthCredential fbCredential = authAPI.getFacebookCredential(token);
        if (fbCredential == null) return Tasks.forException(new Exception("Facebook credential is null"));
        // Reauthentication renews the current user's sign-in time, which Firebase requires before
        // sensitive operations such as deleting the account.
        return user.reauthenticate(fbCredential);
    }
}
