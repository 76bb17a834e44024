/*
 * A thin layer over Play services geofencing that hands out the client and builds single geofences
 * and requests, letting GeofencingServiceImpl work through an interface.
 */
package com.cyvivel.isteppedinshit.geofencing;

import android.content.Context;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.maps.model.LatLng;

public interface GeofencingApi {
    GeofencingClient getGeofencingClient(Context context);

    /**
     * Builds one circular geofence around coordinates, with the radius in meters, the lifetime in
     * milliseconds and the transition bitmask.
     */
    Geofence buildGeofence(String requestId,
        LatLng coordinates,
        float radiusInMeters,
        long expirationTimeoutInMilliseconds,
        int transitionTypes);

    /**
     * initialTrigger is used as the request's initial trigger.
     */
    GeofencingRequest buildGeofencingRequest(Geofence geofence, int initialTrigger);
}
