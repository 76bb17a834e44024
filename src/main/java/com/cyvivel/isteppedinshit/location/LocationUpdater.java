/*
 * Starts and stops location updates for a given callback; FusedLocationUpdater backs it with the
 * fused location provider.
 */
package com.cyvivel.isteppedinshit.location;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

public interface LocationUpdater {

  void removeLocationUpdates(LocationCallback locationCallback);

  void requestLocationUpdates(LocationCallback locationCallback, LocationRequest locationRequest);
}
