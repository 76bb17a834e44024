/*
 * Manages markers for locations the user placed on the map but has not saved, keyed by negative
 * temporary ids. Locations handed to the constructor wait until attachMap draws them.
 * addUnsavedLocation creates new ones and starts an address lookup, whose callback rewrites the
 * marker's GeofenceData tag and snippet. After attachMap the marker tags are the only record, so
 * getLocations and size read from the marker map.
 */
package com.cyvivel.isteppedinshit.shitLocations;

import android.content.res.Resources;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.address.AddressRequester;
import com.cyvivel.isteppedinshit.address.AddressResult;
import com.cyvivel.isteppedinshit.address.AddressService;
import com.cyvivel.isteppedinshit.address.AddressStatus;
import com.cyvivel.isteppedinshit.c.GeofenceData;

import java.util.HashMap;
import java.util.UUID;

/**
 * Handles non saved locations (ones the user hasn't saved yet from adding a new marker)
 */
class UnsavedLocationLayer implements LocationLayer {
    private Resources resources;
    /**
     * Each marker carries its GeofenceData as its tag. The key is that location's timestamp, which
     * serves as the temporary id.
     */
    private final HashMap<Long, Marker> unsavedMarkers = new HashMap<>();
    // The last ID handed out to a temporary location. Kept negative so it never collides
    // with the IDs of saved locations.
    private long nextTempId = -1;
    private GoogleMap map;
    private AddressService addressProvider;
    private HashMap<Long, GeofenceData> pendingLocations;

    UnsavedLocationLayer(Resources resources, HashMap<Long, GeofenceData> pendingLocations, AddressService addressProvider) {
        if (resources == null){
            throw new IllegalArgumentException("resources");
        }

        if (addressProvider == null){
            throw new IllegalArgumentException("addressProvider");
        }

        this.resources = resources;
        this.addressProvider = addressProvider;

        // A null map leaves the field null, and attachMap then restores nothing.
        if (pendingLocations != null){
            this.pendingLocations = pendingLocations;
        }
    }

    private Marker createUnsavedMarker(GeofenceData location) {
        MarkerOptions options = new MarkerOptions();
        options.position(new LatLng(location.getLatitude(), location.getLongitude()));
        // Hue 210 on the 0 to 360 wheel, the value of BitmapDescriptorFactory.HUE_AZURE, sets
        // unsaved markers apart from saved ones.
        options.icon(BitmapDescriptorFactory.defaultMarker(210));
        options.title(resources.getString(R.string.unsaved_marker_title));
        options.snippet(location.getId());

        Marker marker = map.addMarker(options);
        marker.setTag(location);
        unsavedMarkers.put(location.getTimestamp(), marker);

        return marker;
    }

    private long nextTempId() {
        // Pre-decrement: starting from -1, the first id returned is -2, then -3.
        return --nextTempId;
    }

    @Override
    public void attachMap(GoogleMap map) {
        if (map == null) {
            throw new IllegalArgumentException("map");
        }

        this.map = map;

        if (pendingLocations == null){
            return;
        }

        // Restore the pending markers and keep the temporary ID below all of their IDs.
        for (Long id : pendingLocations.keySet()) {
            createUnsavedMarker(pendingLocations.get(id));
            // Example: pending ids -2 and -5 lower nextTempId to -5, so the next new location gets
            // -6.
            if (id < nextTempId){
                nextTempId = id;
            }
        }

        // Dropping the pending map keeps a second attachMap from drawing the same locations twice.
        pendingLocations = null;
    }


    @Override
    public void addUnsavedLocation(LatLng latLng) {
        if (latLng == null){
            throw new IllegalArgumentException("latLng");
        }

        // Without a map the tap is ignored and no id is used up.
        if (map == null) {
            return;
        }

        long id = nextTempId();
        // A new location gets radius 200, is neither active nor repeating, has a fresh random
        // UUID, and leaves the three other fields null.
        GeofenceData location = new GeofenceData(id, latLng.latitude, latLng.longitude, null, null, null, 200, false, false, UUID.randomUUID());
        Marker marker = createUnsavedMarker(location);
        // The callback holds the ID, not the marker, and looks the marker up when the result
        // arrives, so a result for a removed marker is dropped.
        addressProvider.requestAddress(latLng, new AddressLookupCallback(id));

        // The placeholder snippet stays until the lookup callback replaces it.
        marker.setSnippet(resources.getString(R.string.getting_address));
        marker.showInfoWindow();
    }

    @Override
    public HashMap<Long, GeofenceData> getLocations(){
        HashMap<Long, GeofenceData> locations = new HashMap<>();
        // Builds a new map from the marker tags, so changes to it do not affect the layer. The
        // values include any address the callback has filled in.
        for (Long id : unsavedMarkers.keySet()) {
            locations.put(id, (GeofenceData)unsavedMarkers.get(id).getTag());
        }

        return locations;
    }

    @Override
    public void removeLocation(long id){
        // Clearing the pending entry as well keeps a location removed before attachMap from being
        // restored.
        if (pendingLocations != null && pendingLocations.containsKey(id)){
            pendingLocations.remove(id);
        }

        if (unsavedMarkers.containsKey(id)){
            Marker marker = unsavedMarkers.remove(id);
            marker.remove();
        }

    }

    @Override
    public int size(){
        return unsavedMarkers.size();
    }

    private class AddressLookupCallback implements AddressRequester {
        private long locationId;

        AddressLookupCallback(long locationId){
            this.locationId = locationId;
        }

        @Override
        public void onResult(AddressResult result) {
            if (result == null) {
                return;
            }

            // The marker may have been removed since the request; in that case the result is
            // dropped.
            Marker marker = unsavedMarkers.get(locationId);
            if (marker == null) {
                return;
            }

            GeofenceData location = (GeofenceData) marker.getTag();

            if (location == null) {
                return;
            }

            // The message goes into the snippet whatever the status, but it enters the rebuilt
            // location only when the status is SUCCESS.
            String address = result.getMessage(resources);
            marker.setTag(new GeofenceData(location.getTimestamp(),
                    location.getLatitude(), location.getLongitude(),
                    result.getStatus() == AddressStatus.SUCCESS ? address : null,
                    location.getName(),
                    location.getAddress(),
                    location.getRadius(),
                    location.isActive(),
                    location.isRepeating(),
                    location.getUuid()));

            marker.setSnippet(address);
            marker.showInfoWindow();
        }
    }
}
