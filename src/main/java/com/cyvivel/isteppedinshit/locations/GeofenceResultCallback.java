/*
 * Reports the outcome of creating a location: whether its geofence was added, or adding it failed.
 */
package com.cyvivel.isteppedinshit.locations;

import com.cyvivel.isteppedinshit.c.GeofenceData;

public interface GeofenceResultCallback {
    void onGeofenceResult(GeofenceData location, boolean geofenceAdded, boolean addGeofenceFailed);
}
