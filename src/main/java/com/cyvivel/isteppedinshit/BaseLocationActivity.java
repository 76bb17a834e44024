/*
 * Drives a one-shot location flow for subclasses: startReport asks for fine location permission,
 * on grant checks the device location settings against the request, and once those are satisfied
 * starts fused location updates that end in onLocationReceived. Each stage calls an empty
 * protected hook first so subclasses can update their screens, and denial or unmet settings end
 * the flow through onPermissionDenied or onSettingsUnavailable. stopReport removes the same
 * callback instance that was registered, which is why it is held in a field.
 */
package com.cyvivel.isteppedinshit;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.cyvivel.isteppedinshit.location.FusedLocationApiImpl;
import com.cyvivel.isteppedinshit.location.FusedLocationUpdater;
import com.cyvivel.isteppedinshit.location.LocationUpdater;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.permissions.PermissionCallback;
import com.cyvivel.isteppedinshit.permissions.PermissionCheckerImpl;
import com.cyvivel.isteppedinshit.permissions.PermissionRequester;
import com.cyvivel.isteppedinshit.permissions.PermissionRequesterImpl;
import com.cyvivel.isteppedinshit.o.GmsLocationSettingsChecker;
import com.cyvivel.isteppedinshit.o.GmsSettingsClientProvider;
import com.cyvivel.isteppedinshit.o.LocationSettingsChecker;
import com.cyvivel.isteppedinshit.o.SettingsListener;

public abstract class BaseLocationActivity extends AppCompatActivity implements SettingsListener {
    protected final Logger logger = new DefaultErrorLogger();
    private final PermissionRequester permissionRequester = new PermissionRequesterImpl(new PermissionCheckerImpl());
    /**
     * Set during field initialization, so an overriding createLocationRequest runs before the
     * subclass's own fields are assigned and must not read them.
     */
    private final LocationRequest locationRequest = createLocationRequest();
    private final LocationSettingsChecker settingsChecker = new GmsLocationSettingsChecker(logger, new GmsSettingsClientProvider());
    private final LocationUpdater locationUpdater = new FusedLocationUpdater(new FusedLocationApiImpl(), this);
    private final LocationCallback locationCallback = new LocationCallbackImpl();

    protected void onLocationSearchStarted() {

    }

    protected void onPermissionCheckStarted() {

    }

    protected void onLocationAvailabilityChanged(LocationAvailability availability) {

    }

    protected void onLocationSearchStopped() {

    }

    protected void onLocationSettingsCheck() {

    }

    protected void onPermissionDenied() {

    }

    protected void onSettingsUnavailable() {

    }

    /**
     * Entry point of the flow; nothing is requested until permission is granted, which continues
     * in checkLocationSettings.
     */
    protected final void startReport() {
        onPermissionCheckStarted();
        requestLocationPermission();
    }

    protected final void stopReport() {
        onLocationSearchStopped();
        // Removing uses the same callback object that requestLocationUpdates registered; a new
        // instance would leave updates running.
        this.locationUpdater.removeLocationUpdates(this.locationCallback);
    }

    private void checkLocationSettings() {
        this.onLocationSettingsCheck();
        // Passes this activity as the listener, so the result reaches onSettingsSatisfied or
        // onSettingsFailed; onActivityResult also routes to them.
        this.settingsChecker.checkSettingsForActivity(this, this.locationRequest, this);
    }

    protected abstract void onLocationReceived(Location location);

    @Override
    public final void onSettingsFailed() {
        onSettingsUnavailable();
    }

    @Override
    public void onSettingsSatisfied() {
        this.startLocationUpdates();
    }

    private void startLocationUpdates() {
        this.onLocationSearchStarted();
        locationUpdater.requestLocationUpdates(locationCallback, locationRequest);
    }

    private void requestLocationPermission() {
        // ACCESS_FINE_LOCATION matches the high-accuracy priority used by the request.
        permissionRequester.requestPermission(
                Manifest.permission.ACCESS_FINE_LOCATION,
                this,
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        checkLocationSettings();
                    }

                    @Override
                    public void onDenied() {
                        onPermissionDenied();
                    }
                });
    }

    protected LocationRequest createLocationRequest() {
        LocationRequest request = LocationRequest.create();
        // Defaults: updates about every 5 s, never faster than every 3 s, at high accuracy;
        // subclasses may override.
        long interval = 5000;
        request.setInterval(interval);
        request.setFastestInterval(3000);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        return request;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the result of the location settings resolution
        if (requestCode == 1) {
            // Any result other than RESULT_OK, such as a cancel, ends the flow as unavailable
            // settings.
            if (resultCode == RESULT_OK) {
                this.onSettingsSatisfied();
            } else {
                this.onSettingsFailed();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to the requester that issued the request, which then calls the
        // PermissionCallback from requestLocationPermission; the permission names are not passed
        // on.
        permissionRequester.onPermissionResult(requestCode, grantResults);
    }

    private class LocationCallbackImpl extends LocationCallback {
        @Override
        public void onLocationAvailability(LocationAvailability availability) {
            BaseLocationActivity.this.onLocationAvailabilityChanged(availability);
        }

        @Override
        public void onLocationResult(LocationResult result) {
            // Only the last location in the result is forwarded, so earlier fixes in a batched
            // result are dropped.
            BaseLocationActivity.this.onLocationReceived(result.getLastLocation());
        }
    }
}
