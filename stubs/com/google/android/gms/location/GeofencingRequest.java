// Stand-in for Google Play services' GeofencingRequest: geofences to register and the initial
// trigger for a device already inside (or outside) them.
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
        // Enter and dwell (1 | 4) unless set.
        private int initialTrigger = 5;

        public Builder() {
        }

        public Builder setInitialTrigger(int initialTrigger) {
            this.initialTrigger = initialTrigger;
            return this;
        }

        public Builder addGeofence(Geofence geofence) {
            if (!(geofence instanceof CircularGeofence)) {
                throw new IllegalArgumentException("Geofence must be created using Geofence.Builder.");
            }
            geofences.add(geofence);
            return this;
        }

        public GeofencingRequest build() {
            if (geofences.isEmpty()) {
                throw new IllegalArgumentException("No geofence has been added to this request.");
            }
            return new GeofencingRequest(new ArrayList<>(geofences), initialTrigger);
        }
    }
}
