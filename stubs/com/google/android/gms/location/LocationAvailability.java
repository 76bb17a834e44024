// Stand-in for Google Play services' LocationAvailability: only the type that
// LocationCallback.onLocationAvailability takes; the stand-in never reports a change of availability.
package com.google.android.gms.location;

public final class LocationAvailability {

    private LocationAvailability() {
    }
}
