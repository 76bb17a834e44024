// Stand-in for Google Play services' LocationRequest: how often and how precisely location
// updates are wanted (FusedLocationProviderClient hands these on to the LocationManager).
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /**
     * Unset fields stay 0, unlike the SDK's create(), which defaults to one hour, ten minutes and
     * PRIORITY_BALANCED_POWER_ACCURACY.
     */
    long interval;
    long fastestInterval;
    int priority;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }
}
