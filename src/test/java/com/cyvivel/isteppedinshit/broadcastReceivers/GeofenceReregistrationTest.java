/*
 * Seeds two places at one spot, Home with alerting on and Quiet with it off, then sends boot or
 * providers-changed broadcasts and watches the transition service. A fix inside the spot must
 * yield one ENTER event whose only triggering geofence carries Home's timestamp as request id.
 * That single geofence shows that only alerting places are registered. Fine-location permission is
 * granted before each test.
 */
package com.cyvivel.isteppedinshit.broadcastReceivers;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;

import com.cyvivel.isteppedinshit.database.LocationDatabaseHelper;
import com.cyvivel.isteppedinshit.database.LocationSchema;
import com.cyvivel.isteppedinshit.geofencing.GeofenceTransitionsNotificationIntentService;
import com.cyvivel.isteppedinshit.locations.SqliteLocationRepository;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static com.cyvivel.isteppedinshit.Fixes.report;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The manifest's receivers register the geofences of the alerting places from SQLite again;
// a registered geofence shows itself by sending its event to the service for a fix inside it.
@RunWith(RobolectricTestRunner.class)
public class GeofenceReregistrationTest {
    private static final double LAT = 48.2;
    private static final double LNG = 16.37;
    private Application app;
    private String alertingId;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SqliteLocationRepository repository =
                new SqliteLocationRepository(new LocationDatabaseHelper(app, new LocationSchema()));
        // Home's request id is its timestamp written as a decimal string.
        alertingId = Long.toString(repository.insert(LAT, LNG, null, "Home", null, 200, true, false,
                UUID.randomUUID()).getTimestamp());
        // Quiet sits at the same point, so if it were registered it would show up as a second
        // triggering geofence.
        repository.insert(LAT, LNG, null, "Quiet", null, 200, false, false, UUID.randomUUID());
    }

    private void fixInside() {
        report(LAT, LNG, 5);
    }

    /** Waits for the geofence event that a registration sends for the last fix, and checks its geofences. */
    private void assertAlertingPlaceRegistered() throws InterruptedException {
        // Polls up to 1000 times with 10 ms sleeps, about 10 s in all. Each round idles the main
        // looper so callbacks posted from other threads are delivered.
        for (int i = 0; shadowOf(app).peekNextStartedService() == null; i++) {
            assertTrue("no geofence event", i < 1000);
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // getNextStartedService removes the intent that the loop only peeked at.
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals(GeofenceTransitionsNotificationIntentService.class.getName(), sent.getComponent().getClassName());
        GeofencingEvent event = GeofencingEvent.fromIntent(sent);
        assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER, event.getGeofenceTransition());
        assertEquals(1, event.getTriggeringGeofences().size());
        assertEquals(alertingId, event.getTriggeringGeofences().get(0).getRequestId());
    }

    // After boot, nothing for 59 s; at 60 s the alerting place's geofence is registered (and the
    // device, already inside, gets its entry)
    @Test
    public void bootRegistersAfterOneMinute() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // 59 s of looper time pass after boot, one second short of the delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        // lets a place loading that has started finish (AsyncTask runs its tasks in order)
        FutureTask<Void> loaded = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded);
        // Fails with TimeoutException after 10 s instead of hanging.
        loaded.get(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
        fixInside();
        // Peeking leaves the queue as it is; an empty queue means no geofence is registered yet.
        assertNull(shadowOf(app).peekNextStartedService());

        // The extra second reaches 60 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertAlertingPlaceRegistered();
    }

    // A change of the location providers registers the alerting place's geofence
    @Test
    public void providersChangedRegisters() throws Exception {
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        // No delay here: a single idle is enough for the registration to run.
        shadowOf(getMainLooper()).idle();
        fixInside();
        assertAlertingPlaceRegistered();
    }
}
