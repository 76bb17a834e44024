/*
 * Reports the outcome of an update: which geofence action ran and whether it failed.
 */
package com.cyvivel.isteppedinshit.locations;

import com.cyvivel.isteppedinshit.c.GeofenceData;

public interface GeofenceUpdateCallback {
    void onUpdateResult(GeofenceData newLocation, boolean geofenceAdded, boolean geofenceRemoved, boolean addFailed, boolean removeFailed);
}
