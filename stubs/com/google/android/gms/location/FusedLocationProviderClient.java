// Stand-in for Google Play services' FusedLocationProviderClient: hands location requests on to
// the GPS and network providers of android.location.LocationManager; each fix they report reaches
// the LocationCallback as a LocationResult.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, List<LocationListener>> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.locationManager = context.getApplicationContext().getSystemService(LocationManager.class);
    }

    /**
     * A null looper means the calling thread's looper. The LocationManager gets the request's
     * interval, its fastest interval as the shortest time between fixes, and its priority as the
     * quality. A callback registered again replaces its earlier request.
     */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        List<LocationListener> providerListeners = new ArrayList<>();
        // Each provider is registered on its own, so the callback gets every GPS fix and every
        // network fix as a separate result, unlike the fused provider, which merges its sources
        // into one stream.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            LocationListener listener = location -> callback.onLocationResult(new LocationResult(location));
            locationManager.requestLocationUpdates(provider,
                    new android.location.LocationRequest.Builder(request.interval)
                            .setMinUpdateIntervalMillis(request.fastestInterval)
                            .setQuality(request.priority)
                            .build(),
                    new Handler(looper != null ? looper : Looper.myLooper())::post, listener);
            providerListeners.add(listener);
        }
        listeners.put(callback, providerListeners);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        List<LocationListener> providerListeners = listeners.remove(callback);
        if (providerListeners != null) {
            for (LocationListener listener : providerListeners) {
                locationManager.removeUpdates(listener);
            }
        }
        return Tasks.forResult(null);
    }
}
