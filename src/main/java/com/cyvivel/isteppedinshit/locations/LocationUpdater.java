/*
 * Saves changes to a location, comparing against the previous version to adjust its geofence.
 */
package com.cyvivel.isteppedinshit.locations;

import com.cyvivel.isteppedinshit.c.GeofenceData;

public interface LocationUpdater {
    void update(GeofenceData oldLocation, GeofenceData newLocation, GeofenceUpdateCallback callback);
}
