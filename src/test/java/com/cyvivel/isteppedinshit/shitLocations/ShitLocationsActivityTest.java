/*
 * Robolectric tests for the map screen. They cover the coordinate and address panel, saved-place
 * markers and alert circles, unsaved markers from long presses and searches, the popup menu
 * actions, the map type and weather overlay buttons, the about dialog, state after recreation, and
 * results returned by the details and list screens. ShadowTestGeocoder answers every Geocoder
 * call, so addresses are predictable strings built from the coordinates. Most tests call start(),
 * which opens the screen with a fix at 51.5, -0.25 and 12.5 m accuracy, then mapOf() to get the
 * GoogleMap. Address look-ups wait as started services until runAddressLookups() runs them, so
 * each test decides when an address arrives.
 */
package com.cyvivel.isteppedinshit.shitLocations;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.address.FetchAddressIntentService;
import com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails.AddressedLocationDetailsActivity;
import com.cyvivel.isteppedinshit.addressedLocations.addressedLocationList.AddressedLocationsListActivity;
import com.cyvivel.isteppedinshit.c.GeofenceData;
import com.cyvivel.isteppedinshit.database.LocationDatabaseHelper;
import com.cyvivel.isteppedinshit.database.LocationSchema;
import com.cyvivel.isteppedinshit.compass.CompassActivity;
import com.cyvivel.isteppedinshit.database2.UserLocation;
import com.cyvivel.isteppedinshit.friends.Friend;
import com.cyvivel.isteppedinshit.friends.FriendsActivity;
import com.cyvivel.isteppedinshit.locations.SqliteLocationRepository;
import com.cyvivel.isteppedinshit.q.WeatherTileProviderFactory;
import com.cyvivel.isteppedinshit.q.WeatherType;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.ColorSymbolGenerator;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendsLegendView;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendsLocationsDispatcherImpl;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendsLocationsMarkers;
import com.cyvivel.isteppedinshit.streetView.StreetViewActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.android.libraries.places.widget.AutocompleteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static com.cyvivel.isteppedinshit.Fixes.at;
import static com.cyvivel.isteppedinshit.Background.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The map screen, started the way the report screen starts it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShitLocationsActivityTest.ShadowTestGeocoder.class)
public class ShitLocationsActivityTest {

    /** Geocoder backend: an address named after the point (none at latitude 0, unreachable above 80); "Park" inside the bounds. */
    @Implements(Geocoder.class)
    public static class ShadowTestGeocoder {
        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present so the screen goes on to attempt look-ups.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
            // The empty result is what the screen shows as address_not_found, and the IOException
            // below as address_service_not_available, as addressErrorsShowInRed checks.
            if (latitude == 0) {
                return Collections.emptyList();
            }
            if (latitude > 80) {
                throw new IOException("no backend");
            }
            // Two address lines, which the screen joins with a space; for 51.5, -0.25 the text
            // becomes "Near 51.5,-0.25 London".
            Address address = new Address(Locale.UK);
            address.setAddressLine(0, "Near " + latitude + "," + longitude);
            address.setAddressLine(1, "London");
            return Collections.singletonList(address);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults, double lowerLeftLatitude,
                double lowerLeftLongitude, double upperRightLatitude, double upperRightLongitude) {
            List<Address> found = new ArrayList<>();
            // The bounds must strictly contain 51.55, -0.2, so a search whose box misses that
            // point, or any other name, returns an empty list.
            if (name.equals("Park") && lowerLeftLatitude < 51.55 && 51.55 < upperRightLatitude
                    && lowerLeftLongitude < -0.2 && -0.2 < upperRightLongitude) {
                Address address = new Address(Locale.UK);
                address.setLatitude(51.55);
                address.setLongitude(-0.2);
                found.add(address);
            }
            return found;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantLocation() {
        // Fine location is granted before every test so the screen can receive fixes. No test here
        // revokes it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private ActivityController<ShitLocationsActivity> start() {
        // The LOCATION extra carries the first fix: latitude 51.5, longitude -0.25 and 12.5 m
        // accuracy, the values the coordinate panel shows.
        Intent intent = new Intent(app, ShitLocationsActivity.class)
                .putExtra("com.cyvivel.isteppedinshit.LOCATION", at(51.5, -0.25, 12.5f));
        ActivityController<ShitLocationsActivity> controller =
                Robolectric.buildActivity(ShitLocationsActivity.class, intent).setup();
        // Runs work the screen posted to the main looper during setup before any test assertion.
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GoogleMap mapOf(ShitLocationsActivity activity) {
        // One-element array because a lambda cannot assign a local variable. Idling lets
        // getMapAsync's callback run. The result is null if the callback never ran.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map[0] = googleMap);
        idle();
        return map[0];
    }

    /** Runs the address look-ups that were started, as the system would. */
    private void runAddressLookups() {
        Intent service;
        // Drains every started service, but only FetchAddressIntentService is run, synchronously
        // on the test thread through handleIntent; other services are dropped. Because the queue
        // is drained, a later call only runs look-ups started after this one.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (service.getComponent().getClassName().equals(FetchAddressIntentService.class.getName())) {
                Robolectric.buildIntentService(FetchAddressIntentService.class, service).create().handleIntent();
            }
        }
    }

