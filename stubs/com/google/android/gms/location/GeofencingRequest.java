// Stand-in for Google Play services' GeofencingRequest: geofences to register and the initial
// trigger for a device already inside them.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class GeofencingRequest {

    final List<Geofence> geofences;
    final int initialTrigger;

    private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
        this.geofences = geofences;
        this.initialTrigger = initialTrigger;
    }

    public static final class Builder {
        private final List<Geofence> geofences = new ArrayList<>();
        /**
         * Starts at 0, so an unset trigger sends nothing for a device already inside; the SDK
         * defaults to ENTER together with DWELL.
         */
        private int initialTrigger;

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofence(Geofence geofence) {
            geofences.add(geofence);
            return this;
        }

        public GeofencingRequest build() {
            return new GeofencingRequest(geofences, initialTrigger);
        }
    }
}
