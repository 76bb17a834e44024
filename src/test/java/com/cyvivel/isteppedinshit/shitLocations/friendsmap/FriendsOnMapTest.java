/*
 * Robolectric tests of the friends display on the map screen. Setup marks two users as followed
 * under the current user's following node and saves a location for each, one current and one ten
 * minutes old. Only then does it build the activity, capture the GoogleMap through getMapAsync and
 * idle the main looper so that callbacks and listeners run. The tests then inspect legend rows,
 * map markers and the camera, and count logged FirebaseFunctions calls. Writing the data before
 * the activity is built lets the screen find both friends on its first load.
 */
package com.cyvivel.isteppedinshit.shitLocations.friendsmap;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvivel.isteppedinshit.FriendsStandIns;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.database2.LocationSaverImpl;
import com.cyvivel.isteppedinshit.database2.UserLocation;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.shitLocations.ShitLocationsActivity;
import com.cyvivel.isteppedinshit.userstore.FirebaseDatabaseProvider;
import com.cyvivel.isteppedinshit.userstore.UserStoreWriterImpl;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Followed friends' broadcast locations on the map screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendsOnMapTest {
    /**
     * These ids are the keys under the users/ paths and the values in the logged function payload.
     */
    private static final String ME = "1001";
    private static final String BOB = "1002";
    private static final String CY = "1003";

    @Rule
    public FriendsStandIns standIns = new FriendsStandIns();
    private ActivityController<ShitLocationsActivity> controller;
    /**
     * Assigned only inside the getMapAsync callback, so it stays null until setUp idles the
     * looper.
     */
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        standIns.useFriends("Bob Jones", "Cy Brown");
        FriendsStandIns.logIn();
        FirebaseDatabase.getInstance().getReference("users/" + ME + "/following/" + BOB).setValue(true);
        FirebaseDatabase.getInstance().getReference("users/" + ME + "/following/" + CY).setValue(true);
        broadcast(BOB, 51.5, -0.1, System.currentTimeMillis());
        // Ten minutes old, so this friend's legend symbol must come out faded.
        broadcast(CY, 48.8, 2.3, System.currentTimeMillis() - 10 * 60_000);

        // setup() drives create, start and resume.
        controller = Robolectric.buildActivity(ShitLocationsActivity.class).setup();
        SupportMapFragment fragment = (SupportMapFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.map);
        fragment.getMapAsync(googleMap -> map = googleMap);
        idle();
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before the controller was built.
        if (controller != null) controller.pause().stop().destroy();
    }

    private static void idle() {
        // Advances the paused main looper's clock by 100 ms and runs every task due in that
        // window; tasks delayed further stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Saves a friend's location as their broadcast service does. */
    private static void broadcast(String id, double latitude, double longitude, long time) {
        // Goes through LocationSaverImpl, so the stored shape is whatever the app's own writer
        // produces.
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(time);
        new LocationSaverImpl(new UserStoreWriterImpl(new FirebaseDatabaseProvider()), new DefaultErrorLogger())
                .saveLocation(id, new UserLocation(location));
    }

    /**
     * Matches a row by the text in friend_name_view and returns null when none matches, so callers
     * that dereference the result fail with a NullPointerException.
     */
    private View legendRow(String name) {
        ViewGroup legend = controller.get().findViewById(R.id.friends_legend);
        for (int i = 0; i < legend.getChildCount(); i++) {
            View row = legend.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.friend_name_view)).getText().toString())) return row;
        }
        return null;
    }

    private Marker marker(String title) {
        for (Marker marker : map.getMarkers()) if (title.equals(marker.getTitle())) return marker;
        return null;
    }

    /**
     * Returns the ARGB colour at pixel (22, 22) of the symbol bitmap; a drawable that is not a
     * BitmapDrawable throws ClassCastException.
     */
    private static int centre(View legendRow) {
        Bitmap symbol = ((BitmapDrawable) ((ImageView) legendRow.findViewById(R.id.friend_symbol)).getDrawable()).getBitmap();
        return symbol.getPixel(22, 22);
    }

    /**
     * The comparison is an exact string match on the JSON payload, so any change in spacing or key
     * order counts zero.
     */
    private static int broadcastRequests(String id) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseFunctions"))
            if (item.msg.equals("Called sendRequestLocationBroadcastNotification with {\"followedFacebookId\":\"" + id + "\"}"))
                count++;
        return count;
    }

    // Names and live locations in the legend and as markers, stale ones faded; broadcasts requested
    @Test
    public void followedFriendsShownWithLiveLocations() throws Exception {
        ViewGroup legend = controller.get().findViewById(R.id.friends_legend);
        assertEquals(2, legend.getChildCount());
        View bob = legendRow("Bob Jones");
        assertEquals(View.VISIBLE, bob.getVisibility());
        assertEquals(Color.GREEN, centre(bob));
        int cy = centre(legendRow("Cy Brown"));
        // Blue must be above 150 and within 60 of red. Pure green 0xFF00FF00 has blue 0 and fails.
        assertTrue("stale location faded", Color.blue(cy) > 150 && Math.abs(Color.red(cy) - Color.blue(cy)) < 60);
        assertEquals(51.5, marker("Bob Jones").getPosition().latitude, 1e-9);
        assertEquals(2.3, marker("Cy Brown").getPosition().longitude, 1e-9);

        broadcast(BOB, 51.6, -0.2, System.currentTimeMillis());
        idle();
        assertEquals(51.6, marker("Bob Jones").getPosition().latitude, 1e-9);
        // The new location moves the existing marker instead of adding a second one.
        assertEquals(2, map.getMarkers().size());

        // the first requests go out at once, from the polling thread
        long deadline = System.currentTimeMillis() + 5000;
        while ((broadcastRequests(BOB) == 0 || broadcastRequests(CY) == 0) && System.currentTimeMillis() < deadline)
            Thread.sleep(20);
        assertEquals(1, broadcastRequests(BOB));
        assertEquals(1, broadcastRequests(CY));
    }

    // Friends' details that answer after the screen paused are dropped
    @Test
    public void detailsAnsweredAfterPauseAreDropped() {
        ViewGroup legend = controller.get().findViewById(R.id.friends_legend);
        controller.pause();
        controller.resume();
        // The posted pause runs inside idle(), so answers to the resume's requests that arrive
        // after it must be ignored; an empty legend shows they were.
        new Handler(Looper.getMainLooper()).post(controller::pause);
        idle();
        assertEquals(0, legend.getChildCount());

        controller.resume();
        idle();
        // Two rows, not four, so earlier answers added nothing.
        assertEquals(2, legend.getChildCount());
    }

    // A legend row click centres the map on that friend
    @Test
    public void legendRowCentresMapOnFriend() {
        legendRow("Cy Brown").performClick();
        // Read without idling, so the click must move the camera immediately.
        CameraPosition camera = map.getCameraPosition();
        assertEquals(48.8, camera.target.latitude, 1e-9);
        assertEquals(2.3, camera.target.longitude, 1e-9);
        assertTrue(camera.zoom >= 15);
        assertNotNull(marker("Cy Brown"));
    }
}
