/*
 * Builds a high-accuracy LocationRequest that asks for updates every 5 s (5 * 1000 ms) and accepts
 * them as often as every 3 s.
 */
package com.cyvivel.isteppedinshit.location;

import com.google.android.gms.location.LocationRequest;

public class DefaultLocationRequestFactory implements LocationRequestFactory {

  @Override
  public LocationRequest create() {

    LocationRequest mLocationRequest = LocationRequest.create();

    long UPDATE_INTERVAL = 5 * 1000;
    mLocationRequest.setInterval(UPDATE_INTERVAL);

    long FASTEST_INTERVAL = 3000;

    mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    return mLocationRequest;
  }
}
