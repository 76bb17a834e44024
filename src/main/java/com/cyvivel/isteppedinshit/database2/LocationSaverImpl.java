/*
 * Writes a UserLocation under the location key of the user's store and logs whether the write
 * succeeded, giving callers no Task to wait on.
 */
package com.cyvivel.isteppedinshit.database2;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cyvivel.isteppedinshit.userstore.UserStoreWriter;
import com.cyvivel.isteppedinshit.logging.Logger;

public class LocationSaverImpl implements LocationSaver {
    private final UserStoreWriter firebaseDatabaseSaver;
    private final Logger logger;

    public LocationSaverImpl(UserStoreWriter firebaseDatabaseSaver, Logger logger) {
        if(firebaseDatabaseSaver == null)
            throw new IllegalArgumentException("firebaseDatabaseSaver");
        if(logger == null)
            throw new IllegalArgumentException("logger");
        this.firebaseDatabaseSaver = firebaseDatabaseSaver;
        this.logger = logger;
    }

    @Override
    public void saveLocation(String userId, UserLocation location) {
        Task<Void> task = firebaseDatabaseSaver.saveToUserStore(userId, "location", location);
        // The listener runs once the write finishes; it only logs, so a failed save is not
        // retried.
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    logger.logMessage("Location saved");
                } else {
                    logger.logMessage("Error saving location");
                    // String concatenation prints "null" when the task failed without an exception
                    // object.
                    logger.logMessage("error: " + task.getException());
                }
            }
        });
    }
}
