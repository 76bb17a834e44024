// Stand-in helper for Google Play services' geofencing: the geofences registered by one
// application, checked against each fix that the LocationManager reports; an entry or exit sends
// the geofence's PendingIntent with the extras that GeofencingEvent.fromIntent reads.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class GeofenceMonitor implements LocationListener {

    private static final int INITIAL_TRIGGER_ENTER = 1;
    private static final int INITIAL_TRIGGER_EXIT = 2;
    /** Error code sent when location is turned off; the geofences are dropped then. */
    private static final int GEOFENCE_NOT_AVAILABLE = 1000;

    /**
     * One monitor per application, held weakly: while it watches, the LocationManager holds it;
     * without geofences it holds nothing worth keeping.
     */
    private static final Map<Context, WeakReference<GeofenceMonitor>> MONITORS = new WeakHashMap<>();

    private final Context context;
    private final LocationManager locationManager;
    private final List<Watched> watched = new ArrayList<>();
    private boolean listening;

    private GeofenceMonitor(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static GeofenceMonitor of(Context applicationContext) {
        synchronized (MONITORS) {
            WeakReference<GeofenceMonitor> reference = MONITORS.get(applicationContext);
            GeofenceMonitor monitor = reference != null ? reference.get() : null;
            if (monitor == null) {
                monitor = new GeofenceMonitor(applicationContext);
                MONITORS.put(applicationContext, new WeakReference<>(monitor));
            }
            return monitor;
        }
    }

    synchronized void add(GeofencingRequest request, PendingIntent pendingIntent) {
        long now = SystemClock.elapsedRealtime();
        for (Geofence geofence : request.geofences) {
            CircularGeofence circle = (CircularGeofence) geofence;
            removeById(circle.getRequestId());
            long expiresAt = circle.expirationDuration < 0 ? Long.MAX_VALUE : now + circle.expirationDuration;
            watched.add(new Watched(circle, pendingIntent, request.initialTrigger, expiresAt));
        }

        if (!listening) {
            for (String provider : providers()) {
                locationManager.requestLocationUpdates(provider, 0L, 0f, this, Looper.getMainLooper());
            }
            listening = true;
        }

        // A fix known at registration decides the initial trigger at once.
        Location lastKnown = lastKnownLocation();
        if (lastKnown != null) {
            check(lastKnown);
        }
    }

    synchronized void remove(List<String> requestIds) {
        for (String requestId : requestIds) {
            removeById(requestId);
        }
        stopIfEmpty();
    }

    private void removeById(String requestId) {
        Iterator<Watched> iterator = watched.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().geofence.getRequestId().equals(requestId)) {
                iterator.remove();
            }
        }
    }

    private void stopIfEmpty() {
        if (listening && watched.isEmpty()) {
            locationManager.removeUpdates(this);
            listening = false;
        }
    }

    private List<String> providers() {
        List<String> providers = new ArrayList<>(locationManager.getAllProviders());
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        return providers;
    }

    private Location lastKnownLocation() {
        Location newest = null;
        for (String provider : providers()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Updates each geofence's inside/outside state with the fix and sends the transitions that the
     * geofence watches; the first state a geofence gets only triggers as its request's initial
     * trigger says.
     */
    private void check(Location location) {
        long now = SystemClock.elapsedRealtime();
        Map<PendingIntent, ArrayList<String>> entered = new LinkedHashMap<>();
        Map<PendingIntent, ArrayList<String>> exited = new LinkedHashMap<>();

        Iterator<Watched> iterator = watched.iterator();
        while (iterator.hasNext()) {
            Watched item = iterator.next();
            if (now >= item.expiresAt) {
                iterator.remove();
                continue;
            }

            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(),
                    item.geofence.latitude, item.geofence.longitude, distance);
            boolean inside = distance[0] <= item.geofence.radius;

            boolean enter;
            boolean exit;
            if (item.inside == null) {
                enter = inside && (item.initialTrigger & INITIAL_TRIGGER_ENTER) != 0;
                exit = !inside && (item.initialTrigger & INITIAL_TRIGGER_EXIT) != 0;
            } else {
                enter = inside && !item.inside;
                exit = !inside && item.inside;
            }
            item.inside = inside;

            if (enter && (item.geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_ENTER) != 0) {
                idsFor(entered, item.pendingIntent).add(item.geofence.getRequestId());
            }
            if (exit && (item.geofence.transitionTypes & Geofence.GEOFENCE_TRANSITION_EXIT) != 0) {
                idsFor(exited, item.pendingIntent).add(item.geofence.getRequestId());
            }
        }

        for (Map.Entry<PendingIntent, ArrayList<String>> entry : entered.entrySet()) {
            send(entry.getKey(), GeofencingEvent.NO_ERROR, Geofence.GEOFENCE_TRANSITION_ENTER, entry.getValue());
        }
        for (Map.Entry<PendingIntent, ArrayList<String>> entry : exited.entrySet()) {
            send(entry.getKey(), GeofencingEvent.NO_ERROR, Geofence.GEOFENCE_TRANSITION_EXIT, entry.getValue());
        }
        stopIfEmpty();
    }

    private static ArrayList<String> idsFor(Map<PendingIntent, ArrayList<String>> byIntent, PendingIntent pendingIntent) {
        ArrayList<String> ids = byIntent.get(pendingIntent);
        if (ids == null) {
            ids = new ArrayList<>();
            byIntent.put(pendingIntent, ids);
        }
        return ids;
    }

    private void send(PendingIntent pendingIntent, int errorCode, int transition, ArrayList<String> requestIds) {
        Intent fillIn = new Intent();
        fillIn.putExtra(GeofencingEvent.EXTRA_ERROR_CODE, errorCode);
        fillIn.putExtra(GeofencingEvent.EXTRA_TRANSITION, transition);
        fillIn.putStringArrayListExtra(GeofencingEvent.EXTRA_REQUEST_IDS, requestIds);
        try {
            pendingIntent.send(context, 0, fillIn);
        } catch (PendingIntent.CanceledException e) {
            // The receiver is gone; its geofences stay until removed, as nothing can be told.
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        check(location);
    }

    /**
     * With every provider off, each PendingIntent gets GEOFENCE_NOT_AVAILABLE and all geofences
     * are dropped.
     */
    @Override
    public synchronized void onProviderDisabled(String provider) {
        for (String other : providers()) {
            if (locationManager.isProviderEnabled(other)) {
                return;
            }
        }

        List<PendingIntent> pendingIntents = new ArrayList<>();
        for (Watched item : watched) {
            if (!pendingIntents.contains(item.pendingIntent)) {
                pendingIntents.add(item.pendingIntent);
            }
        }
        watched.clear();
        stopIfEmpty();
        for (PendingIntent pendingIntent : pendingIntents) {
            send(pendingIntent, GEOFENCE_NOT_AVAILABLE, -1, new ArrayList<String>());
        }
    }

    private static final class Watched {
        final CircularGeofence geofence;
        final PendingIntent pendingIntent;
        final int initialTrigger;
        final long expiresAt;
        /** Null until a fix has placed the device inside or outside. */
        Boolean inside;

        Watched(CircularGeofence geofence, PendingIntent pendingIntent, int initialTrigger, long expiresAt) {
            this.geofence = geofence;
            this.pendingIntent = pendingIntent;
            this.initialTrigger = initialTrigger;
            this.expiresAt = expiresAt;
        }
    }
}
