package com.cyvivel.isteppedinshit.friends;

/**
 * Interface for deleting accounts. Notifies callback upon deletion complete with success or not.
 */
public interface AccountDeleter {

    /**
     * Deletes an account.
     *
     * @param currentAccessToken the access token needed to re-authenticate prior to the delete
     * @param callback           the callback information
     */
    void deleteAccount(com.facebook.AccessToken currentAccessToken, AccountDeleteCallback callback);

    /**
     * Callback methods for delete completion operation.
     */
    interface AccountDeleteCallback {
        void onDeleteSucceeded();

        /**
         * message may be null, as when the access token carries no user id. ex is the failure
         * reported by the step that failed.
         */
        void onDeleteFailed(String message, Exception ex);
    }
}
