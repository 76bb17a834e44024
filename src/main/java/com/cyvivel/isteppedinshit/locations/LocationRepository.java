/*
 * Storage contract for location records keyed by a long id. insert builds a record from raw fields
 * and returns it, and update rewrites an existing record.
 */
package com.cyvivel.isteppedinshit.locations;

import com.cyvivel.isteppedinshit.c.GeofenceData;

import java.util.List;
import java.util.UUID;

public interface LocationRepository {
    GeofenceData findById(long id);

    void deleteById(long id);

    List<GeofenceData> findAll();

    void update(GeofenceData addressedLocation);

    GeofenceData insert(double lat, double lng, String address, String name, String description, int radius,
                        boolean notifyEnter, boolean notifyExit, UUID uuid);
}
