package com.cyvivel.isteppedinshit.friends;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cyvivel.isteppedinshit.R;

/**
 * Implementation of AccountDeleter. Asks for confirmation, re-authenticates,
 * then deletes the user data and the user.
 */
public class FacebookAccountDeleter implements AccountDeleter {

    private final Activity activity;
    private final com.cyvivel.isteppedinshit.userstore.UserDeleter firebaseDataDeleter;
    private final com.cyvivel.isteppedinshit.auth.UserDeleter userDeleter;
    private final com.cyvivel.isteppedinshit.auth.FacebookAuthenticator firebaseAuthenticator;

    FacebookAccountDeleter(Activity activity,
                           com.cyvivel.isteppedinshit.userstore.UserDeleter firebaseDataDeleter,
                           com.cyvivel.isteppedinshit.auth.UserDeleter userDeleter,
                           com.cyvivel.isteppedinshit.auth.FacebookAuthenticator firebaseAuthenticator) {
        if (activity == null) throw new IllegalArgumentException("activity");
        if (firebaseDataDeleter == null)
            throw new IllegalArgumentException("firebaseDataDeleter");
        if (userDeleter == null) throw new IllegalArgumentException("userDeleter");
        if (firebaseAuthenticator == null)
            throw new IllegalArgumentException("firebaseAuthenticator");

        this.activity = activity;
        this.firebaseDataDeleter = firebaseDataDeleter;
        this.userDeleter = userDeleter;
        this.firebaseAuthenticator = firebaseAuthenticator;
    }

    /**
     * Confirms the deletion of the account through a dialog.
     *
     * @param currentAccessToken access token of the user
     * @param callback           callback information to invoke upon delete complete
     */
    private void confirmDeletion(final com.facebook.AccessToken currentAccessToken, final AccountDeleteCallback callback) {
        // Only the yes choice continues. No is paired with a null listener, so the callback is
        // never invoked.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(R.string.delete_my_account));
        builder.setMessage(activity.getResources().getString(R.string.delete_data_message));
        builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Steps run in order: re-authenticate, delete stored data, delete the user. Each
                // starts only after the previous one succeeds, and the first failure ends the
                // chain with onDeleteFailed.
                reauthenticate(currentAccessToken, callback);
            }
        });
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    /**
     * Removes data the user stored on firebase
     *
     * @param currentAccessToken access token of the user
     * @param callback           callback information to invoke upon delete complete
     */
    private void deleteUserData(final com.facebook.AccessToken currentAccessToken, final AccountDeleteCallback callback) {
        // The id taken from the token keys the stored data. A null id reports failure with a null
        // message and deletes nothing.
        String userId = currentAccessToken.getUserId();
        if (userId == null) {
            callback.onDeleteFailed(null, new Exception("User id is null when trying to delete data"));
            return;
        }

        firebaseDataDeleter.deleteUser(userId).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // The user is deleted only after its data is gone. If data deletion fails, the
                    // user remains.
                    deleteUser(callback);
                } else {
                    callback.onDeleteFailed("Delete user data failed", task.getException());
                }
            }
        });
    }

    /**
     * Deletes the authenticated firebase user
     *
     * @param callback callback information to invoke upon delete complete
     */
    private void deleteUser(final AccountDeleteCallback callback) {

        userDeleter.deleteCurrentUser().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    callback.onDeleteSucceeded();
                } else {
                    // By this point the stored data is already removed, so this failure leaves a
                    // user without stored data.
                    callback.onDeleteFailed("Delete user failed", task.getException());
                }
            }
        });
    }

    /**
     * Re-authenticates with the access token before deleting.
     *
     * @param currentAccessToken the access token
     * @param callback           callback information to invoke upon delete complete
     */
    private void reauthenticate(final com.facebook.AccessToken currentAccessToken, final AccountDeleteCallback callback) {
        firebaseAuthenticator.reauthenticateWithFacebook(currentAccessToken).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    deleteUserData(currentAccessToken, callback);
                } else {
                    callback.onDeleteFailed("Re-authentication failed", task.getException());
                }
            }
        });


    }

    /**
     * Initiate delete operation
     *
     * @param accessToken access token to delete
     * @param callback    callback information to invoke upon delete complete
     */
    @Override
    public void deleteAccount(com.facebook.AccessToken accessToken, AccountDeleteCallback callback) {
        // Both are checked here because they are only used later, inside click and task listeners.
        if (accessToken == null) throw new IllegalArgumentException("accessToken");
        if (callback == null) throw new IllegalArgumentException("callback");

        confirmDeletion(accessToken, callback);
    }
}
