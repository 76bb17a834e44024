// Stand-in for Google Play services' SettingsClient: checks the location settings against the
// providers enabled in android.location.LocationManager.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class SettingsClient {

    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    /**
     * Succeeds when a provider that the requests would use is enabled; otherwise fails with a
     * ResolvableApiException whose resolution opens the system's location settings.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager locationManager =
                (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        Set<String> providers = new HashSet<>();
        if (request.requests.isEmpty()) {
            providers.addAll(FusedLocationProviderClient.providersFor(
                    locationManager, LocationRequest.PRIORITY_HIGH_ACCURACY));
        }
        for (LocationRequest locationRequest : request.requests) {
            providers.addAll(FusedLocationProviderClient.providersFor(locationManager, locationRequest.priority));
        }

        for (String provider : providers) {
            if (locationManager.isProviderEnabled(provider)) {
                return Tasks.forResult(new LocationSettingsResponse());
            }
        }

        PendingIntent resolution = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Status status = new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED,
                "No location provider is enabled", resolution);
        return Tasks.forException(new ResolvableApiException(status));
    }
}
