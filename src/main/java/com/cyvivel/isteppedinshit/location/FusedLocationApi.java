/*
 * Wraps the lookup of the fused location provider client and the conversion of a coordinate to
 * degrees-minutes-seconds text.
 */
package com.cyvivel.isteppedinshit.location;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

public interface FusedLocationApi {

  FusedLocationProviderClient getFusedLocationProviderClient(Context context);

  String toDms(double coordinate);
}
