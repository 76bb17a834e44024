/*
 * End-to-end Robolectric tests for geofence notifications. save() stores a place through
 * GeofenceLocationCreator, which writes it to SQLite and registers its geofence. fixAt() reports a
 * location, takes the service intent that a transition started, and runs
 * GeofenceTransitionsNotificationIntentService on it until it stops itself. The posted
 * notifications are then checked for title, text, channel and tap target. save() uses the
 * repository built in setUp, so a test can delete a place before the fix arrives.
 */
package com.cyvivel.isteppedinshit.geofencing;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.ReportShitActivity;
import com.cyvivel.isteppedinshit.c.GeofenceData;
import com.cyvivel.isteppedinshit.database.LocationDatabaseHelper;
import com.cyvivel.isteppedinshit.database.LocationSchema;
import com.cyvivel.isteppedinshit.locations.GeofenceLocationCreator;
import com.cyvivel.isteppedinshit.locations.SqliteLocationRepository;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApiImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.List;
import java.util.UUID;

import static com.cyvivel.isteppedinshit.Fixes.report;
import static com.cyvivel.isteppedinshit.Background.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A place saved through the app, its geofence entered or left by a LocationManager fix,
// the service run from the PendingIntent that the GeofencingClient stand-in sent.
@RunWith(RobolectricTestRunner.class)
public class GeofenceNotificationTest {
    private static final double LAT = 48.2;
    private static final double LNG = 16.37;
    private Application app;
    private SqliteLocationRepository repository;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The same repository serves save() and deleteById(), so a deletion is seen by the service
        // that later looks the place up.
        repository = new SqliteLocationRepository(new LocationDatabaseHelper(app, new LocationSchema()));
    }

    private GeofenceData save(boolean enter, boolean exit) throws InterruptedException {
        GeofencingService geofencing = new GeofencingServiceImpl(app, new DefaultErrorLogger(), new GeofencingApiImpl(),
                new PendingIntentApiImpl(), GeofenceTransitionsNotificationIntentService.class);
        final GeofenceData[] saved = new GeofenceData[1];
        // The radius of 200 and the name "Home" reappear in the expected notification texts. The
        // enter and exit flags choose which transitions this place reports.
        new GeofenceLocationCreator(new DefaultErrorLogger(), repository, geofencing).create(LAT, LNG, "Main St 1",
                "Home", null, 200, enter, exit, UUID.randomUUID(), (location, added, failed) -> saved[0] = location);
        // The creator answers through a callback, so the one-element array carries the saved place
        // out of the lambda and waitUntil polls until it is set.
        waitUntil(() -> saved[0] != null);
        return saved[0];
    }

    /** A fix at the given latitude; the service handles the geofence event sent (null: none sent). */
    private List<Notification> fixAt(double latitude) throws InterruptedException {
        // Two seconds of main looper time let the geofence registration queued by save() finish
        // before the fix.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        report(latitude, LNG, 5);

        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        // Clearing all notifications first means the returned list holds only what this fix's
        // service run posts.
        notificationManager.cancelAll();
        Intent sent = shadowOf(app).getNextStartedService();
        // No service intent means the fix caused no transition this place reports, hence null
        // rather than an empty list.
        if (sent == null) {
            return null;
        }
        ServiceController<GeofenceTransitionsNotificationIntentService> service =
                Robolectric.buildService(GeofenceTransitionsNotificationIntentService.class, sent).create().startCommand(0, 1);
        // The intent service works off the main thread, so the test waits until it has stopped
        // itself before reading the notifications.
        waitUntil(() -> shadowOf(service.get()).isStoppedBySelf());
        return shadowOf(notificationManager).getAllNotifications();
    }

    private void assertNotification(Notification notification, int title, int text) {
        assertEquals(app.getString(title, "Home"), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(text, 200, "Home"), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.cyvivel.isteppedinshit.GEOFENCES_CHANNEL_ID", notification.getChannelId());
    }

    // Entry notification; its tap starts the automatic report
    @Test
    public void entryPostsNotificationThatStartsAutomaticReport() throws Exception {
        save(true, false);
        // 0.001° of latitude is about 111 m north, inside the 200 m radius.
        List<Notification> posted = fixAt(LAT + 0.001);
        assertEquals(1, posted.size());
        assertNotification(posted.get(0), R.string.geofence_transition_entered_title, R.string.geofence_transition_entered);

        posted.get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportShitActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("com.cyvivel.isteppedinshit.AUTOMATED_GET_LOCATION", false));
    }

    // An exit-only place notifies on leaving, with the exit texts, not on entering
    @Test
    public void exitPostsExitNotification() throws Exception {
        save(false, true);
        // The first fix at the centre enters the geofence, but an exit-only place sends nothing.
        // The next fix, 0.01° (about 1.1 km) north, leaves it.
        assertNull(fixAt(LAT));
        List<Notification> posted = fixAt(LAT + 0.01);
        assertEquals(1, posted.size());
        assertNotification(posted.get(0), R.string.geofence_transition_exited_title, R.string.geofence_transition_exited);
    }

    // A geofence whose place is gone from SQLite posts nothing
    @Test
    public void deletedPlacePostsNothing() throws Exception {
        repository.deleteById(save(true, true).getTimestamp());
        // A transition is still delivered, since size() is called on a non-null list, but the
        // service finds no place and posts nothing.
        assertEquals(0, fixAt(LAT).size());
    }
}
