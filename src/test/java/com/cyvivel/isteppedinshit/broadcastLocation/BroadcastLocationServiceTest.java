/*
 * Runs BroadcastLocationService through a Robolectric service controller with GPS enabled and a
 * user logged in. It feeds the service location fixes and reads what the service wrote under
 * users/1001/location. The rule, useFriends and logIn all come before the service is created, and
 * the GPS provider is enabled up front. Fixes are spaced by advancing the main looper.
 */
package com.cyvivel.isteppedinshit.broadcastLocation;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.cyvivel.isteppedinshit.FriendsStandIns;
import com.cyvivel.isteppedinshit.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.Map;

import static com.cyvivel.isteppedinshit.Fixes.report;
import static com.cyvivel.isteppedinshit.FriendsStandIns.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location broadcast service. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastLocationServiceTest {
    /**
     * A new instance wraps each test, so its state starts fresh every time.
     */
    @Rule
    public FriendsStandIns standIns = new FriendsStandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        standIns.useFriends();
        FriendsStandIns.logIn();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void fix(double latitude, double longitude) {
        // Runs 5 s of looper time first, so whatever the service posted is handled before the next
        // fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        report(latitude, longitude, 10);
    }

    // Foreground notification; fixes after the first saved as users/<me>/location
    @Test
    public void savesFixesAfterTheFirst() {
        // Granted before the service is built; this is the only difference from the no-permission
        // test.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ServiceController<BroadcastLocationService> controller =
                Robolectric.buildService(BroadcastLocationService.class).create().startCommand(0, 1);
        // Lets the service's startup work run before the foreground notification is read.
        shadowOf(Looper.getMainLooper()).idle();

        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("com.cyvivel.isteppedinshit.BROADCAST_LOCATION_CHANNEL_ID", notification.getChannelId());
        assertEquals(app.getString(R.string.getting_location_service_notification),
                notification.extras.getString(Notification.EXTRA_TEXT));

        fix(51.5, -0.25);
        // The first fix is not saved; only the second reaches the path, with its coordinates and a
        // positive time.
        assertNull(read("users/1001/location"));
        fix(51.6, -0.3);
        Map<?, ?> saved = (Map<?, ?>) read("users/1001/location");
        // Values come back as Number and are compared as doubles within 1e-9.
        assertEquals(51.6, ((Number) saved.get("latitude")).doubleValue(), 1e-9);
        assertEquals(-0.3, ((Number) saved.get("longitude")).doubleValue(), 1e-9);
        assertTrue(((Number) saved.get("time")).longValue() > 0);
        controller.destroy();
    }

    // Without the fine-location permission no fix is saved
    @Test
    public void withoutPermissionNothingIsSaved() {
        ServiceController<BroadcastLocationService> controller =
                Robolectric.buildService(BroadcastLocationService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        fix(51.5, -0.25);
        fix(51.6, -0.3);
        // Not even the users node exists.
        assertNull(read("users"));
        controller.destroy();
    }

    // The service stops itself 20 s after its last start (its clock is the wall clock)
    @Test
    public void stopsTwentySecondsAfterLastStart() throws Exception {
        ServiceController<BroadcastLocationService> controller =
                Robolectric.buildService(BroadcastLocationService.class).create().startCommand(0, 1);
        long started = System.currentTimeMillis();
        // Real time is slept because the stop goes by the wall clock: at 15 s, even 20 more
        // seconds of looper time do not stop the service.
        Thread.sleep(started + 15_000 - System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(shadowOf(controller.get()).isStoppedBySelf());
        // At 20.5 s of wall time the limit has passed, so the next looper run stops the service.
        Thread.sleep(started + 20_500 - System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
