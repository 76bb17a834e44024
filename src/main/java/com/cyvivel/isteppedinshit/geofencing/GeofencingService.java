package com.cyvivel.isteppedinshit.geofencing;

import c.c.b.b.g.f_2;
import c.c.b.b.g.g_2;

import com.google.android.gms.maps.model.LatLng;

/**
 * Adds and removes geofences by request ID. Results are reported only through the two listeners.
 */
public interface GeofencingService {

  void removeGeofence(String requestId, g_2<Void> onSuccessListener, f_2 onFailureListener);

  void addGeofence(String requestId,
      LatLng coordinates,
      float radiusInMeters,
      int transitionDwellTimeInMilliseconds,
      int transitionType,
      long expirationTimeoutInMilliseconds,
      g_2<Void> onSuccessListener,
      f_2 onFailureListener);
}
