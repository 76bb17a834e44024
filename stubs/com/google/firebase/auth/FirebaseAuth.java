// Stand-in for Firebase Authentication's FirebaseAuth: signs in with Facebook credentials only. A
// credential is accepted when the Facebook stand-in knows its token; signing in makes (or finds)
// the account of that Facebook user and makes it the current user. The accounts and the current
// user are kept for the process; signOut() clears the current user. Task listeners run on the
// main looper.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.HashSet;
import java.util.Set;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    // Facebook user ids of the accounts.
    private final Set<String> accounts = new HashSet<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String facebookId;
        try {
            facebookId = credential.verify();
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            accounts.add(facebookId);
            currentUser = new FirebaseUser(this, facebookId);
        }
        // This AuthResult has no members, whereas Firebase's AuthResult gives the signed-in user
        // by getUser().
        return Tasks.forResult((AuthResult) new AuthResult() {
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized boolean exists(FirebaseUser user) {
        return accounts.contains(user.facebookId);
    }

    synchronized void delete(FirebaseUser user) {
        accounts.remove(user.facebookId);
        if (currentUser != null && currentUser.facebookId.equals(user.facebookId)) currentUser = null;
    }
}
