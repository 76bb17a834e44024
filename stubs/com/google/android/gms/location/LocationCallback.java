// Stand-in for Google Play services' LocationCallback: receives the fixes that
// FusedLocationProviderClient hands on from the LocationManager.
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
