// Stand-in for Firebase Authentication's FirebaseAuth: signs in with Facebook credentials only. A
// credential is accepted when the Facebook stand-in's Graph API knows its token; the user gets a
// random Firebase uid that stays the same for that Facebook user until the user is deleted. The
// accounts and the current user are kept for the process; signOut() clears the current user.
// Task listeners run on the main looper.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static FirebaseAuth instance;

    private final SecureRandom random = new SecureRandom();
    // Facebook user id -> Firebase uid.
    private final Map<String, String> accounts = new HashMap<>();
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
            facebookId = ((FacebookAuthCredential) credential).verify();
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
        final FirebaseUser user;
        synchronized (this) {
            String uid = accounts.get(facebookId);
            if (uid == null) {
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 28; i++) builder.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
                uid = builder.toString();
                accounts.put(facebookId, uid);
            }
            user = new FirebaseUser(this, uid, facebookId);
            currentUser = user;
        }
        return Tasks.forResult((AuthResult) new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    synchronized boolean exists(FirebaseUser user) {
        return user.getUid().equals(accounts.get(user.facebookId));
    }

    synchronized void delete(FirebaseUser user) {
        accounts.remove(user.facebookId);
        if (currentUser != null && currentUser.getUid().equals(user.getUid())) currentUser = null;
    }
}
