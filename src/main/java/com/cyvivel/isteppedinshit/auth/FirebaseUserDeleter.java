/*
 * Deletes the currently signed-in Firebase user through the injected FirebaseAuthAPI.
 */
package com.cyvivel.isteppedinshit.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseUser;

public class FirebaseUserDeleter implements UserDeleter {
    private final FirebaseAuthAPI authAPI;

    public FirebaseUserDeleter(FirebaseAuthAPI firebaseAuthAPI) {
        if (firebaseAuthAPI == null)
            throw new IllegalArgumentException("firebaseAuthAPI");
        authAPI = firebaseAuthAPI;
    }

    @Override
    public Task<Void> deleteCurrentUser() {
        FirebaseUser currentUser = authAPI.getInstance().getCurrentUser();
        // With nobody signed in there is nothing to delete, so an already successful Task is
        // returned and callers see success rather than an error.
        if (currentUser == null) return Tasks.forResult(null);
        return currentUser.delete();
    }
}
