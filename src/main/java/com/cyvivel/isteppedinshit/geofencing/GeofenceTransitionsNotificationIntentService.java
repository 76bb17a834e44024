/*
 * Turns geofence transition intents into notifications. onHandleIntent extracts the
 * GeofencingEvent and drops null intents, error events and events without triggering geofences.
 * For an entry or exit it picks a title and text resource. sendNotifications then maps each
 * triggering geofence's request id back to a stored location through the SQLite repository and
 * posts one notification per location found. All notifications share one cached PendingIntent that
 * opens ReportShitActivity.
 */
package com.cyvivel.isteppedinshit.geofencing;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.ReportShitActivity;
import com.cyvivel.isteppedinshit.c.GeofenceData;
import com.cyvivel.isteppedinshit.locations.LocationRepository;
import com.cyvivel.isteppedinshit.locations.SqliteLocationRepository;
import com.cyvivel.isteppedinshit.database.LocationDatabaseHelper;
import com.cyvivel.isteppedinshit.database.LocationSchema;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.notifications.NotificationsApiImpl;
import com.cyvivel.isteppedinshit.notifications.NotificationService;
import com.cyvivel.isteppedinshit.notifications.NotificationServiceImpl;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApi;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApiImpl;

import java.util.List;

public class GeofenceTransitionsNotificationIntentService extends IntentService {

  private final Logger logger;
  private final NotificationService geofenceNotifier;
  private final PendingIntentApi pendingIntentApi;
  private final LocationRepository addressedLocationsRepository;
  private PendingIntent pendingIntent;

  /**
   * The system creates the service through this no-argument constructor, so it builds its own
   * logger, notifier, pending-intent wrapper and SQLite repository instead of receiving them.
   */
  public GeofenceTransitionsNotificationIntentService() {
    super("GeofenceTransitionsNotificationIntentService");
    logger = new DefaultErrorLogger();
    geofenceNotifier = new NotificationServiceImpl(this, new NotificationsApiImpl());
    pendingIntentApi = new PendingIntentApiImpl();
    addressedLocationsRepository = new SqliteLocationRepository(
        new LocationDatabaseHelper(this, new LocationSchema()));
  }

  /**
   * Built once and cached for the life of the service instance. Request code 2 with
   * FLAG_UPDATE_CURRENT refreshes the extras of any matching pending intent.
   */
  private PendingIntent createPendingIntent() {
    if (pendingIntent != null) {
      return pendingIntent;
    }

    Intent intent = new Intent(this, ReportShitActivity.class);
    intent.putExtra("com.cyvivel.isteppedinshit.AUTOMATED_GET_LOCATION", true);

    return pendingIntent = pendingIntentApi.getActivity(this,
        2,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  private GeofenceData findAddressedLocation(long id) {
    return addressedLocationsRepository.findById(id);
  }

  /**
   * Entry and exit map to title resources; any other type throws, and onHandleIntent catches and
   * logs that.
   */
  private String getTransitionTitle(int transitionType) {
    int title;
    switch (transitionType) {
      case Geofence.GEOFENCE_TRANSITION_ENTER:
        title = R.string.geofence_transition_entered_title;
        break;
      case Geofence.GEOFENCE_TRANSITION_EXIT:
        title = R.string.geofence_transition_exited_title;
        break;
      default:
        throw new IllegalArgumentException("Unknown geofencing transition type: " + transitionType);
    }

    return getString(title);
  }

  /**
   * Same mapping as getTransitionTitle, but for the body text resource.
   */
  private String getTransitionText(int transitionType) {
    int transitionString;
    switch (transitionType) {
      case Geofence.GEOFENCE_TRANSITION_ENTER:
        transitionString = R.string.geofence_transition_entered;
        break;
      case Geofence.GEOFENCE_TRANSITION_EXIT:
        transitionString = R.string.geofence_transition_exited;
        break;
      default:
        throw new IllegalArgumentException("Unknown geofencing transition type: " + transitionType);
    }

    return getString(transitionString);
  }

  private void sendNotifications(String title,
      String text,
      List<Geofence> triggeringGeofences,
      PendingIntent pendingIntent) {

    for (Geofence triggeredGeofence : triggeringGeofences) {

      // Request ids are location ids written as decimal strings. An unparseable id yields -1 and
      // that geofence is skipped, as is a request id that really is -1.
      long locationId = parseLocationId(triggeredGeofence.getRequestId());
      if (locationId == -1) {
        continue;
      }
      GeofenceData addressedLocation = findAddressedLocation(locationId);

      // A geofence whose location is no longer in the repository is logged and skipped instead of
      // notified.
      if (addressedLocation == null) {
        logger.logMessage("Could not find addressed location with id " + locationId);
        continue;
      }

      // The title format receives the name, and the text format receives the radius then the name,
      // so the text resource must consume them in that order or by position.
      sendNotification(String.format(title, addressedLocation.getName()),
          String.format(text, addressedLocation.getRadius(), addressedLocation.getName()),
          pendingIntent);
    }
  }

  private void sendNotification(String title, String text, PendingIntent pendingIntent) {

    geofenceNotifier.showNotification(R.mipmap.ic_launcher,
        title,
        text,
        pendingIntent,
        "com.cyvivel.isteppedinshit.GEOFENCES_CHANNEL_ID");
  }

  /**
   * Returns -1 as a sentinel after logging the parse failure.
   */
  private long parseLocationId(String locationId) {
    try {
      return Long.parseLong(locationId);
    } catch (NumberFormatException e) {
      logger.logError(e);
      return -1;
    }
  }

  @Override
  protected void onHandleIntent(Intent intent) {

    if (intent == null) {
      logger.logMessage("Geofencing intent is null.");
      return;
    }

    GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
    if (geofencingEvent.hasError()) {
      logger.logMessage("Geofencing event error code: " + geofencingEvent.getErrorCode());
      return;
    }

    List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
    // An event with no triggering geofences produces no notification.
    if (triggeringGeofences.size() <= 0) {
      return;
    }

    // IllegalArgumentException also covers IllegalFormatException from String.format, so a
    // malformed title or text resource is logged instead of crashing the service.
    try {
      int transitionType = geofencingEvent.getGeofenceTransition();

      if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ||
          transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {

        sendNotifications(getTransitionTitle(transitionType),
            getTransitionText(transitionType),
            triggeringGeofences,
            createPendingIntent());
      } else {
        logger.logMessage("Unknown geofencing transition: " + transitionType);
      }
    } catch (IllegalArgumentException e) {
      logger.logError(e);
    }
  }
}
