// Stand-in for Firebase Authentication's FirebaseUser: a user signed in with Facebook. Its
// provider data hold the Facebook entry ("facebook.com", Facebook user id). delete() removes the
// account and signs it out.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.Collections;
import java.util.List;

public class FirebaseUser {
    private final FirebaseAuth auth;
    final String facebookId;

    FirebaseUser(FirebaseAuth auth, String facebookId) {
        this.auth = auth;
        this.facebookId = facebookId;
    }

    public List<? extends UserInfo> getProviderData() {
        return Collections.singletonList(new UserInfo() {
            @Override
            public String getUid() {
                return facebookId;
            }

            @Override
            public String getProviderId() {
                return "facebook.com";
            }
        });
    }

    /** Succeeds when the credential is accepted and belongs to this user's Facebook account. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        try {
            if (!credential.verify().equals(facebookId))
                return Tasks.forException(new FirebaseException("The credential belongs to another user"));
        } catch (FirebaseException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        // No recent sign-in is needed in this stub, unlike Firebase, which fails the delete with
        // FirebaseAuthRecentLoginRequiredException when the last sign-in is too old.
        if (!auth.exists(this)) return Tasks.forException(new FirebaseException("This user no longer exists"));
        auth.delete(this);
        return Tasks.forResult(null);
    }
}
