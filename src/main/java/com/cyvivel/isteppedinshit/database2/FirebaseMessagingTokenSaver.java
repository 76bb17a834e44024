/*
 * Stores a user's latest messaging token under the lastRegisteredToken key of their user store,
 * without waiting for the result.
 */
package com.cyvivel.isteppedinshit.database2;

import com.google.android.gms.tasks.OnFailureListener;
import com.cyvivel.isteppedinshit.userstore.UserStoreWriter;
import com.cyvivel.isteppedinshit.logging.Logger;

public class FirebaseMessagingTokenSaver implements MessagingTokenSaver {
    private final UserStoreWriter firebaseDatabaseSaver;
    private final Logger logger;

    public FirebaseMessagingTokenSaver(UserStoreWriter firebaseDatabaseSaver, Logger logger) {
        if(firebaseDatabaseSaver == null)
            throw new IllegalArgumentException("firebaseDatabaseSaver");
        if(logger == null)
            throw new IllegalArgumentException("logger");
        this.firebaseDatabaseSaver = firebaseDatabaseSaver;
        this.logger = logger;
    }

    @Override
    public void saveMessagingToken(final String userId, final String token) {
        // The write's Task is not returned; a failure is only logged, with the exception and the
        // user id, so callers of this method cannot learn whether the save worked.
        firebaseDatabaseSaver.saveToUserStore(userId, "lastRegisteredToken", token).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                logger.logError(e);
                logger.logMessage("Could not save new token to db for user " + userId);
            }
        });
    }
}
