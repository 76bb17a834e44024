/*
 * Draws one map marker per friend id, creating it for the first location and moving it and
 * swapping its icon for later ones. Locations that come before a map is set wait in a pending map,
 * newest per friend, and are replayed through addLocation when setMap is called. clear removes the
 * markers from the map and drops pending entries, but keeps the map itself.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;

public class FriendsLocationsMarkers implements FriendsLocationsCollection {

    private GoogleMap map;
    /**
     * Keyed by friend id, so a newer pending location replaces an older one.
     */
    private final HashMap<String, FriendLocation> pendingLocations = new HashMap<>();
    /**
     * Friend id to the marker on the map; its presence decides between update and create.
     */
    private final HashMap<String, Marker> markers = new HashMap<>();

    private Marker createMarker(FriendLocation friendLocation) {
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(friendLocation.getLocation().getLatitude(), friendLocation.getLocation().getLongitude()));
        options.icon(BitmapDescriptorFactory.fromBitmap(friendLocation.getSymbol()));
        // Anchored at the bitmap's centre so the disc sits centred on the position.
        options.anchor(0.5f, 0.5f);
        options.title(friendLocation.getFriend().getName());

        Marker marker = map.addMarker(options);
        // The tag is set only here; updateMarker leaves it at the FriendLocation the marker was
        // created from.
        marker.setTag(friendLocation);

        markers.put(friendLocation.getFriend().getId(), marker);

        return marker;
    }

    private void updateOrCreateMarker(FriendLocation friendLocation) {
        if (markers.containsKey(friendLocation.getFriend().getId())) {
            updateMarker(markers.get(friendLocation.getFriend().getId()), friendLocation);
        } else {
            markers.put(friendLocation.getFriend().getId(), createMarker(friendLocation));
        }
    }

    /**
     * Only position and icon change; the title set at creation stays.
     */
    private void updateMarker(Marker marker, FriendLocation friendLocation) {
        marker.setPosition(new LatLng(friendLocation.getLocation().getLatitude(), friendLocation.getLocation().getLongitude()));
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(friendLocation.getSymbol()));
    }

    @Override
    public void setMap(GoogleMap map) {
        if (map == null)
            throw new IllegalArgumentException("map");

        this.map = map;

        // show pending friends
        if (pendingLocations.size() == 0) {
            return;
        }

        // The map is already set, so addLocation goes straight to updateOrCreateMarker and never
        // writes to pendingLocations while it is being iterated.
        for (String key : pendingLocations.keySet()) {
            addLocation(pendingLocations.get(key));
        }

        // Emptied after the replay so a second setMap does not redraw these entries.
        pendingLocations.clear();
    }

    @Override
    public void addLocation(FriendLocation friendLocation) {
        if(friendLocation == null)
            throw new IllegalArgumentException("friendLocation");

        // if map is not set keep the pending people and show them later.
        if(this.map == null) {
            // Held until setMap; a location added now with no map would have nowhere to draw.
            pendingLocations.put(friendLocation.getFriend().getId(), friendLocation);
            return;
        }

        updateOrCreateMarker(friendLocation);
    }

    @Override
    public void clear() {
        pendingLocations.clear();

        // Markers are removed from the map and the references dropped, so a later location for the
        // same id creates a new marker.
        for (Marker marker : markers.values())
            marker.remove();

        markers.clear();
    }
}
