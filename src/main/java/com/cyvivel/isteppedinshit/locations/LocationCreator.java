/*
 * Creates a stored location asynchronously, reporting the record and any geofence registration
 * through the callback.
 */
package com.cyvivel.isteppedinshit.locations;

import java.util.UUID;

public interface LocationCreator {
    void create(double lat, double lng, String address, String name, String description, int radius,
                boolean notifyEnter, boolean notifyExit, UUID uuid, GeofenceResultCallback callback);
}
