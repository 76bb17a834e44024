/*
 * Adds and removes single geofences by request id, reporting results asynchronously through the
 * given success and failure listeners.
 */
package com.cyvivel.isteppedinshit.geofencing;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.gms.maps.model.LatLng;

public interface GeofencingService {

  /**
   * Removes only the geofence registered under requestId.
   */
  void removeGeofence(String requestId, OnSuccessListener<Void> onSuccessListener, OnFailureListener onFailureListener);

  void addGeofence(String requestId,
      LatLng coordinates,
      float radiusInMeters,
      int transitionTypes,
      int initialTrigger,
      long expirationTimeoutInMilliseconds,
      OnSuccessListener<Void> onSuccessListener,
      OnFailureListener onFailureListener);
}
