// Stand-in for Google Play services' GeofencingClient: registers geofences with the application's
// GeofenceMonitor, which watches the LocationManager's fixes and sends each geofence's
// PendingIntent on an entry or exit.
package com.google.android.gms.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class GeofencingClient {

    private final Context context;

    GeofencingClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Throws SecurityException unless ACCESS_FINE_LOCATION is granted. A geofence with the request
     * ID of a registered one replaces it.
     */
    public Task<Void> addGeofences(GeofencingRequest geofencingRequest, PendingIntent pendingIntent) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Geofencing needs the ACCESS_FINE_LOCATION permission.");
        }
        // The returned Task has already succeeded and never fails here, unlike the SDK's, which
        // completes later and can fail, e.g. with GEOFENCE_NOT_AVAILABLE when location is off.
        GeofenceMonitor.of(context).add(geofencingRequest, pendingIntent);
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(List<String> geofenceRequestIds) {
        GeofenceMonitor.of(context).remove(geofenceRequestIds);
        return Tasks.forResult(null);
    }
}
