/*
 * Pairs a location's marker with its optional circle so that both leave the map together. The
 * marker is required; the circle may be null.
 */
package com.cyvivel.isteppedinshit.shitLocations;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

/**
 * A handle to a marker and its optional circle.
 */
class MarkerHandle {
    private final Marker marker;
    private final Circle circle;

    MarkerHandle(Marker marker, Circle circle){
        if (marker == null){
            throw new IllegalArgumentException("marker");
        }

        this.marker = marker;
        this.circle = circle;
    }

    void remove(){
        marker.remove();
        if (circle != null) {
            circle.remove();
        }
    }

    void refresh(){
        // Refreshing only reopens the marker's info window.
        marker.showInfoWindow();
    }
}
