/*
 * Drives a gesture-locked map so that it follows the device. setLocation places or moves a round
 * marker. attachMap applies any location and map type that arrived before the map was ready. The
 * first marker placement centres the camera at zoom 15. After that, each updateHeading rebuilds
 * the camera from its current position with the compass bearing, a zoom-dependent tilt and the
 * marker as target. Calls made before attachMap only store state or return.
 */
package com.cyvivel.isteppedinshit.compass;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class CompassMapController {
    private Marker marker;
    private GoogleMap map;
    private int mapType = GoogleMap.MAP_TYPE_NORMAL;
    private LatLng target;

    private Marker createMarker(final LatLng latLng) {
        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createMarkerBitmap(Color.BLUE)));
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.title("");
        return map.addMarker(markerOptions);
    }

    /**
     * Draws a 50 x 50 pin. First comes a white disc of radius 21 at (22, 22), with a grey shadow
     * offset 1 px down and blurred 3 px. Then comes a coloured disc of radius 17 with the shadow
     * cleared. The white disc reaches pixel 43 and its shadow about 47, inside the bitmap.
     */
    private Bitmap createMarkerBitmap(int color) {
        int w = 50, h = 50;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);

        Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setStrokeWidth(1);
        p.setShadowLayer(3, 0, 1, Color.DKGRAY);
        c.drawCircle(22, 22, 21, p);

        p.setShadowLayer(0, 0, 0, Color.BLACK);
        p.setColor(color);
        c.drawCircle(22, 22, 17, p);

        return bmp;
    }

    /**
     * Scales the sensor tilt onto a zoom-dependent ceiling: 67.5 degrees at zoom 14 and above, 45
     * below 14 and 30 below 10. A tilt at or below 0 gives 0, and 90 or more gives the full
     * ceiling. E.g. tilt 60 gives 67.5 / 90 * 60 = 45 at zoom 15 and 30 at zoom 12.
     */
    private int computeTilt(float tilt, final float zoom) {
        if (tilt <= 0) {
            return 0;
        }

        if (tilt >= 90) {
            tilt = 90;
        }

        float maxTilt = 67.5f;
        if (zoom < 10) {
            maxTilt = 30f;
        } else if (zoom < 14) {
            maxTilt = 45f;
        }

        return Math.round((maxTilt / 90) * tilt);
    }

    /**
     * Only the first call creates the marker and jumps the camera to it. Later calls just move the
     * marker, and updateHeading recentres the camera on it.
     */
    private void updateMarker(final LatLng latLng) {
        if (marker == null) {
            marker = createMarker(latLng);
            this.moveCamera();
        } else {
            marker.setPosition(latLng);
        }
    }

    private synchronized void moveCamera() {
        CameraPosition.Builder builder = new CameraPosition.Builder(map.getCameraPosition());
        builder.target(marker.getPosition());
        builder.zoom(15.0f);
        CameraPosition position = builder.build();
        this.map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    /**
     * Reads the tilt the camera actually has, so callers see the scaled value from computeTilt.
     * Returns 0 while no map is attached.
     */
    public float getTilt() {
        if (this.map == null) {
            return 0;
        }

        return this.map.getCameraPosition().tilt;
    }

    public int getMapType() {
        return mapType;
    }

    public void updateHeading(final float heading, final float tilt) {
        if (this.map == null) {
            return;
        }

        CameraPosition.Builder builder = new CameraPosition.Builder(this.map.getCameraPosition());
        builder.bearing(heading);
        final float currentZoom = this.map.getCameraPosition().zoom;
        builder.tilt(computeTilt(tilt, currentZoom));

        if (this.marker != null) {
            builder.target(marker.getPosition());
        }

        this.map.moveCamera(CameraUpdateFactory.newCameraPosition(builder.build()));
    }

    public void setLocation(final LatLng latLng) {
        if (latLng == null) {
            throw new IllegalArgumentException("latLng");
        }

        this.target = latLng;
        if (this.map != null) {
            // Turns off the my-location button once the app draws its own marker.
            if (this.map.getUiSettings().isMyLocationButtonEnabled()) {
                this.map.getUiSettings().setMyLocationButtonEnabled(false);
            }

            this.updateMarker(this.target);
        }
    }

    public void attachMap(GoogleMap map) {
        if (map == null) {
            throw new IllegalArgumentException("map");
        }

        this.map = map;
        this.map.getUiSettings().setMapToolbarEnabled(false);
        this.map.getUiSettings().setZoomControlsEnabled(false);
        this.map.getUiSettings().setAllGesturesEnabled(false);
        this.map.getUiSettings().setIndoorLevelPickerEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);

        // Applies the map type that may have been chosen before the map existed.
        setMapType(this.mapType);

        if (this.target != null) {
            this.map.getUiSettings().setMyLocationButtonEnabled(false);
            this.updateMarker(this.target);
        }
    }

    public void setMapType(int mapType) {
        if (!(mapType == GoogleMap.MAP_TYPE_NONE ||
                mapType == GoogleMap.MAP_TYPE_NORMAL ||
                mapType == GoogleMap.MAP_TYPE_SATELLITE ||
                mapType == GoogleMap.MAP_TYPE_TERRAIN ||
                mapType == GoogleMap.MAP_TYPE_HYBRID)) {
            throw new IllegalArgumentException("mapType");
        }

        this.mapType = mapType;
        if (this.map != null) {
            this.map.setMapType(mapType);
        }
    }
}
