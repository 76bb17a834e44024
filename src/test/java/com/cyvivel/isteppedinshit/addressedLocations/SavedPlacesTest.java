/*
 * Drives the saved-places list and details activities under Robolectric against the app's SQLite
 * store. Each test seeds places through a repository opened on the same application, starts a
 * screen and acts on it through clicks, menus and dialogs. It then checks both the returned result
 * intents and what the repository holds afterwards. Helpers lay out the RecyclerView so rows
 * exist, find popup menus through the window manager, and read share and street view intents.
 * Geofence behaviour is checked by reporting location fixes and watching which service the app
 * starts.
 */
package com.cyvivel.isteppedinshit.addressedLocations;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails.AddressedLocationDetailsActivity;
import com.cyvivel.isteppedinshit.addressedLocations.addressedLocationList.AddressedLocationsListActivity;
import com.cyvivel.isteppedinshit.c.GeofenceData;
import com.cyvivel.isteppedinshit.database.LocationDatabaseHelper;
import com.cyvivel.isteppedinshit.database.LocationSchema;
import com.cyvivel.isteppedinshit.geofencing.GeofenceTransitionsNotificationIntentService;
import com.cyvivel.isteppedinshit.geofencing.GeofencingApiImpl;
import com.cyvivel.isteppedinshit.geofencing.GeofencingServiceImpl;
import com.cyvivel.isteppedinshit.locations.LocationRepository;
import com.cyvivel.isteppedinshit.locations.SqliteLocationRepository;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApiImpl;
import com.cyvivel.isteppedinshit.streetView.StreetViewActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.UUID;

import static com.cyvivel.isteppedinshit.Fixes.report;
import static com.cyvivel.isteppedinshit.Background.waitUntil;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The saved-locations list and the details screen. */
@RunWith(RobolectricTestRunner.class)
public class SavedPlacesTest {
    /**
     * Prefix that the list and details screens put before every extra key, e.g. EXTRA +
     * "ALLOW_DELETE".
     */
    private static final String EXTRA = "com.cyvivel.isteppedinshit.addressedLocations.";
    private static final String LAT_LNG = "com.cyvivel.isteppedinshit.StreetView.STREET_VIEW_LAT_LNG";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opens the same application's database that the screens use, so places inserted here appear
     * in them and their writes can be read back through repo.
     */
    private final LocationDatabaseHelper database = new LocationDatabaseHelper(app, new LocationSchema());
    private final LocationRepository repo = new SqliteLocationRepository(database);

