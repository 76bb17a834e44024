/*
 * Implements GeofencingApi directly with LocationServices and the Play services builders, adding
 * no state or validation of its own.
 */
package com.cyvivel.isteppedinshit.geofencing;

import android.content.Context;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

public class GeofencingApiImpl implements GeofencingApi {

  @Override
  public GeofencingClient getGeofencingClient(Context context) {

    // Each call asks LocationServices for a client; GeofencingServiceImpl caches the result.
    return LocationServices.getGeofencingClient(context);
  }

  @Override
  public Geofence buildGeofence(String requestId,
      LatLng coordinates,
      float radiusInMeters,
      long expirationTimeoutInMilliseconds,
      int transitionTypes) {
    // The request id set here comes back in each triggering Geofence, which is how transition
    // handling finds the stored location. The expiration duration can be Geofence.NEVER_EXPIRE for
    // a geofence with no timeout.
    Geofence.Builder builder = new Geofence.Builder();
    builder.setRequestId(requestId)
        .setCircularRegion(coordinates.latitude, coordinates.longitude, radiusInMeters)
        .setExpirationDuration(expirationTimeoutInMilliseconds)
        .setTransitionTypes(transitionTypes);

    return builder.build();
  }

  @Override
  public GeofencingRequest buildGeofencingRequest(Geofence geofence, int initialTrigger) {
    // The request carries exactly one geofence, with initialTrigger as its initial trigger.
    GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
    builder.setInitialTrigger(initialTrigger)
        .addGeofence(geofence);

    return builder.build();
  }
}
