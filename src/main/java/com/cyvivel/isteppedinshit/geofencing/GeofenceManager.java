/*
 * Registers a geofence for each stored location once location settings are confirmed. start builds
 * a high-accuracy location request and hands it to the settings checker. Only when the settings
 * are satisfied does it load the stored locations on a background task. The load callback then
 * passes each location to addGeofence, which derives the request id, transitions and radius and
 * forwards them to the geofencing service. Nothing is registered when the settings check fails.
 */
package com.cyvivel.isteppedinshit.geofencing;

import android.content.Context;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;
import com.cyvivel.isteppedinshit.c.GeofenceData;
import com.cyvivel.isteppedinshit.locations.LoadLocationsTask;
import com.cyvivel.isteppedinshit.locations.LocationRepository;
import com.cyvivel.isteppedinshit.o.LocationSettingsChecker;
import com.cyvivel.isteppedinshit.o.SettingsListener;

import java.util.List;

public class GeofenceManager {

  private Context context;
  private LocationRepository addressedLocationsRepository;
  private GeofencingService geofencingService;
  private LocationSettingsChecker settingsProvider;

  /**
   * All four collaborators are required; a null one fails fast with IllegalArgumentException
   * naming the parameter.
   */
  public GeofenceManager(Context context,
      LocationSettingsChecker settingsProvider,
      LocationRepository addressedLocationsRepository,
      GeofencingService geofencingService) {
    if (context == null) {
      throw new IllegalArgumentException("context");
    }
    if (settingsProvider == null) {
      throw new IllegalArgumentException("settingsProvider");
    }
    if (addressedLocationsRepository == null) {
      throw new IllegalArgumentException("addressedLocationsRepository");
    }
    if (geofencingService == null) {
      throw new IllegalArgumentException("geofencingService");
    }

    this.context = context;
    this.settingsProvider = settingsProvider;
    this.addressedLocationsRepository = addressedLocationsRepository;
    this.geofencingService = geofencingService;
  }

  private void addGeofence(GeofenceData addressedLocation) {

    // A location that is neither active nor repeating gets no geofence at all.
    if (!addressedLocation.isActive() && !addressedLocation.isRepeating()) {
      return;
    }

    // The timestamp serves as the geofence request id. The notification service parses it back to
    // a long and looks the location up with findById, so it must stay a plain decimal number.
    String requestId = Long.toString(addressedLocation.getTimestamp());
    LatLng coordinates = new LatLng(addressedLocation.getLatitude(),
        addressedLocation.getLongitude());
    int radius = addressedLocation.getRadius();

    int transitions;
    // Active and repeating watches both entry and exit, active alone only entry, and repeating
    // alone only exit.
    if (addressedLocation.isActive() && addressedLocation.isRepeating()) {
      transitions = Geofence.GEOFENCE_TRANSITION_ENTER |
          Geofence.GEOFENCE_TRANSITION_EXIT;
    } else if (addressedLocation.isActive()) {
      transitions = Geofence.GEOFENCE_TRANSITION_ENTER;
    } else {
      transitions = Geofence.GEOFENCE_TRANSITION_EXIT;
    }

    int initialTransition = 1;
    geofencingService.addGeofence(requestId,
        coordinates,
        radius,
        transitions,
        initialTransition,
        Geofence.NEVER_EXPIRE,
        new OnSuccessListener<Void>() {
          @Override
          public void onSuccess(Void aVoid) {
          }
        },
        new OnFailureListener() {
          @Override
          public void onFailure(Exception e) {
          }
        });
  }

  /**
   * Used only for the settings check in start: updates every 5 s (5 * 1000 ms), no faster than
   * every 5 s, at high accuracy.
   */
  private LocationRequest createLocationRequest() {

    LocationRequest mLocationRequest = LocationRequest.create();

    long UPDATE_INTERVAL = 5 * 1000;
    mLocationRequest.setInterval(UPDATE_INTERVAL);

    long FASTEST_INTERVAL = 5 * 1000;

    mLocationRequest.setFastestInterval(FASTEST_INTERVAL);

    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    return mLocationRequest;
  }

  /**
   * Loading runs asynchronously through LoadLocationsTask, and addGeofences is called from its
   * callback once the list is ready.
   */
  private void loadAddressedLocations() {
    new LoadLocationsTask(addressedLocationsRepository, new LoadLocationsTask.LoadCallback() {
      @Override
      public void onLoaded(List<GeofenceData> addressedLocations) {
        addGeofences(addressedLocations);
      }
    }).execute();
  }

  private void addGeofences(List<GeofenceData> addressedLocations) {
    for (GeofenceData addressedLocation : addressedLocations) {
      addGeofence(addressedLocation);
    }
  }

  /**
   * The settings check must pass before any geofence is added; onSettingsSatisfied is what
   * triggers the load.
   */
  public void start() {

    LocationRequest locationRequest = createLocationRequest();

    settingsProvider.checkSettings(new SettingsListener() {
      @Override
      public void onSettingsSatisfied() {
        loadAddressedLocations();
      }

      @Override
      public void onSettingsFailed() {
      }
    }, locationRequest, context);
  }
}
