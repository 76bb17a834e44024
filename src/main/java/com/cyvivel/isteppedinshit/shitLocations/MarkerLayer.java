/*
 * Contract for drawing saved locations on a map. After showLocation, a location is addressed by a
 * long id, which GoogleMapMarkerLayer takes from the location's timestamp.
 */
package com.cyvivel.isteppedinshit.shitLocations;

import com.google.android.gms.maps.GoogleMap;
import com.cyvivel.isteppedinshit.c.GeofenceData;

/**
 * Responsible for displaying saved locations on a map.
 */
interface MarkerLayer {
    void showLocation(GeofenceData location, GoogleMap map);
    void refreshLocation(long locationId);
    void clearLocations();
    boolean hasLocation(long locationId);
    void removeLocation(long locationId);
}
