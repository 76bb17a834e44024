/*
 * Starts deleting a location and reports the outcome later through a RemovalCallback.
 */
package com.cyvivel.isteppedinshit.locations;

import com.cyvivel.isteppedinshit.c.GeofenceData;

public interface LocationRemovalRequester {
    void requestDelete(GeofenceData location, RemovalCallback callback);
}
