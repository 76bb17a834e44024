/*
 * Keeps the map screen's state (locations, map type, padding, camera position, weather flag and
 * selection) apart from the GoogleMap, which may arrive later or be replaced. Each setter stores
 * its value and applies it only if a map is attached. setMap then replays all stored state onto
 * the new map. Saved locations are drawn through the MarkerLayer, addressed by each location's
 * timestamp, and the weather overlay comes from the TileProviderFactory.
 */
package com.cyvivel.isteppedinshit.shitLocations;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.cyvivel.isteppedinshit.c.GeofenceData;
import com.cyvivel.isteppedinshit.q.TileProviderFactory;
import com.cyvivel.isteppedinshit.q.WeatherType;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles map related tasks.
 */
class LocationMapController {
    private final MarkerLayer shownLocations;

    /**
     * Null until setMap supplies a map. Each method that uses it either checks it first or runs
     * only from setMap after setMap's own check.
     */
    private GoogleMap map;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private final TileProviderFactory tileProviderFactory;
    private CameraPosition cameraPosition;
    private boolean weatherEnabled;
    /**
     * Holds every added location, even without a map, so that setMap can draw them.
     */
    private final List<GeofenceData> locations = new ArrayList<>();
    private GeofenceData selectedLocation;
    private TileOverlay weatherOverlay;
    private int mapPadding;

    LocationMapController(TileProviderFactory weatherTileProviderFactory,
                          MarkerLayer shownLocations) {
        if (weatherTileProviderFactory == null){
            throw new IllegalArgumentException("weatherTileProviderFactory");
        }

        if (shownLocations == null) {
            throw new IllegalArgumentException("shownLocationsCollection");
        }

        tileProviderFactory = weatherTileProviderFactory;
        this.shownLocations = shownLocations;
    }

    private void addLocationInternal(GeofenceData location) {
        locations.add(location);

        // Without a map the location is only listed; setMap shows it later.
        if (map == null){
            return;
        }

        shownLocations.showLocation(location, map);
    }

    private void hideWeather() {
        weatherEnabled = false;

        if (weatherOverlay != null){
            weatherOverlay.remove();
        }
    }

    private void showWeather() {
        weatherEnabled = true;
        // The flag is set first so that a map attached later gets the overlay in setMap.
        if (map == null) {
            return;
        }

        // An overlay added before is removed first, so hideWeather leaves none behind.
        if (weatherOverlay != null) {
            weatherOverlay.remove();
        }

        TileOverlayOptions options = new TileOverlayOptions();
        // A transparency of 0.1 leaves the tiles 90 percent opaque. The overlay always shows
        // precipitation.
        options.transparency(0.1f);
        options.tileProvider(tileProviderFactory.createTileProvider(WeatherType.PRECIPITATION));
        weatherOverlay = map.addTileOverlay(options);
    }

    private void removeFromList(long locationId) {
        // Only the first location with a matching timestamp is removed.
        for (int i = 0; i < locations.size(); i++) {
            GeofenceData location = locations.get(i);
            if (location.getTimestamp() == locationId) {
                locations.remove(i);
                break;
            }
        }
    }

    /**
     * The parameter shadows the field. This runs only from setMap, after the map is checked for
     * null.
     */
    private void showAll(List<GeofenceData> locations) {
        for (GeofenceData location : locations) {
            shownLocations.showLocation(location, map);
        }
    }

    private void centerOnSelected() {
        // hasLocation guards refreshLocation, which fails on an unknown id. The camera then
        // centers on the location at zoom 15.
        if ((selectedLocation != null) && shownLocations.hasLocation(selectedLocation.getTimestamp())) {
            shownLocations.refreshLocation(selectedLocation.getTimestamp());

            CameraPosition position = CameraPosition.fromLatLngZoom(new LatLng(selectedLocation.getLatitude(), selectedLocation.getLongitude()), 15);
            moveCamera(position);
        }
    }

    CameraPosition getCameraPosition() {
        if (map == null) {
            return null;
        }

        return map.getCameraPosition();
    }

    boolean isWeatherEnabled() {
        return weatherEnabled;
    }

    int getMapType() {
        return mapType;
    }

    int getLocationCount() {
        return locations.size();
    }

    void addLocation(GeofenceData location, boolean select) {
        addLocationInternal(location);
        // Adding first means the marker already exists when centerOnSelected checks hasLocation.
        if (select) {
            selectLocation(location);
        }
    }

    void addLocations(List<GeofenceData> locations) {
        if (locations == null){
            return;
        }

        for (GeofenceData location : locations) {
            addLocation(location, false);
        }
    }

    void clear() {
        locations.clear();
        shownLocations.clearLocations();
    }

    void removeLocation(long locationId) {
        removeFromList(locationId);
        shownLocations.removeLocation(locationId);
    }

    void selectLocation(GeofenceData location){
        selectedLocation = location;
        // The selection is kept even without a map, and the centerOnSelected call at the end of
        // setMap applies it.
        if (map == null) {
            return;
        }

        centerOnSelected();
    }

    void setMapPadding(int bottom) {
        mapPadding = bottom;
        if (map != null) {
            // Only the bottom inset is set; left, top and right are always 0.
            map.setPadding(0, 0, 0, bottom);
        }
    }

    void moveToLocation(Location location, int zoom) {
        if (location == null) {
            return;
        }

        CameraPosition cp = CameraPosition.fromLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), zoom);
        moveCamera(cp);
    }

    void moveCamera(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            return;
        }

        // Stored even without a map so that setMap can restore the camera.
        this.cameraPosition = cameraPosition;
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    void setMap(GoogleMap googleMap) {
        map = googleMap;

        if (map == null) {
            return;
        }

        // Setup the map based on settings:
        map.setTrafficEnabled(true);
        // The Maps SDK throws SecurityException here unless location permission has been granted.
        map.setMyLocationEnabled(true);
        map.setMapType(mapType);
        map.setPadding(0, 0, 0, mapPadding);

        // Camera, weather, markers and the selection are replayed after the map settings.
        if (cameraPosition != null) {
            moveCamera(cameraPosition);
        }

        if (weatherEnabled) {
            showWeather();
        }

        // Markers are drawn before centerOnSelected so that its hasLocation check can succeed. The
        // selection's camera move runs after the stored camera, so it overrides it.
        showAll(locations);
        centerOnSelected();
    }

    void setMapType(int mapType) {
        // Only the five GoogleMap MAP_TYPE constants are accepted; anything else throws before the
        // field changes.
        if ((mapType != GoogleMap.MAP_TYPE_NONE) &&
                (mapType != GoogleMap.MAP_TYPE_NORMAL) &&
                (mapType != GoogleMap.MAP_TYPE_SATELLITE) &&
                (mapType != GoogleMap.MAP_TYPE_TERRAIN) &&
                (mapType != GoogleMap.MAP_TYPE_HYBRID)) {
            throw new IllegalArgumentException("mapType");
        }

        this.mapType = mapType;
        if (map != null) {
            map.setMapType(this.mapType);
        }
    }

    void setWeatherEnabled(boolean enable){
        if (enable) {
            showWeather();
        } else {
            hideWeather();
        }
    }

    void zoomTo(float zoom) {
        // The zoom is not stored. With no map it is lost, and setMap does not replay it.
        if (map != null) {
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }
}
