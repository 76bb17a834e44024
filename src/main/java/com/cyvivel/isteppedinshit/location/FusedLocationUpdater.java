/*
 * Starts and stops fused location updates for a callback through a client fetched lazily from
 * FusedLocationApi. requestLocationUpdates records that a request was made, and
 * removeLocationUpdates does nothing until then.
 */
package com.cyvivel.isteppedinshit.location;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;

public class FusedLocationUpdater implements LocationUpdater {

  private final FusedLocationApi fusedLocationApi;
  private final Context context;
  private FusedLocationProviderClient fusedLocationClient;
  /**
   * Set by the first requestLocationUpdates call; removal is skipped while it is false.
   */
  private boolean requesting = false;

  public FusedLocationUpdater(FusedLocationApi fusedLocationApi,
      Context context) {

    if (fusedLocationApi == null) {
      throw new IllegalArgumentException("fusedLocationAPI");
    }
    if (context == null) {
      throw new IllegalArgumentException("context");
    }

    this.fusedLocationApi = fusedLocationApi;
    this.context = context;
  }

  private FusedLocationProviderClient getFusedLocationClient() {
    if (fusedLocationClient == null) {
      fusedLocationClient = fusedLocationApi.getFusedLocationProviderClient(context);
    }
    return fusedLocationClient;
  }

  @Override
  public void removeLocationUpdates(LocationCallback locationCallback) {
    if (locationCallback == null) {
      throw new IllegalArgumentException("locationCallback");
    }
    // Removal before any request returns here without calling the client.
    if (!requesting) {
      return;
    }

    getFusedLocationClient().removeLocationUpdates(locationCallback);
  }

  @SuppressLint("MissingPermission")
  @Override
  public void requestLocationUpdates(LocationCallback locationCallback, LocationRequest locationRequest) {
    if (locationCallback == null) {
      throw new IllegalArgumentException("locationCallback");
    }
    if (locationRequest == null) {
      throw new IllegalArgumentException("locationRequest");
    }

    // A null Looper makes results arrive on the calling thread's looper, so this must be called
    // from a thread that has one.
    getFusedLocationClient().requestLocationUpdates(locationRequest, locationCallback, null);
    requesting = true;
  }
}