    /** Opens the popup menu (the menu button's handler) and clicks the item as the user would. */
    private void clickMenuItem(ShitLocationsActivity activity, int itemId) {
        // The row is found by item id, not position, so menu order doesn't matter; an id that
        // isn't in the menu fails with AssertionError.
        ListView list = showMenu(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // A null view is enough: performItemClick hands the position and id to the list's
                // item click listener.
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    private ListView showMenu(ShitLocationsActivity activity) {
        // The hide-coordinates button is the anchor passed to the screen's own handler.
        activity.showMenu(activity.findViewById(R.id.hide_coordinates_button));
        idle();
        View content = shadowOf(app).getLatestPopupWindow().getContentView();
        // Accepts both shapes of popup content: the ListView itself, or a ViewGroup whose first
        // child is the list.
        return content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
    }

    /** Clicks the info window of the marker and returns the options dialog's list. */
    private static ListView openOptions(GoogleMap map, Marker marker) {
        // Calls the map's info window click listener directly, as a tap on the window would, then
        // returns the newest dialog's list.
        map.getOnInfoWindowClickListener().onInfoWindowClick(marker);
        idle();
        return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    }

    /**
     * Labels in adapter order, for comparison with lists of expected strings.
     */
    private static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i).toString());
        }
        return items;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(null, position, 0);
        idle();
    }

    private static Marker markerAt(GoogleMap map, LatLng position) {
        // Exact LatLng equality, so positions must be the same doubles the test used. Returns null
        // when none matches, which the removal tests rely on.
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().equals(position)) {
                return marker;
            }
        }
        return null;
    }

    private static String text(ShitLocationsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Saves places through the app's store: {lat, lng, radius, alert (1/0)} each, named "Place" + index. */
    private GeofenceData[] save(double[]... places) {
        // Each row also gets street "Street i" and note "Note i". The radius is cast to int, alert
        // is true only for exactly 1, and the returned GeofenceData (with stored values such as
        // timestamps) are what later assertions compare against. The helper is closed after all
        // inserts.
        LocationDatabaseHelper helper = new LocationDatabaseHelper(app, new LocationSchema());
        GeofenceData[] saved = new GeofenceData[places.length];
        for (int i = 0; i < places.length; i++) {
            saved[i] = new SqliteLocationRepository(helper).insert(places[i][0], places[i][1], "Street " + i,
                    "Place " + i, "Note " + i, (int) places[i][2], places[i][3] == 1, false, UUID.randomUUID());
        }
        helper.close();
        return saved;
    }

    // Whole seconds in the DMS text
    @Test
    public void showsCoordinatesOfTheFixAndOfEachLaterFix() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so that simulateLocation below delivers the new fix to the screen.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShitLocationsActivity activity = start().get();

        assertEquals("51.5", text(activity, R.id.latitude_text_view));
        // DMS text for 51.5 is 51° 30' 0" north and for -0.25 it is 0° 15' 0" west. A no-break
        // space follows the hemisphere letter, and a negative longitude turns into W.
        assertEquals("(N\u00A051°30'0\")", text(activity, R.id.degrees_latitude_text_view));
        assertEquals("-0.25", text(activity, R.id.longitude_text_view));
        assertEquals("(W\u00A00°15'0\")", text(activity, R.id.degrees_longitude_text_view));
        assertEquals("12.5 m", text(activity, R.id.accuracy_text_view));

        // A later fix with more digits: 2.2945° is 2° 17' 40.2" east (0.2945 × 60 = 17.67', 0.67 ×
        // 60 = 40.2"). Accuracy 3.14159 shows as 3.14 m, while 12.5 stayed 12.5 m, so at most two
        // decimals are shown.
        shadowOf(locationManager).simulateLocation(at(48.8584, 2.2945, 3.14159f));
        idle();
        assertEquals("48.8584", text(activity, R.id.latitude_text_view));
        assertEquals("(E\u00A02°17'40.2\")", text(activity, R.id.degrees_longitude_text_view));
        assertEquals("3.14 m", text(activity, R.id.accuracy_text_view));
    }

    // Offline, "no internet" and no ad; once a network comes, the address and the ad, reported on
    // Android's own thread
    @Test
    public void looksUpTheAddressAndShowsTheAdOnceANetworkComes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ShitLocationsActivity activity = start().get();
        TextView address = activity.findViewById(R.id.address_text_view);

        // With no active network, the panel shows no_internet in red, the ad stays hidden and no
        // address service is started.
        assertEquals(activity.getString(R.string.no_internet), address.getText().toString());
        assertEquals(Color.RED, address.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
        assertNull(shadowOf(app).getNextStartedService());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The failure is kept in an array because an exception thrown on another thread would not
        // fail the test by itself.
        Throwable[] failure = new Throwable[1];
        Thread connectivityThread = new Thread(() -> {
            try {
                // Iterates over a copy because the screen's callback can unregister itself inside
                // onAvailable, which would change the list being walked; the final assertion shows
                // it does unregister.
                for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(connectivity).getNetworkCallbacks())) {
                    callback.onAvailable(ShadowNetwork.newInstance(1));
                }
            } catch (Throwable e) {
                failure[0] = e;
            }
        });
        connectivityThread.start();
        connectivityThread.join();
        assertNull(failure[0]);
        // Idling runs what the callback handed to the main looper, and only then has the look-up
        // been started for runAddressLookups to run.
        idle();
        runAddressLookups();

        assertEquals("Near 51.5,-0.25 London", address.getText().toString());
        // Once an address arrives, the text turns white, the ad is shown and no network callback
        // is left registered.
        assertEquals(Color.WHITE, address.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    // No address found, service not reachable; the failed address is not kept for saving
    @Test
    public void addressErrorsShowInRed() {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShitLocationsActivity activity = start().get();
        runAddressLookups();
        TextView address = activity.findViewById(R.id.address_text_view);

        // Latitude 0 gets an empty result and 85 gets an IOException from the shadow geocoder. The
        // two are mapped by index to the expected messages.
        double[] latitudes = {0, 85};
        int[] messages = {R.string.address_not_found, R.string.address_service_not_available};
        for (int i = 0; i < 2; i++) {
            // Lets 4 seconds of main-looper time pass before each fix, so timed work the screen
            // posted runs before the next fix arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            shadowOf(locationManager).simulateLocation(at(latitudes[i], 0, 5));
            idle();
            runAddressLookups();
            assertEquals(app.getString(messages[i]), address.getText().toString());
            assertEquals(Color.RED, address.getCurrentTextColor());
        }
        // Saving after a failed look-up passes a GeofenceData whose id is null, so the error text
        // is never stored as the place's address.
        clickMenuItem(activity, R.id.save_location_menu_item);
        assertNull(((GeofenceData) shadowOf(activity).getNextStartedActivity().getSerializableExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_DETAIL")).getId());
    }

    @Test
    public void drawsSavedPlacesWithCirclesForAlerts() throws Exception {
        // Only the first place has alert 1, so exactly one circle is drawn, centred on it with its
        // 300 m radius.
        save(new double[] {51.51, -0.1, 300, 1}, new double[] {51.52, -0.2, 500, 0});
        GoogleMap map = mapOf(start().get());
        // Saved places reach the map asynchronously, hence the wait for both markers.
        waitUntil(() -> map.getMarkers().size() == 2);

        Marker first = map.getMarkers().get(0);
        // Markers keep insertion order; the title is the saved name and the snippet is the street.
        assertEquals("Place 0", first.getTitle());
        assertEquals("Street 0", first.getSnippet());
        assertEquals(new LatLng(51.51, -0.1), first.getPosition());
        assertEquals("Place 1", map.getMarkers().get(1).getTitle());
        assertEquals(1, map.getCircles().size());
        Circle circle = map.getCircles().get(0);
        assertEquals(300, circle.getRadius(), 0);
        assertEquals(new LatLng(51.51, -0.1), circle.getCenter());
    }

    @Test
    public void pressOnTheMapAddsAnUnsavedMarkerWithTheAddress() {
        GoogleMap map = mapOf(start().get());
        // Drains the look-up for the starting fix, so the next drain only runs the one for the new
        // marker.
        runAddressLookups();

        map.getOnMapLongClickListener().onMapLongClick(new LatLng(51.6, -0.3));
        Marker marker = markerAt(map, new LatLng(51.6, -0.3));
        assertEquals(app.getString(R.string.unsaved_marker_title), marker.getTitle());
        // An unsaved marker starts with placeholder texts. When its look-up runs, the snippet and
        // the tag's id both become the address, e.g. "Near 51.6,-0.3 London".
        assertEquals(app.getString(R.string.getting_address), marker.getSnippet());
        runAddressLookups();
        assertEquals("Near 51.6,-0.3 London", marker.getSnippet());
        assertEquals("Near 51.6,-0.3 London", ((GeofenceData) marker.getTag()).getId());
    }

    // At most 20 unsaved markers
    @Test
    public void the21stUnsavedMarkerIsRefused() {
        GoogleMap map = mapOf(start().get());
        for (int i = 0; i < 21; i++) {
            // Positions 0.01° apart so every press makes a distinct marker. The 21st is refused
            // with a toast, leaving 20.
            map.getOnMapLongClickListener().onMapLongClick(new LatLng(50 + i * 0.01, 0));
        }
        assertEquals(20, map.getMarkers().size());
        assertEquals(app.getString(R.string.too_many_unsaved_markers), ShadowToast.getTextOfLatestToast());
    }

    // Info window contents, then the options of a saved and of an unsaved marker
    @Test
    public void infoWindowOpensTheMarkerOptions() throws Exception {
        GeofenceData saved = save(new double[] {51.51, -0.1, 300, 0})[0];
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);
        waitUntil(() -> map.getMarkers().size() == 1);
        Marker savedMarker = map.getMarkers().get(0);

        // The screen's adapter fills the custom layout's title and snippet views from the saved
        // place.
        View contents = map.getInfoWindowAdapter().getInfoContents(savedMarker);
        assertEquals("Place 0", ((TextView) contents.findViewById(R.id.title)).getText().toString());
        assertEquals("Street 0", ((TextView) contents.findViewById(R.id.snippet)).getText().toString());

        ListView options = openOptions(map, savedMarker);
        // Order of a saved marker's options: view, delete, share, street view. Other tests click
        // them by these indices.
        assertEquals(Arrays.asList(app.getString(R.string.view), app.getString(R.string.delete),
                app.getString(R.string.share), app.getString(R.string.show_street_view_title)), items(options));
        // View opens the details screen with request code 20, the same place (matched by
        // timestamp) and deletion allowed.
        click(options, 0);
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressedLocationDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(20, details.requestCode);
        assertEquals(saved.getTimestamp(), ((GeofenceData) details.intent.getSerializableExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_DETAIL")).getTimestamp());
        assertTrue(details.intent.getBooleanExtra("com.cyvivel.isteppedinshit.addressedLocations.ALLOW_DELETE", false));

        map.getOnMapLongClickListener().onMapLongClick(new LatLng(51.6, -0.3));
        Marker unsaved = markerAt(map, new LatLng(51.6, -0.3));
        options = openOptions(map, unsaved);
        // An unsaved marker's options start with save and remove; only the first two are checked.
        assertEquals(Arrays.asList(app.getString(R.string.save), app.getString(R.string.remove)), items(options).subList(0, 2));
        click(options, 1);
        // Remove takes the unsaved marker off the map and leaves the saved one.
        assertNull(markerAt(map, new LatLng(51.6, -0.3)));
        assertEquals(1, map.getMarkers().size());
        // The address of the removed marker arrives after it and is dropped
        runAddressLookups();
        // Idling delivers the late address. The test fails if that throws; nothing is re-added.
        idle();
    }

    // Deleting a saved place from its marker (confirmed; row deleted, geofence removal reported)
    @Test
    public void deletingASavedMarkerRemovesRowAndMarker() throws Exception {
        save(new double[] {51.51, -0.1, 300, 1});
        GoogleMap map = mapOf(start().get());
        waitUntil(() -> map.getMarkers().size() == 1);

        // Option 1 is delete, which asks for confirmation first; the positive button goes ahead.
        click(openOptions(map, map.getMarkers().get(0)), 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> map.getMarkers().isEmpty());

        assertTrue(map.getCircles().isEmpty());
        // The place had alert 1, so its circle disappears and a toast reports the geofence
        // removal; the row is gone from the store as well.
        assertEquals(app.getString(R.string.geofence_removed), ShadowToast.getTextOfLatestToast());
        LocationDatabaseHelper helper = new LocationDatabaseHelper(app, new LocationSchema());
        assertTrue(new SqliteLocationRepository(helper).findAll().isEmpty());
        helper.close();
    }

    // Rule: friend markers get neither the info window contents nor the options
    @Test
    public void friendMarkersAreIgnoredByTheInfoWindow() {
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);
        // A friends dispatcher built here draws a friend marker on the same map, separate from the
        // screen's own markers.
        FriendsLocationsDispatcherImpl friends = new FriendsLocationsDispatcherImpl(new FriendsLocationsMarkers(),
                new FriendsLegendView(new LinearLayout(activity), activity.getLayoutInflater()), new ColorSymbolGenerator());
        friends.setMap(map);
        friends.addFriends(Collections.singletonList(new Friend("f1", "Ann", null)));
        friends.updateLocation("f1", new UserLocation(at(51.52, -0.11, 5)));
        Marker friend = markerAt(map, new LatLng(51.52, -0.11));

        // A null from getInfoContents makes the map fall back to its default info window. The
        // click opens no dialog for a friend marker.
        assertNull(map.getInfoWindowAdapter().getInfoContents(friend));
        map.getOnInfoWindowClickListener().onInfoWindowClick(friend);
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void saveMenuOpensDetailsForTheCurrentLocation() {
        ShitLocationsActivity activity = start().get();
        // The address must arrive first, because it is copied into the new place.
        runAddressLookups();

        clickMenuItem(activity, R.id.save_location_menu_item);
        ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressedLocationDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
        assertEquals(20, details.requestCode);
        GeofenceData place = (GeofenceData) details.intent.getSerializableExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_DETAIL");
        // A new place: timestamp -1, the fix's coordinates, the looked-up address as id, radius
        // 200, and deletion not allowed.
        assertEquals(-1L, place.getTimestamp());
        assertEquals(51.5, place.getLatitude(), 0);
        assertEquals(-0.25, place.getLongitude(), 0);
        assertEquals("Near 51.5,-0.25 London", place.getId());
        assertEquals(200, place.getRadius());
        assertFalse(details.intent.getBooleanExtra("com.cyvivel.isteppedinshit.addressedLocations.ALLOW_DELETE", true));
    }

    // At most max_saved_locations
    @Test
    public void saveIsRefusedAtMaxSavedLocations() throws Exception {
        int max = app.getResources().getInteger(R.integer.max_saved_locations);
        double[][] places = new double[max][];
        for (int i = 0; i < max; i++) {
            // Fills the store to the resource limit at distinct latitudes 0.01° apart, so each
            // place gets its own marker.
            places[i] = new double[] {10 + i * 0.01, 10, 200, 0};
        }
        save(places);
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);
        waitUntil(() -> map.getMarkers().size() == max);

        clickMenuItem(activity, R.id.save_location_menu_item);
        // The save is refused: no activity starts and the toast names the limit.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(app.getString(R.string.too_many_saved_locations, max), ShadowToast.getTextOfLatestToast());
    }

    // Rule: no fix yet, save/share/street view only tell so
    @Test
    public void menuActionsNeedAFix() {
        ShitLocationsActivity activity =
                Robolectric.buildActivity(ShitLocationsActivity.class, new Intent(app, ShitLocationsActivity.class)).setup().get();
        idle();
        for (int item : new int[] {R.id.save_location_menu_item, R.id.share_location_menu_item, R.id.street_view_menu_item}) {
            // Reset so each item's toast is checked on its own and not left over from the previous
            // click.
            ShadowToast.reset();
            clickMenuItem(activity, item);
            assertEquals(app.getString(R.string.unknown_location), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // The share menu item, and a saved marker's share option (the address, not the description)
    @Test
    public void shareOpensTheChooserWithTheLocationText() throws Exception {
        save(new double[] {51.51, -0.1, 300, 0});
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);
        runAddressLookups();

        clickMenuItem(activity, R.id.share_location_menu_item);
        // The text joins the DMS coordinates, the looked-up address and a signature line,
        // separated as shown.
        assertShared(activity, R.string.share_current_location_subject,
                "I am at: N\u00A051°30'0\", W\u00A00°15'0\"\nAddress: Near 51.5,-0.25 London\n\nSent with Where Am I");
        waitUntil(() -> map.getMarkers().size() == 1);
        // Option 2 of a saved marker is share. 51.51 is 51° 30' 36" (0.51 × 60 = 30.6', 0.6 × 60 =
        // 36") and -0.1 is 0° 6' 0" west; the address line uses the street, not the note.
        click(openOptions(map, map.getMarkers().get(0)), 2);
        assertShared(activity, R.string.share_other_location_subject,
                "Place 0: N\u00A051°30'36\", W\u00A00°6'0\"\nAddress: Street 0\n\nSent with Where Am I");
    }

    private static void assertShared(ShitLocationsActivity activity, int subject, String text) {
        // Both shares go through a chooser with request code 10 that wraps an ACTION_SEND carrying
        // a subject and text.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(10, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(activity.getString(subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // The place search (biased to the fix) finds a place; it gets an unsaved marker and the camera
    @Test
    public void searchMenuMarksTheFoundPlace() throws Exception {
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);

        clickMenuItem(activity, R.id.search);
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(11, search.requestCode);
        // The autocomplete overlay is built from the very intent the screen sent, typed into and
        // confirmed, and its result code and intent are handed back unchanged.
        Activity overlay = Robolectric.buildActivity(AutocompleteActivity.class, search.intent).setup().get();
        ((EditText) overlay.findViewById(android.R.id.edit)).setText("Park");
        overlay.findViewById(android.R.id.button1).performClick();
        waitUntil(overlay::isFinishing);
        shadowOf(activity).receiveResult(search.intent, shadowOf(overlay).getResultCode(), shadowOf(overlay).getResultIntent());
        idle();

        // The found place gets an unsaved marker, and the camera centres on it at zoom 15.
        Marker found = markerAt(map, new LatLng(51.55, -0.2));
        assertEquals(app.getString(R.string.unsaved_marker_title), found.getTitle());
        assertEquals(CameraPosition.fromLatLngZoom(new LatLng(51.55, -0.2), 15), map.getCameraPosition());
    }

    @Test
    public void savedLocationsMenuShowsTheReturnedPlace() throws Exception {
        GeofenceData[] saved = save(new double[] {51.51, -0.1, 300, 0}, new double[] {51.52, -0.2, 300, 0});
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);
        waitUntil(() -> map.getMarkers().size() == 2);

        clickMenuItem(activity, R.id.show_saved_locations);
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddressedLocationsListActivity.class.getName(), list.intent.getComponent().getClassName());
        assertEquals(12, list.requestCode);
        // A third place is saved while the list is open. Three markers show up after the result,
        // so the map reloads saved places when the result arrives.
        save(new double[] {51.53, -0.3, 300, 0});
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK, new Intent().putExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_SHOW_ON_MAP", saved[1]));
        waitUntil(() -> map.getMarkers().size() == 3);

        // The returned place's marker shows its info window, and the camera moves to it at zoom
        // 15.
        assertTrue(markerAt(map, new LatLng(51.52, -0.2)).isInfoWindowShown());
        assertEquals(CameraPosition.fromLatLngZoom(new LatLng(51.52, -0.2), 15), map.getCameraPosition());
    }

    // The menu item (current location) and a marker's option
    @Test
    public void streetViewOfTheCurrentLocationAndOfAMarker() {
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);

        clickMenuItem(activity, R.id.street_view_menu_item);
        Intent streetView = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreetViewActivity.class.getName(), streetView.getComponent().getClassName());
        // The current fix's coordinates go under the STREET_VIEW_LAT_LNG extra.
        assertEquals(new LatLng(51.5, -0.25),
                streetView.getParcelableExtra("com.cyvivel.isteppedinshit.StreetView.STREET_VIEW_LAT_LNG"));

        map.getOnMapLongClickListener().onMapLongClick(new LatLng(51.6, -0.3));
        // Option 3 of an unsaved marker is street view, which gets the marker's position.
        click(openOptions(map, markerAt(map, new LatLng(51.6, -0.3))), 3);
        streetView = shadowOf(activity).getNextStartedActivity();
        assertEquals(StreetViewActivity.class.getName(), streetView.getComponent().getClassName());
        assertEquals(new LatLng(51.6, -0.3),
                streetView.getParcelableExtra("com.cyvivel.isteppedinshit.StreetView.STREET_VIEW_LAT_LNG"));
    }

    @Test
    public void compassAndFriendsMenus() {
        ShitLocationsActivity activity = start().get();
        clickMenuItem(activity, R.id.compass);
        assertEquals(CompassActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickMenuItem(activity, R.id.friends_menu_item);
        assertEquals(FriendsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mapTypeButtonTogglesNormalAndHybrid() {
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);
        ImageButton button = activity.findViewById(R.id.change_map_type_button);

        // Each click flips between normal and hybrid and swaps the icon to match.
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals(R.mipmap.ic_satellite_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(R.mipmap.ic_satellite_off, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void precipitationButtonTogglesTheWeatherOverlay() {
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);
        ImageButton button = activity.findViewById(R.id.precipitation_button);
        View legend = activity.findViewById(R.id.precipitation_legend);
        // The starting fix is shown at zoom 15.
        assertEquals(15, map.getCameraPosition().zoom, 0);

        button.performClick();
        // Turning the overlay on adds one tile overlay at 0.1 transparency, zooms out to 6 and
        // shows the legend; turning it off removes the overlay and hides the legend.
        assertEquals(1, map.getTileOverlays().size());
        assertEquals(0.1f, map.getTileOverlays().get(0).getTransparency(), 0);
        assertEquals(6, map.getCameraPosition().zoom, 0);
        assertEquals(View.VISIBLE, legend.getVisibility());
        assertEquals(R.mipmap.ic_rain_on, shadowOf(button.getDrawable()).getCreatedFromResId());

        button.performClick();
        assertTrue(map.getTileOverlays().isEmpty());
        assertEquals(View.GONE, legend.getVisibility());
        assertEquals(R.mipmap.ic_rain_off, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    // The tiles are asked for by type, zoom, x, y
    @Test
    public void weatherTileUrls() {
        UrlTileProvider tiles = (UrlTileProvider) new WeatherTileProviderFactory(256, 256, "http://tiles/%1$s/%2$d/%3$d/%4$d.png")
                .createTileProvider(WeatherType.PRECIPITATION);
        // Format arguments in order: type name, zoom, x, y. getTileUrl(x 4, y 2, zoom 3) gives
        // …/precipitation/3/4/2.png.
        assertEquals("http://tiles/precipitation/3/4/2.png", tiles.getTileUrl(4, 2, 3).toString());
    }

    @Test
    public void coordinatesPanelHidesAndShows() {
        ShitLocationsActivity activity = start().get();
        View panel = activity.findViewById(R.id.coordinates_layout);
        View hide = activity.findViewById(R.id.hide_coordinates_button);
        View show = activity.findViewById(R.id.show_coordinates_button);

        hide.performClick();
        // Hide and show swap visibility, so exactly one of the two buttons is visible at a time.
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, hide.getVisibility());
        assertEquals(View.VISIBLE, show.getVisibility());
        show.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.VISIBLE, hide.getVisibility());
        assertEquals(View.GONE, show.getVisibility());
    }

    // Version; rate, donate and the pro app each open their page and close the dialog
    @Test
    public void aboutDialogLinks() {
        ShitLocationsActivity activity = start().get();
        // Parallel arrays. Each link is clicked in a freshly shown dialog, expecting a VIEW intent
        // to its page and the dialog closed.
        int[] links = {R.id.rate_view, R.id.donate_view, R.id.pro_app_view};
        String[] pages = {"market://details?id=" + app.getPackageName(), app.getString(R.string.patreon_page),
                "market://details?id=" + app.getString(R.string.where_am_i_pro_package_name)};
        for (int i = 0; i < links.length; i++) {
            // Called directly with a null view, in place of a click on the button whose handler it
            // is.
            activity.showAboutDialog(null);
            idle();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.version, "58"), ((TextView) dialog.findViewById(R.id.version)).getText().toString());
            dialog.findViewById(links[i]).performClick();
            Intent page = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(pages[i], page.getDataString());
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void popupMenuShowsIconsAndTheStyledHint() {
        ShitLocationsActivity activity = start().get();
        ListView list = showMenu(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            // Each row comes from getView, so icons can be checked without laying out the popup.
            View row = list.getAdapter().getView(i, null, list);
            ImageView icon = row.findViewById(androidx.appcompat.R.id.icon);
            if (item.getItemId() == R.id.add_marker_info_menu_item) {
                Spanned title = (Spanned) item.getTitle();
                // The hint item has no icon check; its title must be spanned at 0.8 relative size
                // in light grey.
                assertEquals(0.8f, title.getSpans(0, title.length(), RelativeSizeSpan.class)[0].getSizeChange(), 0);
                assertEquals(Color.LTGRAY, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
            } else {
                assertTrue(item.getTitle().toString(), icon != null && icon.getVisibility() == View.VISIBLE);
                assertNotNull(icon.getDrawable());
            }
        }
    }

    @Test
    public void stateSurvivesRecreation() {
        ActivityController<ShitLocationsActivity> controller = start();
        ShitLocationsActivity activity = controller.get();
        // Four changes before recreating: an unsaved marker, hybrid map type, hidden panel and
        // weather overlay.
        mapOf(activity).getOnMapLongClickListener().onMapLongClick(new LatLng(51.6, -0.3));
        activity.findViewById(R.id.change_map_type_button).performClick();
        activity.findViewById(R.id.hide_coordinates_button).performClick();
        activity.findViewById(R.id.precipitation_button).performClick();

        // recreate saves and restores instance state into a new activity, so the map is fetched
        // again from it.
        activity = controller.recreate().get();
        idle();
        GoogleMap map = mapOf(activity);
        assertEquals(app.getString(R.string.unsaved_marker_title), markerAt(map, new LatLng(51.6, -0.3)).getTitle());
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals(View.GONE, activity.findViewById(R.id.coordinates_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.show_coordinates_button).getVisibility());
        assertEquals(1, map.getTileOverlays().size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.precipitation_legend).getVisibility());
        // The camera keeps the overlay's zoom of 6, centred on the fix.
        assertEquals(CameraPosition.fromLatLngZoom(new LatLng(51.5, -0.25), 6), map.getCameraPosition());
    }

    // A place saved before the map is ready is centred once the map comes
    @Test
    public void placeSavedBeforeTheMapIsReadyIsCentredOnIt() {
        ActivityController<ShitLocationsActivity> controller = Robolectric.buildActivity(ShitLocationsActivity.class,
                new Intent(app, ShitLocationsActivity.class).putExtra("com.cyvivel.isteppedinshit.LOCATION", at(51.5, -0.25, 12.5f)));
        // Only create and start run, so the map isn't ready when the result arrives.
        ShitLocationsActivity activity = controller.create().start().get();
        GeofenceData inserted = new GeofenceData(7, 51.6, -0.3, "Street 7", "New", null, 200, false, false, UUID.randomUUID());
        // Delivers a details result with request code 20 before resume. The place has to be kept
        // until the map is ready.
        shadowOf(activity).callOnActivityResult(20, Activity.RESULT_OK, new Intent().putExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_INSERTED", inserted));
        controller.postCreate(null).resume().visible();

        GoogleMap map = mapOf(activity);
        // Once the map is ready, the camera centres on the stored place at zoom 15 and its info
        // window is open.
        assertEquals(CameraPosition.fromLatLngZoom(new LatLng(51.6, -0.3), 15), map.getCameraPosition());
        assertTrue(markerAt(map, new LatLng(51.6, -0.3)).isInfoWindowShown());
    }

    // The details screen's result: inserted (replacing its unsaved marker), updated, deleted
    @Test
    public void detailsResultsUpdateTheMap() throws Exception {
        GeofenceData saved = save(new double[] {51.51, -0.1, 300, 0})[0];
        ShitLocationsActivity activity = start().get();
        GoogleMap map = mapOf(activity);
        waitUntil(() -> map.getMarkers().size() == 1);
        map.getOnMapLongClickListener().onMapLongClick(new LatLng(51.6, -0.3));
        String extra = "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_";

        // View on the unsaved marker opens details. The result carries the inserted place with
        // original id -2, which replaces the unsaved marker, so the count stays at 2.
        click(openOptions(map, markerAt(map, new LatLng(51.6, -0.3))), 0);
        GeofenceData inserted = new GeofenceData(7, 51.6, -0.3, "Street 7", "New", null, 200, false, false, UUID.randomUUID());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra(extra + "INSERTED", inserted)
                .putExtra("com.cyvivel.isteppedinshit.addressedLocations.ORIGINAL_ADDRESSED_LOCATION_ID", -2L));
        assertEquals(2, map.getMarkers().size());
        assertEquals("New", markerAt(map, new LatLng(51.6, -0.3)).getTitle());
        assertTrue(markerAt(map, new LatLng(51.6, -0.3)).isInfoWindowShown());

        click(openOptions(map, markerAt(map, new LatLng(51.51, -0.1))), 0);
        // The same timestamp and uuid identify the saved place. Alert is now true, so a circle
        // appears, the title changes and the camera moves to it.
        GeofenceData updated = new GeofenceData(saved.getTimestamp(), 51.51, -0.1, "Street 0", "Renamed", null, 300, true,
                false, saved.getUuid());
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(extra + "UPDATED", updated));
        assertEquals("Renamed", markerAt(map, new LatLng(51.51, -0.1)).getTitle());
        assertEquals(2, map.getMarkers().size());
        assertEquals(1, map.getCircles().size());
        assertEquals(CameraPosition.fromLatLngZoom(new LatLng(51.51, -0.1), 15), map.getCameraPosition());

        click(openOptions(map, markerAt(map, new LatLng(51.51, -0.1))), 0);
        // The DELETED result carries only the timestamp; both the marker and its circle go.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(extra + "DELETED", saved.getTimestamp()));
        assertNull(markerAt(map, new LatLng(51.51, -0.1)));
        assertTrue(map.getCircles().isEmpty());
    }
}
