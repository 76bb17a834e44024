/*
 * Creates a location by first inserting it through CreateLocationTask, then, on the main thread,
 * registering a geofence for it when either notify flag is on. The callback passed to create
 * receives the stored record with two flags. The first is true after a successful registration,
 * the second true after a rejected one, and both are false when no geofence was needed. Geofence
 * ids are the string form of the record's getTimestamp value, which the delete and update
 * controllers reuse to find the same geofence.
 */
package com.cyvivel.isteppedinshit.locations;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.cyvivel.isteppedinshit.geofencing.GeofencingService;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.c.GeofenceData;

import java.util.UUID;

public class GeofenceLocationCreator implements LocationCreator {

    private final LocationRepository repository;
    private final GeofencingService geofencingService;
    private final Logger logger;

    public GeofenceLocationCreator(Logger logger, LocationRepository repository, GeofencingService geofencingService) {
        if (logger == null) throw new IllegalArgumentException("logger");
        if (repository == null) throw new IllegalArgumentException("repository");
        if (geofencingService == null) throw new IllegalArgumentException("geofencingService");

        this.repository = repository;
        this.geofencingService = geofencingService;
        this.logger = logger;
    }

    /**
     * Chooses between registering and reporting straight away. With both flags off, the callback
     * gets false, false and no service call is made.
     */
    private void addOrNotify(final GeofenceData location, final GeofenceResultCallback callback) {
        if (hasNotification(location)) registerGeofence(location, callback);
        else callback.onGeofenceResult(location, false, false);
    }

    private void registerGeofence(final GeofenceData location, final GeofenceResultCallback callback) {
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

        // The geofence never expires, so it stays registered until it is removed by id. The
        // callback fires later from the service's success or failure listener, not from this
        // method.
        geofencingService.addGeofence(id, center, radius, transition, 1, Geofence.NEVER_EXPIRE, new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onGeofenceResult(location, true, false);
            }
        }, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                logger.logMessage(String.format("Could not add geofence %s. Exception %s", id, e.toString()));
                callback.onGeofenceResult(location, false, true);
            }
        });
    }

    private boolean hasNotification(GeofenceData location) {
        return location.isActive() || location.isRepeating();
    }

    @Override
    public void create(double lat, double lng, String address, String name, String description, int radius,
                       boolean notifyEnter, boolean notifyExit, UUID uuid, final GeofenceResultCallback callback) {
        new CreateLocationTask(repository, new CreateLocationTask.CreateCallback() {
            @Override
            public void onCreated(GeofenceData created) {
                addOrNotify(created, callback);
            }
        }).execute(lat, lng, address, name, description, radius, notifyEnter, notifyExit, uuid);
    }
}
