package com.cyvivel.isteppedinshit.shitLocations;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.cyvivel.isteppedinshit.c.GeofenceData;

import java.util.HashMap;

/**
 * A layer that contains either saved or pending locations.
 */
interface LocationLayer {
    /**
     * Unsaved locations carry negative IDs; getLocations builds a new map on each call.
     */
    void attachMap(GoogleMap map);
    void addUnsavedLocation(LatLng latLng);
    HashMap<Long, GeofenceData> getLocations();
    void removeLocation(long id);
    int size();
}
