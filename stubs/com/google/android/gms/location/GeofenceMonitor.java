// Stand-in helper for Google Play services' geofencing: the geofences registered by one
// application, checked against each fix of the LocationManager's GPS provider; an entry or exit
// sends the geofence's PendingIntent with the extras that GeofencingEvent.fromIntent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class GeofenceMonitor implements LocationListener {

    /**
     * One monitor per application, held weakly: once it has geofences the application's
     * LocationManager holds it, and a new application starts with none.
     */
    private static final Map<Context, WeakReference<GeofenceMonitor>> MONITORS = new WeakHashMap<>();

    private final Context context;
    private final List<Watched> watched = new ArrayList<>();

    private GeofenceMonitor(Context context) {
        this.context = context;
    }

    static GeofenceMonitor of(Context applicationContext) {
        WeakReference<GeofenceMonitor> reference = MONITORS.get(applicationContext);
        GeofenceMonitor monitor = reference != null ? reference.get() : null;
        if (monitor == null) {
            monitor = new GeofenceMonitor(applicationContext);
            MONITORS.put(applicationContext, new WeakReference<>(monitor));
        }
        return monitor;
    }

    /**
     * With INITIAL_TRIGGER_ENTER (1) a geofence starts as outside, so a first fix inside it is an
     * entry; otherwise the first fix only places it.
     */
    void add(GeofencingRequest request, PendingIntent pendingIntent) {
        // Only bit 1 is read: with INITIAL_TRIGGER_EXIT (2) a device that starts outside gets no
        // exit event, unlike Play services, which sends one at registration.
        for (Geofence geofence : request.geofences) {
            remove(Collections.singletonList(geofence.getRequestId()));
            watched.add(new Watched((CircularGeofence) geofence, pendingIntent,
                    (request.initialTrigger & 1) != 0 ? false : null));
        }

        // Registering again only renews this listener's request.
        LocationManager locationManager = context.getSystemService(LocationManager.class);
        // Only GPS fixes are watched, so with GPS off no transition fires even while the network
        // provider reports positions, unlike Play services' geofencing, which uses its fused
        // location.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, this, Looper.getMainLooper());
        // A fix known at registration places the new geofences at once.
        Location lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (lastKnown != null) {
            onLocationChanged(lastKnown);
        }
    }

    void remove(List<String> requestIds) {
        watched.removeIf(item -> requestIds.contains(item.geofence.getRequestId()));
    }

    /**
     * A geofence whose inside/outside state changes with the fix sends ENTER or EXIT if it watches
     * that transition.
     */
    @Override
    public void onLocationChanged(Location location) {
        for (Watched item : watched) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    item.geofence.latitude, item.geofence.longitude, distance);
            boolean inside = distance[0] <= item.geofence.radius;
            int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
            if (item.inside != null && item.inside != inside && (item.geofence.transitionTypes & transition) != 0) {
                send(item, transition);
            }
            item.inside = inside;
        }
    }

    private void send(Watched item, int transition) {
        Intent fillIn = new Intent()
                .putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_REQUEST_ID, item.geofence.getRequestId());
        try {
            item.pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            // The receiver is gone; its geofences stay until removed, as nothing can be told.
        }
    }

    private static final class Watched {
        final CircularGeofence geofence;
        final PendingIntent pendingIntent;
        /** Null until a fix has placed the device inside or outside. */
        Boolean inside;

        Watched(CircularGeofence geofence, PendingIntent pendingIntent, Boolean inside) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.inside = inside;
        }
    }
}
