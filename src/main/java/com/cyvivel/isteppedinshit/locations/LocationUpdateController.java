/*
 * Saves an edited location, then brings its geofence in line with the change. update writes the
 * new record through UpdateLocationTask, and on completion applyChange compares the old and new
 * records. A location that still notifies and whose radius, position or notify flags changed is
 * registered again. One whose flags were both switched off has its geofence removed, and anything
 * else needs no geofence call. Each outcome reaches the GeofenceUpdateCallback as four flags
 * telling what was added, removed or failed, using the decimal getTimestamp value as the geofence
 * id.
 */
package com.cyvivel.isteppedinshit.locations;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.cyvivel.isteppedinshit.geofencing.GeofencingService;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.c.GeofenceData;

public class LocationUpdateController implements LocationUpdater {

    private final LocationRepository repository;
    private final GeofencingService geofencingService;
    private final Logger logger;

    public LocationUpdateController(Logger logger, LocationRepository repository, GeofencingService geofencingService) {
        if (logger == null) throw new IllegalArgumentException("logger");
        if (repository == null) throw new IllegalArgumentException("repository");
        if (geofencingService == null) throw new IllegalArgumentException("geofencingService");

        this.repository = repository;
        this.geofencingService = geofencingService;
        this.logger = logger;
    }

    /**
     * The checks run in order, and the two cannot both hold: needsReregister requires the new
     * location to notify, while wasNotifying requires it not to. For example, old active and new
     * with both flags off gives a removal. Old with both off and new repeating gives a
     * registration, since isRepeating differs.
     */
    private void applyChange(GeofenceData oldLocation, GeofenceData newLocation, GeofenceUpdateCallback callback) {

        // If there is geofence info, geofence needs to be registered or updated
        if (needsReregister(oldLocation, newLocation)) registerGeofence(newLocation, callback);
        // If no notification was set, but there used to be, geofence needs to be removed
        else if (wasNotifying(oldLocation, newLocation)) removeGeofence(newLocation, callback);
        // Otherwise, no change needed
        else callback.onUpdateResult(newLocation, false, false, false, false);
    }

    private void registerGeofence(final GeofenceData location, final GeofenceUpdateCallback callback) {
        final String id = Long.toString(location.getTimestamp());
        LatLng center = new LatLng(location.getLatitude(), location.getLongitude());
        int radius = location.getRadius();
        int transition;

        // If the alert is off, nothing to notify on
        if (!(location.isActive() || location.isRepeating())) {
            logger.logMessage("No notification was set for geofence " + id);
            return;
        }

        // Translate notification appropriate to a transition type
        if (location.isActive() && location.isRepeating()) {
            transition = Geofence.GEOFENCE_TRANSITION_ENTER |
                    Geofence.GEOFENCE_TRANSITION_EXIT;
        } else if (location.isActive()) {
            transition = Geofence.GEOFENCE_TRANSITION_ENTER;
        } else {
            transition = Geofence.GEOFENCE_TRANSITION_EXIT;
        }

        // Registers under the same id as before without removing first; Play Services replaces an
        // existing geofence that has the same request id.
        geofencingService.addGeofence(id, center, radius, transition, 1, Geofence.NEVER_EXPIRE, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onUpdateResult(location, true, false, false, false);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                logger.logMessage(String.format("Could not add geofence %s. Exception %s", id, e.toString()));
                callback.onUpdateResult(location, false, false, true, false);
            }
        });
    }

    private void removeGeofence(final GeofenceData location, final GeofenceUpdateCallback callback) {
        // Removal needs only the id. The new record is passed to the callback so the caller sees
        // the values that were saved.
        final String id = Long.toString(location.getTimestamp());
        geofencingService.removeGeofence(id, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onUpdateResult(location, false, true, false, false);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                logger.logMessage(String.format("Could not remove geofence %s. Exception %s", id, e.toString()));
                callback.onUpdateResult(location, false, false, false, true);
            }
        });
    }

    /**
     * Latitude and longitude are compared exactly as doubles, so any change, however small,
     * triggers re-registration. Edits to name, address or description alone do not.
     */
    private boolean needsReregister(GeofenceData oldLocation, GeofenceData newLocation) {
        // If the alert is off, nothing to register
        return (newLocation.isActive() || newLocation.isRepeating()) &&
                (newLocation.getRadius() != oldLocation.getRadius() ||
                        newLocation.isActive() != oldLocation.isActive() ||
                        newLocation.isRepeating() != oldLocation.isRepeating() ||
                        newLocation.getLatitude() != oldLocation.getLatitude() ||
                        newLocation.getLongitude() != oldLocation.getLongitude());
    }

    /**
     * True only for the switch from notifying to silent; a location that was already silent needs
     * no removal.
     */
    private boolean wasNotifying(GeofenceData oldLocation, GeofenceData newLocation) {
        return (oldLocation.isActive() || oldLocation.isRepeating()) &&
                (!newLocation.isActive() && !newLocation.isRepeating());
    }

    @Override
    public void update(final GeofenceData oldLocation, final GeofenceData newLocation, final GeofenceUpdateCallback callback) {
        new UpdateLocationTask(repository, new UpdateLocationTask.UpdateCallback() {
            @Override
            public void onUpdated() {
                applyChange(oldLocation, newLocation, callback);
            }
        }).execute(newLocation);
    }
}
