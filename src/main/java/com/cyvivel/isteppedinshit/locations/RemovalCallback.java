/*
 * Reports a deleted location's id and whether its geofence was removed or its removal failed.
 */
package com.cyvivel.isteppedinshit.locations;

public interface RemovalCallback {
    void onRemoved(long id, boolean geofenceRemoved, boolean removeGeofenceFailed);
}
