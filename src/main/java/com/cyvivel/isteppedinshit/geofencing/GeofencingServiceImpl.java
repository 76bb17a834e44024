/*
 * Registers and removes geofences through a lazily created GeofencingClient. addGeofence builds a
 * one-geofence request via GeofencingApi and registers it with a single cached PendingIntent aimed
 * at the configured service class, so transitions from every geofence are delivered to that
 * service. Outcomes come back through the Task listeners passed in. A missing location permission
 * shows up as a SecurityException, which is reported to the failure listener and logged.
 */
package com.cyvivel.isteppedinshit.geofencing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.maps.model.LatLng;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApi;

import java.util.Collections;

public class GeofencingServiceImpl implements GeofencingService {

  private final Logger logger;
  private final GeofencingApi geofencingApi;
  private final PendingIntentApi pendingIntentApi;
  private final Context context;
  /**
   * Class that the transition PendingIntent starts, such as the notification IntentService.
   */
  private final Class<?> serviceClass;
  /**
   * Created on the first addGeofence and reused afterwards.
   */
  private PendingIntent pendingIntent;
  private GeofencingClient geofencingClient;

  /**
   * Every argument is required; a null one throws IllegalArgumentException naming it.
   */
  public GeofencingServiceImpl(Context context,
      Logger logger,
      GeofencingApi geofencingApi,
      PendingIntentApi pendingIntentApi,
      Class<?> intentServiceClass) {
    if (context == null) {
      throw new IllegalArgumentException("context");
    }
    if (logger == null) {
      throw new IllegalArgumentException("logger");
    }
    if (geofencingApi == null) {
      throw new IllegalArgumentException("geofencingAPI");
    }
    if (pendingIntentApi == null) {
      throw new IllegalArgumentException("pendingIntentAPI");
    }
    if (intentServiceClass == null) {
      throw new IllegalArgumentException("intentServiceClass");
    }

    this.context = context;
    this.logger = logger;
    this.geofencingApi = geofencingApi;
    this.pendingIntentApi = pendingIntentApi;
    this.serviceClass = intentServiceClass;
  }

  /**
   * Obtained from GeofencingApi on first use and cached.
   */
  private GeofencingClient getGeofencingClient() {

    if (geofencingClient != null) {
      return geofencingClient;
    }

    return geofencingClient = geofencingApi.getGeofencingClient(context);
  }

  /**
   * Uses request code 0 and FLAG_UPDATE_CURRENT. The intent carries no extras, so all geofences
   * share this one pending intent.
   */
  private PendingIntent getPendingIntent() {

    if (pendingIntent != null) {
      return pendingIntent;
    }
    Intent intent = new Intent(context, serviceClass);
    return pendingIntent = pendingIntentApi.getService(context,
        0,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  @Override
  public void removeGeofence(String requestId, OnSuccessListener<Void> onSuccessListener, OnFailureListener onFailureListener) {

    // The listeners are attached to the returned Task, so they fire later when it completes, not
    // during this call.
    Task<Void> task =
        getGeofencingClient().removeGeofences(Collections.singletonList(requestId));
    task.addOnSuccessListener(onSuccessListener);
    task.addOnFailureListener(onFailureListener);
  }

  @Override
  public void addGeofence(String requestId,
      LatLng coordinates,
      float radiusInMeters,
      int transitionTypes,
      int initialTrigger,
      long expirationTimeoutInMilliseconds,
      OnSuccessListener<Void> onSuccessListener,
      OnFailureListener onFailureListener) {

    // transitionTypes goes into the geofence. initialTrigger becomes the request's initial trigger.
    PendingIntent pendingIntent = getPendingIntent();
    Geofence geofence = geofencingApi.buildGeofence(requestId,
        coordinates,
        radiusInMeters,
        expirationTimeoutInMilliseconds,
        transitionTypes);
    GeofencingRequest geofencingRequest = geofencingApi.buildGeofencingRequest(geofence, initialTrigger);

    // addGeofences throws SecurityException when location permission is not granted. The catch
    // calls the failure listener directly so callers see the same failure path, then logs the
    // error.
    try {
      //noinspection MissingPermission
      Task<Void> voidTask =
          getGeofencingClient().addGeofences(geofencingRequest, pendingIntent);

      voidTask.addOnSuccessListener(onSuccessListener);
      voidTask.addOnFailureListener(onFailureListener);
    } catch (SecurityException e) {
      onFailureListener.onFailure(e);
      logger.logError(e);
    }
  }
}
