// Stand-in for Google Play services' GeofencingEvent: reads a geofence transition back from the
// Intent that GeofencingClient's monitor sent through a geofence's PendingIntent (one geofence per
// Intent). The monitor sends no error events.
package com.google.android.gms.location;

import android.content.Intent;

import java.util.Collections;
import java.util.List;

public class GeofencingEvent {

    static final String EXTRA_TRANSITION = "com.google.android.gms.location.GEOFENCE_TRANSITION";
    static final String EXTRA_REQUEST_ID = "com.google.android.gms.location.TRIGGERING_GEOFENCE_ID";

    private final int transition;
    private final String requestId;

    private GeofencingEvent(int transition, String requestId) {
        this.transition = transition;
        this.requestId = requestId;
    }

    public static GeofencingEvent fromIntent(Intent intent) {
        // A null Intent throws NullPointerException here, while the SDK's fromIntent returns null
        // for it.
        return new GeofencingEvent(intent.getIntExtra(EXTRA_TRANSITION, -1), intent.getStringExtra(EXTRA_REQUEST_ID));
    }

    public boolean hasError() {
        return false;
    }

    /** -1: no error. */
    public int getErrorCode() {
        return -1;
    }

    public int getGeofenceTransition() {
        return transition;
    }

    /** The geofence, as the event carries it: by its request ID. */
    public List<Geofence> getTriggeringGeofences() {
        return Collections.singletonList(() -> requestId);
    }
}
