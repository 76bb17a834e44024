// Stand-in for Google Play services' FusedLocationProviderClient: hands location requests on to
// android.location.LocationManager; each fix it reports reaches the LocationCallback as a
// LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class FusedLocationProviderClient {

    /**
     * The registered callbacks of each application, so that any client of that application can
     * remove them. Held weakly: the LocationManager's listeners keep a registry alive while they
     * are registered, and a new application starts with none.
     */
    private static final Map<Context, WeakReference<Map<LocationCallback, Forwarder>>> REGISTRIES =
            new WeakHashMap<>();

    private final Context context;
    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The providers a request of this priority uses: GPS only for high accuracy, never passive.
     */
    static List<String> providersFor(LocationManager locationManager, int priority) {
        List<String> providers = new ArrayList<>(locationManager.getAllProviders());
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (priority != LocationRequest.PRIORITY_HIGH_ACCURACY) {
            providers.remove(LocationManager.GPS_PROVIDER);
        }
        return providers;
    }

    private Map<LocationCallback, Forwarder> registry() {
        synchronized (REGISTRIES) {
            WeakReference<Map<LocationCallback, Forwarder>> reference = REGISTRIES.get(context);
            Map<LocationCallback, Forwarder> registry = reference != null ? reference.get() : null;
            if (registry == null) {
                registry = new HashMap<>();
                REGISTRIES.put(context, new WeakReference<>(registry));
            }
            return registry;
        }
    }

    /**
     * A null looper means the calling thread's looper. The LocationManager gets the request's
     * interval, its fastest interval as the shortest time between fixes, and its priority as the
     * quality.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Map<LocationCallback, Forwarder> registry = registry();
        android.location.LocationRequest managerRequest =
                new android.location.LocationRequest.Builder(request.interval)
                        .setMinUpdateIntervalMillis(request.fastestInterval)
                        .setQuality(request.priority)
                        .build();
        Handler handler = new Handler(looper != null ? looper : Looper.myLooper());

        synchronized (registry) {
            // A callback registered again replaces its earlier request.
            Forwarder previous = registry.remove(callback);
            if (previous != null) {
                locationManager.removeUpdates(previous);
            }

            Forwarder forwarder = new Forwarder(registry, callback);
            for (String provider : providersFor(locationManager, request.priority)) {
                locationManager.requestLocationUpdates(provider, managerRequest, handler::post, forwarder);
            }
            registry.put(callback, forwarder);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        Map<LocationCallback, Forwarder> registry = registry();
        synchronized (registry) {
            Forwarder forwarder = registry.remove(callback);
            if (forwarder != null) {
                locationManager.removeUpdates(forwarder);
            }
        }
        return Tasks.forResult(null);
    }

    private static final class Forwarder implements LocationListener {
        // Keeps the registry reachable while this listener is registered.
        private final Map<LocationCallback, Forwarder> registry;
        private final LocationCallback callback;

        Forwarder(Map<LocationCallback, Forwarder> registry, LocationCallback callback) {
            this.registry = registry;
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(Location location) {
            List<Location> locations = new ArrayList<>();
            locations.add(location);
            callback.onLocationResult(new LocationResult(locations));
        }
    }
}
