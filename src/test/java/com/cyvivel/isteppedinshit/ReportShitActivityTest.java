/*
 * Robolectric tests for ReportShitActivity's report flow. A button press checks location
 * permission and settings, then waits for GPS readings and starts ShitLocationsActivity with the
 * chosen one as its LOCATION extra. Helpers start the activity, press the button, deliver a
 * reading after two seconds of looper time, and pop the next started activity, so each test drives
 * the flow one step at a time. The tests cover accuracy limits, pausing, denied permission, the
 * settings resolution, a missing reading, automated start and the pro link.
 */
package com.cyvivel.isteppedinshit;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.cyvivel.isteppedinshit.shitLocations.ShitLocationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static com.cyvivel.isteppedinshit.Fixes.report;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportShitActivityTest {
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locationManager = app.getSystemService(LocationManager.class);
    }

    private ReportShitActivity start(Intent intent) {
        // setup() runs the activity through create, start and resume; the idle then runs the work
        // those steps posted.
        ReportShitActivity activity = Robolectric.buildActivity(ReportShitActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private void press(ReportShitActivity activity) {
        activity.findViewById(R.id.report_shit_button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void fix(float accuracy) {
        // Advancing the main looper two seconds before each reading runs delayed work due in that
        // span and spaces the readings apart in looper time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        report(48.2, 16.37, accuracy);
    }

    private Location mapScreenLocation() {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the last call; null means none was started.
        Intent started = shadowOf(app).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        assertEquals(ShitLocationsActivity.class.getName(), started.getComponent().getClassName());
        return started.getParcelableExtra("com.cyvivel.isteppedinshit.LOCATION");
    }

    private void assertRed(ReportShitActivity activity, int message) {
        TextView footer = activity.findViewById(R.id.footer_text_view);
        assertEquals(activity.getString(message), footer.getText().toString());
        assertEquals(Color.RED, footer.getCurrentTextColor());
        // A red message must come with the button enabled again, whereas during a search it stays
        // disabled.
        assertTrue(activity.findViewById(R.id.report_shit_button).isEnabled());
    }

    // Permission granted, settings met, first fix skipped, the next one (500 m) opens the map screen
    @Test
    public void reportOpensMapScreenWithSecondFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReportShitActivity activity = start(new Intent());
        press(activity);
        TextView footer = activity.findViewById(R.id.footer_text_view);
        assertEquals(activity.getString(R.string.getting_location), footer.getText().toString());
        assertFalse(activity.findViewById(R.id.report_shit_button).isEnabled());

        fix(20f);
        assertNull(mapScreenLocation());
        // The 500 m reading is taken even though it is less accurate than the skipped 20 m one, so
        // what decides here is the order of arrival.
        fix(500f);
        Location location = mapScreenLocation();
        // The map screen gets the delivered location itself: its accuracy and latitude match what
        // Fixes.report sent.
        assertEquals(500f, location.getAccuracy(), 0f);
        assertEquals(48.2, location.getLatitude(), 1e-9);
    }

    // Leaving the screen ends the search, and coming back runs it again
    @Test
    public void searchPausesWhileTheScreenIsHidden() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<ReportShitActivity> controller = Robolectric.buildActivity(ReportShitActivity.class).setup();
        press(controller.get());
        fix(20f);

        // Stopping the activity must stop it listening, so the 500 m reading sent while it is
        // stopped starts nothing.
        controller.pause().stop();
        fix(500f);
        assertNull(mapScreenLocation());

        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        // After resuming, the search starts over: its first reading is skipped again, just as in a
        // fresh search.
        fix(20f);
        assertNull(mapScreenLocation());
        fix(500f);
        assertEquals(500f, mapScreenLocation().getAccuracy(), 0f);
    }

    // A 600 m fix is skipped until the 3rd try after the first, then taken
    @Test
    public void inaccurateFixesTakenAfterThreeTries() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReportShitActivity activity = start(new Intent());
        press(activity);
        for (int i = 0; i < 3; i++) {
            fix(600f);
            // Checked after every reading, so taking one too early fails at that step.
            assertNull(mapScreenLocation());
        }
        TextView footer = activity.findViewById(R.id.footer_text_view);
        // By this point the footer has switched from the plain searching text to the
        // getting_accurate_location text.
        assertEquals(activity.getString(R.string.getting_accurate_location), footer.getText().toString());
        fix(600f);
        assertEquals(600f, mapScreenLocation().getAccuracy(), 0f);
    }

    // Denied permission shows its red message
    @Test
    public void deniedPermissionShowsRedMessage() {
        ReportShitActivity activity = start(new Intent());
        press(activity);
        // Without a granted permission, the press asks for it instead of searching. The test
        // answers through onRequestPermissionsResult directly, with the same request code and
        // permissions.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertRed(activity, R.string.location_permission_denied);
    }

    // Location off: the settings resolution is started; OK starts the fixes, a cancel shows the red message
    @Test
    public void settingsResolution() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With both GPS and network off, the press leads to a settings resolution request with
        // code 1, asserted below.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ReportShitActivity activity = start(new Intent());
        press(activity);
        ShadowActivity.IntentSenderRequest resolution = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(1, resolution.requestCode);
        // Sending the resolution starts the system location settings screen, which the next line
        // checks by its action.
        resolution.send();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The outcome is delivered by calling onActivityResult directly with request code 1, as
        // the resolution would return it.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertRed(activity, R.string.location_settings_unavailable);

        press(activity);
        // GPS is enabled before the OK result, so the search that follows runs with a provider on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        fix(20f);
        // Two readings are needed because the first after a search starts is not taken.
        fix(20f);
        assertEquals(20f, mapScreenLocation().getAccuracy(), 0f);
    }

    // A missing fix shows its red message
    @Test
    public void missingFixShowsRedMessage() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ReportShitActivity activity = start(new Intent());
        press(activity);
        // Calling onLocationReceived with null directly reaches the no-location path without any
        // looper work.
        activity.onLocationReceived(null);
        assertRed(activity, R.string.location_not_found);
    }

    // Started with AUTOMATED_GET_LOCATION the report runs without a press
    @Test
    public void automatedReport() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With this extra the activity starts the search itself at startup, so only the readings
        // need to be sent.
        start(new Intent(app, ReportShitActivity.class)
                .putExtra("com.cyvivel.isteppedinshit.AUTOMATED_GET_LOCATION", true));
        fix(20f);
        fix(20f);
        assertEquals(20f, mapScreenLocation().getAccuracy(), 0f);
    }

    // The pro link opens the market link, else the web link
    @Test
    public void proLinkOpensStore() {
        ReportShitActivity activity = start(new Intent());
        TextView link = activity.findViewById(R.id.link_to_pro);
        // By default Robolectric records a started intent whether or not anything resolves it, so
        // this first click reports the market intent.
        link.performClick();
        assertEquals(Uri.parse("market://details?id=com.cyvivel.whereamipro"),
                shadowOf(app).getNextStartedActivity().getData());

        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.cyvivel.whereamipro"));
        ResolveInfo browser = new ResolveInfo();
        // A ResolveInfo with just a package and activity name is enough for the shadow package
        // manager to resolve the web intent.
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        // checkActivities(true) makes starting an intent that nothing resolves throw
        // ActivityNotFoundException. Only the web intent has a resolver now, so the market attempt
        // fails and the web intent is the one recorded.
        shadowOf(app).checkActivities(true);
        link.performClick();
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