    @Before
    public void grantLocation() {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void closeDatabase() {
        // Closed after each test; every test starts with no saved places, which the first list
        // test relies on.
        database.close();
    }

    /** The panorama text of the street view screen started with this intent. */
    static String streetView(Intent intent) {
        // The target is checked before the screen is built, so a wrong target fails here rather
        // than as a cast error further down.
        assertEquals(StreetViewActivity.class.getName(), intent.getComponent().getClassName());
        AppCompatActivity screen = Robolectric.buildActivity(StreetViewActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        // The panorama fragment's view is read as a TextView; callers compare its text with
        // LatLng.toString() of the coordinates the intent carried.
        return ((TextView) screen.getSupportFragmentManager().findFragmentById(R.id.street_view_panorama).getView())
                .getText().toString();
    }

    private GeofenceData insert(String name, boolean enter, int radius) {
        // Every seeded place sits at 51.5, -0.25 with one address and description, so tests tell
        // places apart by name. A place seeded with true reads back as active.
        return repo.insert(51.5, -0.25, "1 High St", name, "blue door", radius, enter, false, UUID.randomUUID());
    }

    private AddressedLocationsListActivity list() throws InterruptedException {
        AddressedLocationsListActivity list = Robolectric.buildActivity(AddressedLocationsListActivity.class).setup().get();
        // Rows exist only once the loading text is GONE, so callers read rows only after this
        // returns.
        waitUntil(() -> list.findViewById(R.id.loading_text_view).getVisibility() == View.GONE);
        return list;
    }

    private static View row(Activity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // A forced measure and layout at an exact 1000 by 2000 px binds view holders for the
        // adapter's current contents, and calling it again after a change rebinds them. A position
        // with no holder in that area gives null, and .itemView then throws.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 2000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens a row's popup menu and taps the item. */
    private static void rowMenu(Activity list, int position, int itemId) {
        row(list, position).findViewById(R.id.menu_button).performClick();
        // The popup opens in its own window; the window manager lists views in the order they were
        // added, so the last one is this popup.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(list.getWindowManager())).getViews();
        // findList returns the first ListView in depth-first order inside the popup, which holds
        // the menu items.
        ListView items = findList(windows.get(windows.size() - 1));
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Each adapter item is the MenuItem itself, so matching its id picks the row. If no id
            // matches, nothing is clicked and the caller's later asserts fail.
            if (((android.view.MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                items.performItemClick(null, i, 0);
            }
        }
        // Runs the menu action's posted work, such as starting an activity or showing a dialog,
        // before the caller looks for it.
        shadowOf(getMainLooper()).idle();
    }

    private static ListView findList(View view) {
        // Returns null when no ListView is found; rowMenu would then throw on getAdapter.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shared text of a share chooser started for a result with the given request code. */
    static String sharedText(Activity activity, int requestCode) {
        // Takes the oldest unread start-for-result, so each share must be read before the next
        // one. The request code tells which screen asked: 10 from the list, 50 from details.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, chooser.requestCode);
        // The chooser wraps the ACTION_SEND intent, which holds the text, in EXTRA_INTENT.
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void assertSharesAddress(String text, String name, String address) {
        // Coordinates come out in degrees, minutes and seconds with a no-break space after the
        // hemisphere letter. 51.5 becomes N 51°30'0", and -0.25 becomes W 0°15'0", the sign
        // turning into W.
        assertTrue(text, text.startsWith(name + ": N\u00A051°30'0\", W\u00A00°15'0\""));
        assertTrue(text, text.contains("Address: " + address));
        // Every seeded description contains "door", so this shows the description is never shared.
        assertFalse(text, text.contains("door"));
    }

    private AddressedLocationDetailsActivity details(GeofenceData place, boolean fromList) {
        Intent intent = new Intent(app, AddressedLocationDetailsActivity.class).putExtra(EXTRA + "ADDRESSED_LOCATION_TO_DETAIL", place);
        // The list grants delete and show-on-map; without both extras the details menu hides those
        // two actions.
        if (fromList) intent.putExtra(EXTRA + "ALLOW_DELETE", true).putExtra(EXTRA + "ALLOW_SHOW_ON_MAP", true);
        return Robolectric.buildActivity(AddressedLocationDetailsActivity.class, intent).setup().get();
    }

    private static void type(Activity details, int id, String text) {
        ((EditText) details.findViewById(id)).setText(text);
    }

    private static Intent saved(Activity details) throws InterruptedException {
        // The save does not finish the screen within the click, so the wait is needed before the
        // result code is read.
        shadowOf(details).clickMenuItem(R.id.action_save_addressed_location);
        waitUntil(details::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        return shadowOf(details).getResultIntent();
    }

    /** Moves the device away from the place and back; true if a geofence transition reached the service. */
    private boolean geofenceFires() {
        // Clears earlier service starts so only a start caused by these two fixes is seen.
        shadowOf(app).clearStartedServices();
        // One degree of latitude is about 111 km, so 52.5 lies outside even the largest 100 km
        // radius, and 51.5 is back at the place.
        for (double lat : new double[]{52.5, 51.5}) {
            report(lat, -0.25, 5);
        }
        Intent service = shadowOf(app).getNextStartedService();
        // Only the first start is checked, and only by target class, not by transition kind.
        return service != null
                && service.getComponent().getClassName().equals(GeofenceTransitionsNotificationIntentService.class.getName());
    }

    /** Rows, empty text, a row opens details and takes its result, the map button. */
    @Test
    public void listShowsPlacesByNameAndOpensThem() throws Exception {
        // Opened before anything is inserted, so it shows the empty-state text.
        AddressedLocationsListActivity empty = list();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_saved_locations_text_view).getVisibility());

        GeofenceData bravo = insert("Bravo", false, 200);
        insert("Alpha", false, 200);
        // Rows sort by name: Bravo was inserted first yet shows second.
        AddressedLocationsListActivity list = list();
        assertEquals(View.GONE, list.findViewById(R.id.no_saved_locations_text_view).getVisibility());
        assertEquals("Alpha", text(row(list, 0), R.id.location_name));
        assertEquals("Bravo", text(row(list, 1), R.id.location_name));
        assertEquals("1 High St", text(row(list, 1), R.id.address));

        // Tapping a row opens details for a result with request code 20 and both permission extras
        // set.
        row(list, 1).performClick();
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(20, open.requestCode);
        assertEquals(AddressedLocationDetailsActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals("Bravo", ((GeofenceData) open.intent.getSerializableExtra(EXTRA + "ADDRESSED_LOCATION_TO_DETAIL")).getName());
        assertTrue(open.intent.getBooleanExtra(EXTRA + "ALLOW_DELETE", false));
        assertTrue(open.intent.getBooleanExtra(EXTRA + "ALLOW_SHOW_ON_MAP", false));

        // The details screen returns the edited place: the row shows its address, not its description.
        GeofenceData edited = new GeofenceData(bravo.getTimestamp(), 51.5, -0.25, "2 Low Rd", "Bravo", "red door", 200, false, false, bravo.getUuid());
        // Delivering the result changes row 1 to the returned place; row() lays the list out again
        // so the rebound row shows the new address, not "red door".
        shadowOf(list).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra(EXTRA + "ADDRESSED_LOCATION_UPDATED", edited));
        assertEquals("2 Low Rd", text(row(list, 1), R.id.address));

        // The map button finishes the list with the place as a RESULT_OK extra instead of starting
        // an activity.
        row(list, 0).findViewById(R.id.show_on_map_button).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("Alpha", ((GeofenceData) shadowOf(list).getResultIntent()
                .getSerializableExtra(EXTRA + "ADDRESSED_LOCATION_TO_SHOW_ON_MAP")).getName());
    }

    /** The row menu. */
    @Test
    public void rowMenuViewsStreetViewSharesDeletesAndShows() throws Exception {
        insert("Alpha", false, 200);
        GeofenceData zed = insert("Zed", true, 200);
        AddressedLocationsListActivity list = list();

        // Zed sorts after Alpha, so position 1 is Zed.
        rowMenu(list, 1, R.id.view_menu_item);
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(20, open.requestCode);
        assertEquals("Zed", ((GeofenceData) open.intent.getSerializableExtra(EXTRA + "ADDRESSED_LOCATION_TO_DETAIL")).getName());

        // Street view starts with a plain startActivity, not for a result, and carries the place's
        // coordinates.
        rowMenu(list, 1, R.id.street_view_menu_item);
        Intent streetView = shadowOf(list).getNextStartedActivity();
        assertEquals(new LatLng(51.5, -0.25), streetView.getParcelableExtra(LAT_LNG));
        assertEquals(new LatLng(51.5, -0.25).toString(), streetView(streetView));

        rowMenu(list, 1, R.id.share_menu_item);
        assertSharesAddress(sharedText(list, 10), "Zed", "1 High St");

        // Deletion waits for the positive button of the confirmation dialog. The removal completes
        // later, so the test waits until the adapter is down to one row before checking the store.
        rowMenu(list, 1, R.id.delete_menu_item);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        assertNull(repo.findById(zed.getTimestamp()));
        assertEquals(app.getString(R.string.geofence_removed), ShadowToast.getTextOfLatestToast());

        // After the delete Alpha is the only row, at position 0.
        rowMenu(list, 0, R.id.show_on_map_menu_item);
        assertTrue(list.isFinishing());
        assertEquals("Alpha", ((GeofenceData) shadowOf(list).getResultIntent()
                .getSerializableExtra(EXTRA + "ADDRESSED_LOCATION_TO_SHOW_ON_MAP")).getName());
    }

    @Test
    public void newPlaceIsSavedWithGeofenceAndReturnedAsInserted() throws Exception {
        // A place with a negative timestamp that the repository does not hold, opened without the
        // delete or map extras.
        AddressedLocationDetailsActivity details = details(
                new GeofenceData(-3, 51.5, -0.25, "1 High St", "", "blue door", 200, false, false, UUID.randomUUID()), false);
        type(details, R.id.location_name_edit_text, "Home");
        // One click turns the proximity switch on, which ticks both boxes, so the stored place is
        // active and repeating.
        details.findViewById(R.id.proximity_alert_switch).performClick();

        Intent result = saved(details);
        // The original timestamp comes back unchanged beside the inserted place, which is found in
        // the store under its own timestamp.
        assertEquals(-3, result.getLongExtra(EXTRA + "ORIGINAL_ADDRESSED_LOCATION_ID", 0));
        GeofenceData inserted = (GeofenceData) result.getSerializableExtra(EXTRA + "ADDRESSED_LOCATION_INSERTED");
        GeofenceData stored = repo.findById(inserted.getTimestamp());
        assertEquals("Home", stored.getName());
        // getId reads back the address text and getAddress the description, in repo.insert's
        // argument order.
        assertEquals("1 High St", stored.getId());
        assertEquals("blue door", stored.getAddress());
        assertTrue(stored.isActive() && stored.isRepeating());
        assertEquals(app.getString(R.string.geofence_added), ShadowToast.getTextOfLatestToast());
        // The save registered a geofence, so the away-and-back fixes reach the transition service.
        assertTrue(geofenceFires());
    }

    @Test
    public void invalidNameLatitudeOrLongitudeIsRefused() throws Exception {
        AddressedLocationDetailsActivity details = details(
                new GeofenceData(-1, 0, 0, "", "", "", 200, false, false, UUID.randomUUID()), false);
        // The fields are fixed one by one, each save showing the next error: first an empty name,
        // then latitude 90.5 above 90, then longitude 180.5 above 180, while -90 passes as the
        // limit.
        type(details, R.id.location_name_edit_text, "");
        shadowOf(details).clickMenuItem(R.id.action_save_addressed_location);
        assertEquals(app.getString(R.string.empty_name), ((TextInputLayout) details.findViewById(R.id.location_name_input_layout)).getError());

        type(details, R.id.location_name_edit_text, "Home");
        type(details, R.id.latitude_edit_text, "90.5");
        shadowOf(details).clickMenuItem(R.id.action_save_addressed_location);
        assertEquals(app.getString(R.string.invalid_latitude), ((TextInputLayout) details.findViewById(R.id.latitude_input_layout)).getError());

        type(details, R.id.latitude_edit_text, "-90");
        type(details, R.id.longitude_edit_text, "180.5");
        shadowOf(details).clickMenuItem(R.id.action_save_addressed_location);
        assertEquals(app.getString(R.string.invalid_longitude), ((TextInputLayout) details.findViewById(R.id.longitude_input_layout)).getError());
        // The field in error takes focus.
        assertTrue(details.findViewById(R.id.longitude_edit_text).hasFocus());

        // Gives a late save time to land and runs posted work, then checks that the screen stayed
        // open and nothing was written.
        Thread.sleep(100);
        shadowOf(getMainLooper()).idle();
        assertFalse(details.isFinishing());
        assertTrue(repo.findAll().isEmpty());
    }

    @Test
    public void editedPlaceIsUpdatedAndItsGeofenceFollows() throws Exception {
        GeofenceData home = insert("Home", true, 200);
        AddressedLocationDetailsActivity details = details(home, true);
        type(details, R.id.address_edit_text, "2 Low Rd");
        type(details, R.id.description_edit_text, "red door");
        ((NumberPicker) details.findViewById(R.id.radius_number_picker)).setValue(14);

        // Picker index 14 is the last of 15 values, "100km", so the saved place comes back with
        // radius 100000 m.
        GeofenceData updated = (GeofenceData) saved(details).getSerializableExtra(EXTRA + "ADDRESSED_LOCATION_UPDATED");
        // An update keeps the place's timestamp as its identity.
        assertEquals(home.getTimestamp(), updated.getTimestamp());
        GeofenceData stored = repo.findById(home.getTimestamp());
        assertEquals("2 Low Rd", stored.getId());
        assertEquals("red door", stored.getAddress());
        assertEquals(100000, stored.getRadius());
        // The toast says the geofence was added because the edited place is still active.
        assertEquals(app.getString(R.string.geofence_added), ShadowToast.getTextOfLatestToast());
        assertTrue(geofenceFires());

        // Reopened, the edited place reads back 100km and shares its address.
        AddressedLocationDetailsActivity again = details(stored, true);
        NumberPicker radius = again.findViewById(R.id.radius_number_picker);
        // A stored radius maps back to a picker index: 100000 m is index 14, shown as "100km".
        assertEquals("100km", radius.getDisplayedValues()[radius.getValue()]);
        shadowOf(again).clickMenuItem(R.id.action_share);
        // Request code 50 marks a share from details; the shared address is the edited one.
        assertSharesAddress(sharedText(again, 50), "Home", "2 Low Rd");

        // Switching off stores an inactive place, removes its geofence and shows the removed
        // toast.
        again.findViewById(R.id.proximity_alert_switch).performClick();
        saved(again);
        assertFalse(repo.findById(home.getTimestamp()).isActive());
        assertEquals(app.getString(R.string.geofence_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(geofenceFires());
    }

    @Test
    public void deleteConfirmedRemovesRowAndGeofence() throws Exception {
        GeofenceData home = insert("Home", true, 200);
        // Registers a geofence directly, with the place's timestamp as request id, so the delete
        // has one to remove; both callbacks do nothing.
        new GeofencingServiceImpl(app, new DefaultErrorLogger(), new GeofencingApiImpl(), new PendingIntentApiImpl(),
                GeofenceTransitionsNotificationIntentService.class).addGeofence(Long.toString(home.getTimestamp()),
                new LatLng(51.5, -0.25), 200, 1, 1, -1L, ok -> { }, e -> { });
        AddressedLocationDetailsActivity details = details(home, true);

        // Deleting a stored place asks first and acts only on the positive button.
        shadowOf(details).clickMenuItem(R.id.action_delete_addressed_location);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(details::isFinishing);
        // The result returns the deleted place's timestamp as a long.
        assertEquals(home.getTimestamp(), shadowOf(details).getResultIntent().getLongExtra(EXTRA + "ADDRESSED_LOCATION_DELETED", 0));
        assertNull(repo.findById(home.getTimestamp()));
        assertEquals(app.getString(R.string.geofence_removed), ShadowToast.getTextOfLatestToast());
        assertFalse(geofenceFires());
    }

    @Test
    public void unsavedPlaceDeletedWithoutDialog_andMenuHidesDeleteAndMapUnlessAllowed() throws Exception {
        AddressedLocationDetailsActivity fromMap = details(
                new GeofenceData(-5, 1, 2, "", "Spot", "", 200, false, false, UUID.randomUUID()), false);
        // Runs posted work so the toolbar menu is built before its items are read.
        shadowOf(getMainLooper()).idle();
        android.view.Menu menu = ((Toolbar) fromMap.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_delete_addressed_location).isVisible());
        assertFalse(menu.findItem(R.id.action_show_on_map).isVisible());

        // The same unsaved place, now with delete allowed: the delete finishes the screen at once,
        // with no dialog shown.
        Intent unsaved = new Intent(app, AddressedLocationDetailsActivity.class)
                .putExtra(EXTRA + "ADDRESSED_LOCATION_TO_DETAIL", new GeofenceData(-5, 1, 2, "", "Spot", "", 200, false, false, UUID.randomUUID()))
                .putExtra(EXTRA + "ALLOW_DELETE", true);
        AddressedLocationDetailsActivity details = Robolectric.buildActivity(AddressedLocationDetailsActivity.class, unsaved).setup().get();
        shadowOf(details).clickMenuItem(R.id.action_delete_addressed_location);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(details.isFinishing());
        assertEquals(-5, shadowOf(details).getResultIntent().getLongExtra(EXTRA + "ADDRESSED_LOCATION_DELETED", 0));
    }

    @Test
    public void proximitySwitchBoxesAndRadiusPicker() {
        // Radius 100000 puts the picker on its last value. The flags false, true show the switch
        // on with only the exiting box ticked.
        AddressedLocationDetailsActivity details = details(
                new GeofenceData(5, 1, 2, "", "Far", "", 100000, false, true, UUID.randomUUID()), false);
        Switch proximity = details.findViewById(R.id.proximity_alert_switch);
        android.widget.CheckBox enter = details.findViewById(R.id.notify_geofence_entering_check_box);
        android.widget.CheckBox exit = details.findViewById(R.id.notify_geofence_exiting_check_box);
        View alertLayout = details.findViewById(R.id.proximity_alert_layout);
        NumberPicker radius = details.findViewById(R.id.radius_number_picker);

        assertTrue(proximity.isChecked());
        assertEquals(View.VISIBLE, alertLayout.getVisibility());
        assertFalse(enter.isChecked());
        assertTrue(exit.isChecked());
        assertEquals(15, radius.getDisplayedValues().length);
        assertEquals("200m", radius.getDisplayedValues()[radius.getMinValue()]);
        assertEquals("100km", radius.getDisplayedValues()[radius.getMaxValue()]);
        assertEquals("100km", radius.getDisplayedValues()[radius.getValue()]);

        // Turning the switch off hides the alert layout and unticks both boxes. Turning it back on
        // ticks both, not the earlier single one.
        proximity.performClick();
        assertEquals(View.GONE, alertLayout.getVisibility());
        assertFalse(enter.isChecked() || exit.isChecked());
        proximity.performClick();
        assertEquals(View.VISIBLE, alertLayout.getVisibility());
        assertTrue(enter.isChecked() && exit.isChecked());
    }

    /** Share: see the edited place's test. */
    @Test
    public void detailsMenuStreetViewAndShowOnMap() {
        // Seeded with false, so the place has no active alert.
        GeofenceData home = insert("Home", false, 200);
        AddressedLocationDetailsActivity details = details(home, true);

        shadowOf(details).clickMenuItem(R.id.show_street_view);
        Intent streetView = shadowOf(details).getNextStartedActivity();
        assertEquals(new LatLng(51.5, -0.25).toString(), streetView(streetView));

        // Show on map returns the place under ADDRESSED_LOCATION_SHOW, a different key from the
        // list's ADDRESSED_LOCATION_TO_SHOW_ON_MAP.
        shadowOf(details).clickMenuItem(R.id.action_show_on_map);
        assertTrue(details.isFinishing());
        assertEquals(home.getTimestamp(), ((GeofenceData) shadowOf(details).getResultIntent()
                .getSerializableExtra(EXTRA + "ADDRESSED_LOCATION_SHOW")).getTimestamp());
    }
}
