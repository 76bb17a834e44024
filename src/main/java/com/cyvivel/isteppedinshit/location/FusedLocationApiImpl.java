/*
 * Delegates to LocationServices for the client and to Location.convert for the text.
 */
package com.cyvivel.isteppedinshit.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

public class FusedLocationApiImpl implements FusedLocationApi {

  @Override
  public FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
    return LocationServices.getFusedLocationProviderClient(context);
  }

  @Override
  public String toDms(double coordinate) {
    // FORMAT_SECONDS yields "degrees:minutes:seconds" text with a leading minus for negative
    // values, which DmsCoordinateFormatter then reshapes.
    return Location.convert(coordinate, Location.FORMAT_SECONDS);
  }
}
