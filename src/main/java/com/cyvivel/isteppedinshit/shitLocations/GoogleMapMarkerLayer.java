/*
 * Draws saved geofence locations on a GoogleMap as a marker and, for active or repeating
 * locations, a tinted circle of the location's radius. Each marker and circle pair is wrapped in a
 * MarkerHandle and kept in a map keyed by the location's timestamp. That timestamp is the id used
 * for refreshing, checking and removing. The circle color comes from app color resources chosen by
 * the active and repeating flags.
 */
package com.cyvivel.isteppedinshit.shitLocations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.c.GeofenceData;

import java.util.HashMap;

/**
 * Responsible for displaying saved locations on a Google map.
 */
class GoogleMapMarkerLayer implements MarkerLayer{
    /**
     * Keyed by GeofenceData.getTimestamp, not getId, so callers must pass the timestamp as
     * locationId.
     */
    private final HashMap<Long, MarkerHandle> markers = new HashMap<>();
    private final Context context;

    GoogleMapMarkerLayer(Context context) {
        if (context == null){
            throw new IllegalArgumentException("context");
        }

        this.context = context;
    }

    private Circle createCircle(GeofenceData location, GoogleMap map){
        // A location that is neither active nor repeating gets only a marker, and its handle holds
        // a null circle.
        if (!location.isActive() && !location.isRepeating()){
            return null;
        }

        int color = colorFor(location);

        CircleOptions options = new CircleOptions();
        options.center(new LatLng(location.getLatitude(), location.getLongitude()));
        options.radius(location.getRadius());
        options.strokeWidth(10f);
        // Color.argb receives the byte widened to int. The value -64 gives alpha 0xC0 (192 of 255)
        // for a mostly opaque outline, and 64 on the next line gives a quarter-opaque fill.
        options.strokeColor(withAlpha(color, (byte)-64));
        options.fillColor(withAlpha(color, (byte)64));

        return map.addCircle(options);
    }

    private Marker createMarker(GeofenceData location, GoogleMap map) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
        markerOptions.title(location.getName());
        markerOptions.snippet(location.getId());
        Marker marker = map.addMarker(markerOptions);
        marker.setTag(location);

        return marker;
    }

    private int withAlpha(int color, byte alpha){
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    private int colorFor(GeofenceData location){
        Resources resources = context.getResources();
        int colorResourceId;
        // Active and repeating picks the entering-or-exiting color, and active alone picks the
        // entering color. Anything else gets the exiting color; in practice that means repeating
        // only, because createCircle returns earlier when neither flag is set.
        if (location.isActive() &&
                location.isRepeating()){
            colorResourceId = R.color.colorEnteringOrExitingGeofence;
        } else if (location.isActive()){
            colorResourceId = R.color.colorEnteringGeofence;
        } else {
            colorResourceId = R.color.colorExitingGeofence;
        }

        return ResourcesCompat.getColor(resources, colorResourceId, null);
    }

    @Override
    public void showLocation(GeofenceData location, GoogleMap map) {
        if (map == null){
            throw new IllegalArgumentException("map");
        }

        Marker marker = createMarker(location, map);
        Circle circle = createCircle(location, map);

        markers.put(location.getTimestamp(), new MarkerHandle(marker, circle));
    }

    @Override
    public void refreshLocation(long locationId) {
        // Expects a shown id: an unknown id gives a null handle and a NullPointerException.
        // LocationMapController checks hasLocation before calling this.
        MarkerHandle markerHandle = markers.get(locationId);
        markerHandle.refresh();
    }

    @Override
    public void clearLocations(){
        for (MarkerHandle markerHandle : markers.values()){
            markerHandle.remove();
        }

        markers.clear();
    }

    @Override
    public boolean hasLocation(long locationId) {
        return markers.containsKey(locationId);
    }

    @Override
    public void removeLocation(long locationId){
        if (markers.containsKey(locationId)){
            // Unknown ids are ignored. Removing the handle also takes its marker and circle off
            // the map.
            MarkerHandle markerHandle = markers.remove(locationId);
            markerHandle.remove();
        }
    }
}
