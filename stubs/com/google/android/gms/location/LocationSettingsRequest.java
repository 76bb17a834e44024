// Stand-in for Google Play services' LocationSettingsRequest: the location requests whose
// settings SettingsClient checks. Every request here uses the GPS provider, so the check needs
// nothing from them and they are not kept.
package com.google.android.gms.location;

public final class LocationSettingsRequest {

    private LocationSettingsRequest() {
    }

    public static final class Builder {

        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
