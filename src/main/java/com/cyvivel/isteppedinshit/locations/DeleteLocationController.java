/*
 * Deletes a saved location after the user confirms, then removes its geofence if it had one.
 * requestDelete shows a yes/no dialog. Yes starts a DeleteLocationTask that deletes the row by the
 * location's getTimestamp value. When that finishes, DeleteConfirmedAction calls deleteLocation,
 * which either asks GeofencingService to remove the geofence or reports straight away. The
 * caller's RemovalCallback hears the outcome through two flags; choosing no never reaches it.
 */
package com.cyvivel.isteppedinshit.locations;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.geofencing.GeofencingService;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.c.GeofenceData;

public class DeleteLocationController implements LocationRemovalRequester {

    private final Context context;
    private final LocationRepository repository;
    private final GeofencingService geofencingService;
    private final Logger logger;

    public DeleteLocationController(Logger logger, Context context,
                                    LocationRepository repository,
                                    GeofencingService geofencingService) {
        if (logger == null) throw new IllegalArgumentException("logger");
        if (context == null) throw new IllegalArgumentException("context");
        if (repository == null) throw new IllegalArgumentException("repository");
        if (geofencingService == null) throw new IllegalArgumentException("geofencingService");

        this.context = context;
        this.repository = repository;
        this.geofencingService = geofencingService;
        this.logger = logger;
    }

    /**
     * Runs only after the row is already deleted, so a failed geofence removal cannot bring the
     * row back; the flags passed to the callback are the only report.
     */
    private void deleteLocation(final GeofenceData location, final RemovalCallback callback) {
        // If the deleted location had a geofence, remove it as well
        if (hasNotification(location)) removeGeofence(location, callback);
        // Otherwise, report the removal right away
        else callback.onRemoved(location.getTimestamp(), false, false);
    }

    private void removeGeofence(final GeofenceData location, final RemovalCallback callback) {
        // The geofence id is the decimal string of getTimestamp, the same id
        // GeofenceLocationCreator registers under; for example 1712 becomes "1712".
        final String id = Long.toString(location.getTimestamp());
        geofencingService.removeGeofence(id, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onRemoved(location.getTimestamp(), true, false);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The exception is logged here because the callback receives only flags, not the
                // error itself.
                logger.logMessage(String.format("Could not remove geofence %s. Exception %s", id, e.toString()));
                callback.onRemoved(location.getTimestamp(), false, true);
            }
        });
    }

    /**
     * True when either notify flag is on. A location with neither set has no geofence to remove,
     * matching the rule GeofenceLocationCreator and LocationUpdateController use when registering.
     */
    private boolean hasNotification(GeofenceData location) {
        return location.isActive() || location.isRepeating();
    }

    @Override
    public void requestDelete(final GeofenceData location, final RemovalCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.confirm_delete_title));
        builder.setMessage(context.getResources().getString(R.string.confirm_delete_message));
        builder.setPositiveButton(android.R.string.yes, new DeleteClickListener(location, callback));
        // A null listener just dismisses the dialog, so a cancelled delete never reaches the
        // callback.
        builder.setNegativeButton(android.R.string.no, null);
        builder.show();
    }

    /**
     * Bridges the finished DeleteLocationTask back into this controller, keeping the location and
     * callback captured when the button was clicked.
     */
    private class DeleteConfirmedAction implements DeleteLocationTask.DeleteCallback {

        private final GeofenceData location;
        private final RemovalCallback callback;

        DeleteConfirmedAction(GeofenceData location, RemovalCallback callback) {
            this.location = location;
            this.callback = callback;
        }

        @Override
        public void onDeleted() {
            deleteLocation(location, callback);
        }
    }

    private class DeleteClickListener implements DialogInterface.OnClickListener {

        private final GeofenceData location;
        private final RemovalCallback callback;

        DeleteClickListener(GeofenceData location, RemovalCallback callback) {
            this.location = location;
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Each click builds a new task because an AsyncTask instance can be executed only
            // once. The row is deleted using the location's getTimestamp value as its id.
            new DeleteLocationTask(repository, new DeleteConfirmedAction(location, callback))
                    .execute(location.getTimestamp());
        }
    }
}
