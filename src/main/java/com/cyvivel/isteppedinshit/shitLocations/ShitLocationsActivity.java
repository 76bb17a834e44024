/*
 * Drives the main map screen: the latest location fix appears as decimal and formatted coordinates
 * with accuracy and an address, and saved locations, unsaved markers and friends' locations share
 * one map. Fixes enter through onLocationReceived into handleLocation, which requests an address
 * only while the network is up and the screen resumed; the answer returns through onResult. Saved
 * locations load asynchronously from SQLite into savedLocationsMap, while unsaved markers sit in
 * unsavedMarkers with negative timestamps. Saving, editing, deleting and searching round-trip
 * through other activities whose results return to onActivityResult by request code.
 */
package com.cyvivel.isteppedinshit.shitLocations;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.cyvivel.isteppedinshit.BaseLocationActivity;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.b.AboutDialog;
import com.cyvivel.isteppedinshit.b.LinkOpener;
import com.cyvivel.isteppedinshit.b.LinkProvider;
import com.cyvivel.isteppedinshit.address.AddressLookup;
import com.cyvivel.isteppedinshit.address.AddressRequester;
import com.cyvivel.isteppedinshit.address.AddressResult;
import com.cyvivel.isteppedinshit.address.AddressService;
import com.cyvivel.isteppedinshit.address.AddressStatus;
import com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails.AddressedLocationDetailsActivity;
import com.cyvivel.isteppedinshit.addressedLocations.addressedLocationList.AddressedLocationsListActivity;
import com.cyvivel.isteppedinshit.auth.FirebaseAuthWrapper;
import com.cyvivel.isteppedinshit.compass.CompassActivity;
import com.cyvivel.isteppedinshit.database2.FollowedFriendsFetcher;
import com.cyvivel.isteppedinshit.database2.UserLocationListenerFactoryImpl;
import com.cyvivel.isteppedinshit.userstore.DatabaseProvider;
import com.cyvivel.isteppedinshit.userstore.FirebaseDatabaseProvider;
import com.cyvivel.isteppedinshit.friends.FriendsActivity;
import com.cyvivel.isteppedinshit.friends.n.FacebookGraphApi;
import com.cyvivel.isteppedinshit.friends.n.FriendDetailsFetcherImpl;
import com.cyvivel.isteppedinshit.friends.n.FriendsUpdateScheduler;
import com.cyvivel.isteppedinshit.friends.n.GraphApi;
import com.cyvivel.isteppedinshit.g.FunctionsProvider;
import com.cyvivel.isteppedinshit.g.LocationBroadcastNotification;
import com.cyvivel.isteppedinshit.geofencing.GeofenceTransitionsNotificationIntentService;
import com.cyvivel.isteppedinshit.geofencing.GeofencingApiImpl;
import com.cyvivel.isteppedinshit.geofencing.GeofencingService;
import com.cyvivel.isteppedinshit.geofencing.GeofencingServiceImpl;
import com.cyvivel.isteppedinshit.maps.MarkerInfoWindowAdapter;
import com.cyvivel.isteppedinshit.location.ActivityLocationSharer;
import com.cyvivel.isteppedinshit.location.CoordinateFormatter;
import com.cyvivel.isteppedinshit.location.DmsCoordinateFormatter;
import com.cyvivel.isteppedinshit.location.FusedLocationApi;
import com.cyvivel.isteppedinshit.location.FusedLocationApiImpl;
import com.cyvivel.isteppedinshit.location.LocationSharer;
import com.cyvivel.isteppedinshit.c.GeofenceData;
import com.cyvivel.isteppedinshit.locations.DeleteLocationController;
import com.cyvivel.isteppedinshit.locations.LoadLocationsTask;
import com.cyvivel.isteppedinshit.locations.LocationRemovalRequester;
import com.cyvivel.isteppedinshit.locations.LocationRepository;
import com.cyvivel.isteppedinshit.locations.RemovalCallback;
import com.cyvivel.isteppedinshit.locations.SqliteLocationRepository;
import com.cyvivel.isteppedinshit.database.LocationDatabaseHelper;
import com.cyvivel.isteppedinshit.database.LocationSchema;
import com.cyvivel.isteppedinshit.o.f.ConnectivityListener;
import com.cyvivel.isteppedinshit.o.f.ConnectivityNetworkWatcher;
import com.cyvivel.isteppedinshit.o.f.NetworkWatcher;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApiImpl;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.ColorSymbolGenerator;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendLocation;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendsLegendView;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendsLocationsDispatcher;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendsLocationsDispatcherImpl;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendsLocationsMarkers;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.FriendsLocationsService;
import com.cyvivel.isteppedinshit.shitLocations.friendsmap.LocationService;
import com.cyvivel.isteppedinshit.streetView.StreetViewActivity;
import com.cyvivel.isteppedinshit.q.WeatherTileProviderFactory;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * Acts as its own map-ready, address, connectivity, info-window, long-click and popup-menu
 * listener, so every callback below reads and writes this activity's fields directly.
 */
public class ShitLocationsActivity extends BaseLocationActivity implements OnMapReadyCallback, AddressRequester,
        ConnectivityListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMapLongClickListener, PopupMenu.OnMenuItemClickListener {

    /***************************
     * FIELDS
     **************************/

    private AddressService addressLookup = new AddressLookup(this);
    /**
     * Prints raw latitude and longitude with up to six fractional digits and at least one integer
     * digit, e.g. 12.3456789 as 12.345679 and 0.5 as 0.5; its decimal separator is also handed to
     * the DMS formatter in onCreate.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.######");
    private FusedLocationApi fusedLocationApi = new FusedLocationApiImpl();
    /**
     * This activity is both context and listener, so a reconnect calls onNetworkAvailable; it is
     * started only by refreshAddress when offline and stopped in onPause and onDestroy.
     */
    private NetworkWatcher connectionMonitor =
            new ConnectivityNetworkWatcher(this /* context */, this /* listener */);
    private CoordinateFormatter coordinateFormatter;
    /**
     * Last successfully looked-up address: showAddress sets it and showAddressError clears it to
     * null, and it is the address saveCurrentLocation and shareLocation attach to the current fix.
     */
    private String currentAddress;
    /**
     * Only ever set to true, in onNetworkAvailable, so after the first reported connection
     * handleLocation may request addresses.
     */
    private boolean addressLookupEnabled;
    /**
     * Set when handleLocation starts a lookup and cleared in onResult, so handleLocation starts no
     * second lookup while one is outstanding.
     */
    private boolean addressLookupPending;
    /**
     * Starts true, so on a fresh screen setCoordinatesVisible(true) returns early and changes no
     * views.
     */
    private boolean coordinatesVisible = true;
    /**
     * Most recent non-null fix; null until the first fix arrives, which is why save, share and
     * street view then show an unknown-location toast.
     */
    private Location currentLocation;
    /**
     * logger comes from BaseLocationActivity. Superclass fields are initialized before these
     * field initializers run.
     */
    private final GeofencingService geofenceManager = new GeofencingServiceImpl(this, logger,
            new GeofencingApiImpl(), new PendingIntentApiImpl(),
            GeofenceTransitionsNotificationIntentService.class);
    /**
     * Shared by geofenceController for deletions and by loadSavedLocations for reads.
     */
    private final LocationRepository geofenceStore = new SqliteLocationRepository(
            new LocationDatabaseHelper(this, new LocationSchema()));
    /**
     * Deletes a saved location and its geofence, then reports back through a RemovalCallback; used
     * only by deleteAddressedLocation.
     */
    private final LocationRemovalRequester geofenceController = new DeleteLocationController(
            logger, this, geofenceStore, geofenceManager);
    /**
     * Markers placed by long-press or place search and not yet saved; built in onCreate because it
     * needs the restored bundle. Their negative timestamps are how removeSavedLocation routes
     * removals here.
     */
    private LocationLayer unsavedMarkers;
    /**
     * Receives the GoogleMap in onMapReady and from then on holds the saved-location markers, map
     * type, camera and the weather tile overlay toggled by setPrecipitation.
     */
    private final LocationMapController savedLocationsMap = new LocationMapController(
            new WeatherTileProviderFactory(256, 256,
                    "http://tile.openweathermap.org/map/%1$s/%2$d/%3$d/%4$d.png?appid=YOUR_OPENWEATHERMAP_APP_ID"),
            new GoogleMapMarkerLayer(this));
    private final GraphApi graphApi = new FacebookGraphApi();
    /**
     * Built in onCreate because it needs coordinateFormatter, which is created there.
     */
    private LocationSharer shareHelper;
    private final DatabaseProvider databaseProvider = new FirebaseDatabaseProvider();
    /**
     * Assigned inside createFriendsLocationsService, handed the map in onMapReady, and passed as
     * the same instance to the friends service.
     */
    private FriendsLocationsDispatcher friendsLocationsDispatcher;
    private LocationService friendsLocationsService;
    private final LinkProvider linkProvider = new LinkOpener();
    /**
     * True from onCreate or onResume until onPause; handleLocation checks it so no address lookup
     * starts while paused.
     */
    private boolean resumed = false;
    private TextView latitudeTextView;
    private TextView degreesLatitudeTextView;
    private TextView longitudeTextView;
    private TextView degreesLongitudeTextView;
    private TextView accuracyTextView;
    private TextView addressTextView;
    private LinearLayout coordinatesLayout;
    private ImageButton changeMapTypeButton;
    private ImageButton hideCoordinatesButton;
    private ImageButton showCoordinatesButton;
    private ImageButton precipitationButton;
    private ImageView precipitationLegend;

    /***************************
     * PUBLIC AND PROTECTED METHODS
     **************************/

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (marker == null) return;

        // The tag decides the action: friends' markers carry a FriendLocation and open nothing,
        // while saved and unsaved markers carry GeofenceData.
        Object tag = marker.getTag();
        // Compares the exact class, so only a FriendLocation itself is skipped here.
        if (tag != null && tag.getClass() == FriendLocation.class) {
            return;
        }

        GeofenceData location = (GeofenceData) tag;
        // A marker without a tag opens no dialog.
        if (location == null) return;
        showLocationOptions(location);
    }

    public void changeMapType(View v) {
        // Toggles between normal and hybrid; any type other than normal, including one restored
        // from the bundle, switches to normal.
        int toChangeTo = savedLocationsMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL
                ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL;
        setMapType(toChangeTo);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // A SecurityException from setMap puts the red permission message in the address slot, and
        // setup still continues below.
        try {
            savedLocationsMap.setMap(googleMap);
        } catch (SecurityException e) {
            showAddressError(
                    getResources().getString(R.string.location_permission_denied)
            );
        }

        // Without a map no listeners, layers or control positioning are set up and saved locations
        // are not loaded.
        if (googleMap == null) {
            return;
        }

        // Info-window clicks and long-presses come back to onInfoWindowClick and onMapLongClick of
        // this activity.
        googleMap.setOnInfoWindowClickListener(this);
        googleMap.setOnMapLongClickListener(this);
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter(getLayoutInflater()));

        positionZoomControls();
        // Both layers get the same map, so unsaved and friends' markers draw alongside the saved
        // ones.
        unsavedMarkers.attachMap(googleMap);
        friendsLocationsDispatcher.setMap(googleMap);

        // load saved locations upon initial map load
        loadSavedLocations(null);
    }

    @Override
    public void onNetworkAvailable() {
        // From here on handleLocation may start address lookups.
        addressLookupEnabled = true;
        // A new ad request is sent each time connectivity is reported, which includes every resume
        // while online.
        loadAd();

        // Requests an address for the last fix at once instead of waiting for the next fix; this
        // path does not set addressLookupPending.
        if (currentLocation != null) {
            addressLookup.requestAddress(new LatLng(currentLocation.getLatitude(),
                    currentLocation.getLongitude()), this);
        }
        // The friends service is started only here, and it is stopped in onPause. After a resume it
        // runs again only once refreshAddress finds a connection or connectivity returns.
        friendsLocationsService.start();
    }

    public void hideCoordinatesAndAddress(View v) {
        setCoordinatesVisible(false);
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        addUnsavedMarker(latLng);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 20 comes from openLocationDetails. The three extras are tried in order and
        // the first present wins, so an insert is never also handled as an update or delete.
        if (requestCode == 20) {
            if (resultCode == Activity.RESULT_OK) {
                if (handleLocationInserted(intent)) return;
                if (handleLocationUpdated(intent)) return;
                handleLocationDeleted(intent);
            }
        } else if (requestCode == 11) {
            if (resultCode == Activity.RESULT_OK) {
                // Only LAT_LNG was requested in launchPlaceSearch, so the coordinates are the one
                // field read here.
                final Place place = Autocomplete.getPlaceFromIntent(intent);
                LatLng latLng = place.getLatLng();

                if (latLng == null) {
                    logger.logMessage("Received null LatLng");
                    return;
                }

                // The place becomes an unsaved marker, subject to the 20-marker limit, and the
                // camera moves to it at zoom 15 even when the marker was refused.
                addUnsavedMarker(latLng);
                savedLocationsMap.moveCamera(CameraPosition.fromLatLngZoom(latLng, 15.0F));

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Status status = Autocomplete.getStatusFromIntent(intent);
                logger.logMessage(status.toString());
            }
        } else if (requestCode == 12) {
            // Request code 12 comes from openSavedLocationsList; whatever the result code, every
            // saved marker is dropped and reloaded, selecting the location the list asked to show,
            // if any.
            savedLocationsMap.clear();
            loadSavedLocations(getShownLocationExtra(intent));
        } else {
            // Other request codes are passed on to BaseLocationActivity.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before shareHelper, which takes it; it uses the same decimal separator as
        // decimalFormat and three decimal places for degrees.
        coordinateFormatter = new DmsCoordinateFormatter(
                fusedLocationApi,
                decimalFormat.getDecimalFormatSymbols().getDecimalSeparator(),
                3 /* decimalPlacesDegrees */
        );

        shareHelper = new ActivityLocationSharer(
                this,
                10,
                coordinateFormatter
        );
        // The layout must be set before bindViews and addDrawerLayoutListener look views up.
        setContentView(R.layout.activity_shit_locations);
        bindViews();
        addDrawerLayoutListener();

        // Rebuilt from the saved bundle after recreation, or from null on a first launch, so
        // unsaved markers survive recreation.
        unsavedMarkers = new UnsavedLocationLayer(
                getResources(),
                getUnsavedLocationsExtra(savedInstanceState),
                addressLookup
        );
        // onMapReady uses unsavedMarkers, which is built above, and friendsLocationsDispatcher, which
        // is only assigned by createFriendsLocationsService at the end of onCreate. This relies on
        // getMapAsync delivering its callback after onCreate returns.
        loadMapFragment();
        // A fix passed in the launching intent is shown at once, and handleLocation ignores null.
        // No address is requested yet, since neither addressLookupEnabled nor resumed is true at
        // this point.
        handleLocation(getLocationExtra());
        // Centers the map at zoom 15 on that fix.
        savedLocationsMap.moveToLocation(currentLocation, 15);
        startReport();
        resumed = true;

        // onPause and onDestroy call the friends service without a null check, so it has to be
        // created before onCreate returns.
        friendsLocationsService = createFriendsLocationsService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        connectionMonitor.stop();
        // shutdown ends the friends service, whereas onPause only stops it so onNetworkAvailable
        // can start it again.
        friendsLocationsService.shutdown();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Each known item runs its action and returns true to consume the click; unknown ids fall
        // through and return false.
        switch (item.getItemId()) {
            case R.id.compass:
                openCompass();
                return true;
            case R.id.street_view_menu_item:
                openStreetView();
                return true;
            case R.id.search:
                launchPlaceSearch();
                return true;
            case R.id.show_saved_locations:
                openSavedLocationsList();
                return true;
            case R.id.share_location_menu_item:
                shareLocation();
                return true;
            case R.id.save_location_menu_item:
                saveCurrentLocation();
                return true;
            case R.id.friends_menu_item:
                openFriends();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed keeps handleLocation from starting address lookups in the background.
        resumed = false;
        stopReport();
        // Stops the watcher refreshAddress may have started, so no onNetworkAvailable arrives
        // while paused.
        connectionMonitor.stop();
        friendsLocationsService.stop();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Defaults match a fresh screen: coordinates shown, normal map, weather off.
        setCoordinatesVisible(
                savedInstanceState.getBoolean("com.cyvivel.isteppedinshit.SHOWING_COORDINATES", true));
        setMapType(savedInstanceState.getInt("com.cyvivel.isteppedinshit.MAP_TYPE",
                GoogleMap.MAP_TYPE_NORMAL));
        // The camera position is present only if onSaveInstanceState had one to store.
        savedLocationsMap.moveCamera(savedInstanceState.getParcelable(
                "com.cyvivel.isteppedinshit.MAP_CAMERA_POSITION"));
        setPrecipitation(savedInstanceState.getBoolean(
                "com.cyvivel.isteppedinshit.ENABLE_PRECIPITATION", false));
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Restarts location reports, then rechecks connectivity, which either re-enables lookups
        // and the friends service or shows the offline message.
        startReport();
        refreshAddress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Unsaved markers are not in the database, so the bundle carries them across recreation;
        // onCreate reads them back under the same key.
        outState.putSerializable("com.cyvivel.isteppedinshit.UNSAVED_ADDRESSED_LOCATIONS",
                unsavedMarkers.getLocations());
        outState.putInt("com.cyvivel.isteppedinshit.MAP_TYPE", savedLocationsMap.getMapType());
        outState.putBoolean("com.cyvivel.isteppedinshit.SHOWING_COORDINATES", coordinatesVisible);
        outState.putBoolean("com.cyvivel.isteppedinshit.ENABLE_PRECIPITATION",
                savedLocationsMap.isWeatherEnabled());

        CameraPosition cameraPosition = savedLocationsMap.getCameraPosition();
        if (cameraPosition != null) {
            outState.putParcelable("com.cyvivel.isteppedinshit.MAP_CAMERA_POSITION", cameraPosition);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResult(AddressResult result) {
        // Cleared before display, so the next fix may start another lookup even when this one
        // failed.
        addressLookupPending = false;
        // The result builds its own text from resources, either the address or an error message.
        String locationInfo = result.getMessage(getResources());
        if (result.getStatus() == AddressStatus.SUCCESS) {
            showAddress(locationInfo);
        } else {
            showAddressError(locationInfo);
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        handleLocation(location);
    }

    public void showCoordinatesAndAddress(View v) {
        setCoordinatesVisible(true);
    }

    public void showAboutDialog(View v) {
        // The dialog builds its content first; the cancel button has no listener, so pressing it
        // just dismisses the dialog.
        AboutDialog dialog = new AboutDialog(this, linkProvider);
        dialog.buildContent();
        dialog.setTitle(R.string.app_name);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), (DialogInterface.OnClickListener) null);
        dialog.show();
    }

    public void showMenu(View v) {
        // Wrapping this activity applies the custom popup theme to this menu only.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(this, R.style.CustomPopupTheme);
        PopupMenu optionsMenu = new PopupMenu(contextThemeWrapper, v);

        optionsMenu.setOnMenuItemClickListener(this);
        optionsMenu.inflate(R.menu.location_menu);

        // The cast to MenuBuilder gives access to setOptionalIconsVisible, which shows the
        // inflated items' icons beside their titles.
        MenuBuilder menuBuilder = (MenuBuilder) optionsMenu.getMenu();
        menuBuilder.setOptionalIconsVisible(true);
        styleMenuItemTitle(menuBuilder);

        optionsMenu.show();
    }

    public void togglePrecipitation(View view) {
        // Flips whatever the map currently reports, so the button stays in step with a state
        // restored from the bundle.
        boolean enablePrecipitation = !savedLocationsMap.isWeatherEnabled();
        setPrecipitation(enablePrecipitation);

        // Zoom out far enough to view the weather
        if (enablePrecipitation) {
            limitZoom();
        }
    }

    /***************************
     * PRIVATE METHODS
     **************************/

    private void addUnsavedMarker(LatLng location) {
        // At most 20 unsaved markers: with 20 present, a 21st is refused with a long toast.
        if (unsavedMarkers.size() >= 20) {
            String warningMessage = getResources().getString(R.string.too_many_unsaved_markers);
            Toast.makeText(this, warningMessage, Toast.LENGTH_LONG).show();
            return;
        }
        unsavedMarkers.addUnsavedLocation(location);
    }

    /**
     * Also assigns friendsLocationsDispatcher as a side effect, which onMapReady needs; the legend
     * view and markers are fed through that dispatcher.
     */
    private LocationService createFriendsLocationsService() {
        ViewGroup friendsLegendLayout = findViewById(R.id.friends_legend);
        FriendsLegendView legendView = new FriendsLegendView(friendsLegendLayout, getLayoutInflater());
        friendsLocationsDispatcher = new FriendsLocationsDispatcherImpl(
                new FriendsLocationsMarkers(), legendView, new ColorSymbolGenerator()
        );

        // The service gets its own single-thread scheduled executor, and the graph API instance is
        // shared with the friend details fetcher.
        return new FriendsLocationsService(
                new FirebaseAuthWrapper(),
                graphApi,
                new FriendDetailsFetcherImpl(graphApi, new FriendsUpdateScheduler(), logger),
                new FollowedFriendsFetcher(databaseProvider),
                new UserLocationListenerFactoryImpl(databaseProvider),
                friendsLocationsDispatcher,
                Executors.newSingleThreadScheduledExecutor(),
                new LocationBroadcastNotification(new FunctionsProvider()),
                logger
        );
    }

    private void deleteAddressedLocation(GeofenceData locationToDelete) {
        // The timestamp doubles as the id; a negative one marks an unsaved marker.
        long id = locationToDelete.getTimestamp();

        // Unsaved markers were never stored, so they are removed from the map without going
        // through the controller.
        if (id < 0) {
            removeSavedLocation(locationToDelete.getTimestamp());
            return;
        }

        // A failed geofence removal gives the failure toast, a removed geofence the success toast,
        // and otherwise no toast; the marker is removed in every case.
        geofenceController.requestDelete(locationToDelete, new RemovalCallback(){
            @Override
            public void onRemoved(long geofenceID, boolean geofenceRemoved, boolean removeGeofenceFailed) {
                if (removeGeofenceFailed) {
                    Toast.makeText(
                            ShitLocationsActivity.this,
                            R.string.geofence_remove_failed,
                            Toast.LENGTH_LONG
                    ).show();

                } else if (geofenceRemoved) {
                    Toast.makeText(
                            ShitLocationsActivity.this,
                            R.string.geofence_removed,
                            Toast.LENGTH_LONG
                    ).show();
                }

                // Whether it was stored in database or not,
                // request to remove marker on map
                removeSavedLocation(geofenceID);
            }
        });
    }

    private GeofenceData getShownLocationExtra(Intent intent) {
        if (intent == null) return null;

        // Null when the list activity sent no location to show.
        return (GeofenceData) intent.getSerializableExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_SHOW_ON_MAP");
    }

    /**
     * Creates a {@link LocationBias} that biases a place search to the location between
     * (-0.1, -0.1) and (0.1, 0.1) degrees latitude/longitude of the provided {@code location}.
     */
    private LocationBias getNearbyBounds(Location location) {
        // For a fix at 51.5, -0.12 this gives southwest (51.4, -0.22) and northeast (51.6, -0.02),
        // a box 0.2 degrees wide on each axis.
        LatLng southwest = new LatLng(location.getLatitude() - 0.1,
                location.getLongitude() - 0.1);
        LatLng northeast = new LatLng(location.getLatitude() + 0.1,
                location.getLongitude() + 0.1);

        return RectangularBounds.newInstance(southwest, northeast);
    }

    private Location getLocationExtra() {
        // Null when the launching intent has no fix, which handleLocation ignores.
        return getIntent().getParcelableExtra("com.cyvivel.isteppedinshit.LOCATION");
    }

    private static HashMap<Long, GeofenceData> getUnsavedLocationsExtra(Bundle savedInstanceState) {
        // Null on a first launch, and UnsavedLocationLayer receives it as is.
        if (savedInstanceState == null) return null;

        // Unchecked cast of the map onSaveInstanceState stored under the same key.
        return (HashMap<Long, GeofenceData>) savedInstanceState.getSerializable(
                "com.cyvivel.isteppedinshit.UNSAVED_ADDRESSED_LOCATIONS");
    }

    private void bindViews() {
        latitudeTextView = findViewById(R.id.latitude_text_view);
        degreesLatitudeTextView = findViewById(R.id.degrees_latitude_text_view);
        longitudeTextView = findViewById(R.id.longitude_text_view);
        degreesLongitudeTextView = findViewById(R.id.degrees_longitude_text_view);
        accuracyTextView = findViewById(R.id.accuracy_text_view);
        addressTextView = findViewById(R.id.address_text_view);

        coordinatesLayout = findViewById(R.id.coordinates_layout);
        changeMapTypeButton = findViewById(R.id.change_map_type_button);
        hideCoordinatesButton = findViewById(R.id.hide_coordinates_button);
        showCoordinatesButton = findViewById(R.id.show_coordinates_button);
        precipitationButton = findViewById(R.id.precipitation_button);
        precipitationLegend = findViewById(R.id.precipitation_legend);
    }

    private void setCoordinatesVisible(boolean show) {
        // Skips redundant calls, so the three views are touched only when the state really flips.
        if (coordinatesVisible == show) {
            return;
        }

        coordinatesVisible = show;
        // The coordinates panel and hide button show together, and the show button takes their
        // place when hidden.
        coordinatesLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        hideCoordinatesButton.setVisibility(show ? View.VISIBLE : View.GONE);
        showCoordinatesButton.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * All this code shifts map controls to bottom-right corner of screen
     */
    private void positionZoomControls() {
        // Any exception here, including a failed cast or a missing fragment, is logged and leaves
        // the controls where they were.
        try {
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            //noinspection ConstantConditions
            View mapView = mapFragment.getView();
            if (mapView == null) return;

            // Views are looked up by fixed numeric ids; if any lookup returns null, nothing is
            // moved.
            View firstControl = mapView.findViewById(Integer.parseInt("1"));
            if (firstControl == null) return;

            View controlsParent = (View) firstControl.getParent();
            if (controlsParent == null) return;

            View zoomingControls = controlsParent.findViewById(Integer.parseInt("4"));
            if (zoomingControls == null) return;

            // position on right bottom
            RelativeLayout.LayoutParams rlp =
                    (RelativeLayout.LayoutParams) zoomingControls.getLayoutParams();
            // Anchors the zoom controls to the bottom-right of their RelativeLayout parent.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            // Margins are given in dp, converted to pixels for this screen and rounded up; at a
            // density of 1.5, 11 dp becomes 16.5 and then 17 pixels, and 52 dp becomes 78.
            float right = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 11, getResources().getDisplayMetrics());
            // - position above buttons
            float bottom = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics());
            rlp.setMargins(0, 0, (int) Math.ceil(right), (int) Math.ceil(bottom));
        } catch (Exception e) {
            logger.logError(e);
        }
    }

    private void handleLocation(Location location) {
        if (location == null) return;

        // The fix is kept even when no lookup follows, so save, share and street view always use
        // the latest one.
        currentLocation = location;
        updateCoordinateText(
                location.getLatitude(),
                location.getLongitude(),
                location.getAccuracy()
        );

        // Look up the address once the network is available, no lookup is pending
        // and the activity is resumed.
        if (addressLookupEnabled && !addressLookupPending && resumed) {
            // Set before requesting, so fixes that arrive before onResult do not start parallel
            // lookups.
            addressLookupPending = true;
            addressLookup.requestAddress(new LatLng(location.getLatitude(), location.getLongitude()), this);
        }
    }

    private void handleLocationDeleted(Intent data) {
        // 0 is the default when the extra is absent, meaning no deletion was reported.
        long deletedTimestamp = data.getLongExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_DELETED",
                0L
        );
        if (deletedTimestamp == 0L) return;

        removeSavedLocation(deletedTimestamp);
    }

    private boolean handleLocationInserted(Intent data) {
        GeofenceData insertedLocation = (GeofenceData) data.getSerializableExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_INSERTED");
        if (insertedLocation == null) return false;

        // The unsaved marker the new location came from is removed by its original id before the
        // saved copy is added to the map.
        long originalId = data.getLongExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ORIGINAL_ADDRESSED_LOCATION_ID", 0L);
        unsavedMarkers.removeLocation(originalId);
        savedLocationsMap.addLocation(insertedLocation, true);
        return true;
    }

    private boolean handleLocationUpdated(Intent data) {
        GeofenceData updatedLocation =
                (GeofenceData) data.getSerializableExtra(
                        "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_UPDATED");
        if (updatedLocation == null) return false;

        // Removing by timestamp and adding again replaces the old marker with the edited data.
        savedLocationsMap.removeLocation(updatedLocation.getTimestamp());
        savedLocationsMap.addLocation(updatedLocation, true);
        return true;
    }

    private void addDrawerLayoutListener() {
        View drawerLayout = findViewById(R.id.bottom_drawer);
        // Every layout pass of the bottom drawer reaches adjustMapPadding, which ignores passes
        // that keep the same height.
        drawerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                adjustMapPadding(top, bottom, oldTop, oldBottom);
            }
        });
    }

    private void adjustMapPadding(int top, int bottom, int oldTop, int oldBottom) {
        // Example: moving from top 1600, bottom 1900 to top 1500, bottom 1800 keeps height 300 and
        // changes nothing; moving to top 1400, bottom 1800 sets padding 400.
        int height = bottom - top;
        if (height == oldBottom - oldTop) {
            return; // Height has not changed
        }

        savedLocationsMap.setMapPadding(height);
    }

    private void removeSavedLocation(long timestamp) {
        // If negative timestamp, this location has not been saved yet
        if (timestamp < 0) {
            unsavedMarkers.removeLocation(timestamp);
        } else {
            savedLocationsMap.removeLocation(timestamp);
        }
    }

    private void saveCurrentLocation() {
        if (currentLocation == null) {
            showUnknownLocation();
            return;
        }

        // The limit comes from an integer resource; reaching it refuses the save with a short
        // toast.
        int maxSavedLocations = getResources().getInteger(R.integer.max_saved_locations);
        if (savedLocationsMap.getLocationCount() >= maxSavedLocations) {
            String warningMessage = getResources().getString(
                    R.string.too_many_saved_locations, maxSavedLocations);
            Toast.makeText(this, warningMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        // -1 marks the location as not yet saved, the address is null if no lookup has succeeded,
        // and a new random UUID is attached.
        GeofenceData dataToSave = new GeofenceData(
                -1L,
                currentLocation.getLatitude(),
                currentLocation.getLongitude(),
                currentAddress,
                null,
                null,
                200,
                false,
                false,
                UUID.randomUUID()
        );
        // The details activity answers under request code 20; no delete option is offered for a
        // location not yet saved.
        openLocationDetails(dataToSave, false /* showDeleteOption */);
    }

    /**
     * newLocation is true for unsaved markers, so saved locations can still be opened when the
     * limit is reached.
     */
    private void confirmAndOpenDetails(GeofenceData locationToDetail, boolean newLocation) {
        int maxSavedLocations = getResources().getInteger(R.integer.max_saved_locations);

        // Only warn if number of saved locations has been reached
        if (newLocation && savedLocationsMap.getLocationCount() >= maxSavedLocations) {
            String warningMessage = getResources().getString(
                    R.string.too_many_saved_locations, maxSavedLocations);
            Toast.makeText(this, warningMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        openLocationDetails(locationToDetail, true /* showDeleteOption */);
    }

    private void launchPlaceSearch() {
        try {
            // Places is initialized once per process with the maps key and reused after that.
            if (!Places.isInitialized()) {
                Places.initialize(getApplicationContext(), getString(R.string.google_maps_key));
            }

            final List<Place.Field> fields = Collections.singletonList(Place.Field.LAT_LNG);
            final Autocomplete.IntentBuilder builder =
                    new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields);

            if (currentLocation != null) {
                // Without a fix the search runs unbiased.
                builder.setLocationBias(getNearbyBounds(currentLocation));
            }

            Intent intent = builder.build(this);
            // The chosen place returns to onActivityResult under request code 11; any failure
            // building or launching the search is only logged.
            startActivityForResult(intent, 11);

        } catch (Exception e) {
            logger.logError(e);
        }
    }

    private void updateCoordinateText(double latitude, double longitude, double accuracy) {
        // Show lat/lng (numerical)
        latitudeTextView.setText(decimalFormat.format(latitude));
        // Each coordinate is shown twice, as a decimal number and in parentheses through the DMS
        // formatter.
        degreesLatitudeTextView.setText(
                String.format("(%s)", coordinateFormatter.formatLatitude(latitude)));
        longitudeTextView.setText(decimalFormat.format(longitude));
        degreesLongitudeTextView.setText(
                String.format("(%s)", coordinateFormatter.formatLongitude(longitude)));

        // Show accuracy
        final DecimalFormat accuracyFormatter = new DecimalFormat("#0.##");
        // Accuracy shows up to two fractional digits in metres, e.g. 4.0 as 4 m and 3.14159 as
        // 3.14 m.
        accuracyTextView.setText(String.format("%s m", accuracyFormatter.format(accuracy)));
    }

    private void showAddressError(String error) {
        // Clearing the stored address means a later save or share carries no address while the
        // error is shown.
        resetAddress();
        addressTextView.setTextColor(Color.RED);
        addressTextView.setText(error);
    }

    /**
     * Limits the zoom level so that the precipitation layer can be displayed.
     */
    private void limitZoom() {
        // Example: at zoom 12 the camera is pulled back to 6, at zoom 4 it is left alone, and with
        // no camera nothing happens.
        CameraPosition camera = savedLocationsMap.getCameraPosition();
        // Restrict user to display weather
        if (camera != null && camera.zoom > 6.0F) {
            savedLocationsMap.zoomTo(6.0F);
        }
    }

    private void setMapType(int toChangeTo) {
        savedLocationsMap.setMapType(toChangeTo);
        // The icon shows satellite off only for the normal type; hybrid or any other type shows it
        // on.
        changeMapTypeButton.setImageResource(toChangeTo == GoogleMap.MAP_TYPE_NORMAL ?
                R.mipmap.ic_satellite_off : R.mipmap.ic_satellite_on);
    }

    /**
     * Turns the precipitation layer on or off and updates its button and legend.
     */
    private void setPrecipitation(boolean enable) {
        savedLocationsMap.setWeatherEnabled(enable);
        precipitationButton.setImageResource(enable ?
                R.mipmap.ic_rain_on : R.mipmap.ic_rain_off);
        // The legend is visible exactly while the weather layer is on.
        precipitationLegend.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void resetAddress() {
        currentAddress = null;
    }

    private void showAddress(String address) {
        currentAddress = address;
        addressTextView.setTextColor(Color.WHITE);
        addressTextView.setText(address);
    }

    private void styleMenuItemTitle(MenuBuilder menu) {
        MenuItem menuItem = menu.findItem(R.id.add_marker_info_menu_item);
        // Shrinks the whole title of this item to 80% size and turns it light gray.
        SpannableString spannableString = new SpannableString(menuItem.getTitle());

        int spanSize = spannableString.length();
        spannableString.setSpan(new RelativeSizeSpan(.8f), 0, spanSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.LTGRAY), 0, spanSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuItem.setTitle(spannableString);
    }

    private void loadAd() {
        AdView mAdView = findViewById(R.id.adView);

        // The ad view is made visible and a default request is sent each time this runs.
        mAdView.setVisibility(View.VISIBLE);
        AdRequest mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);
    }

    private void shareLocation() {
        if (currentLocation == null) {
            showUnknownLocation();
            return;
        }

        // Shares the fix together with the last looked-up address, which may be null.
        shareHelper.shareCurrentLocation(currentLocation, currentAddress);
    }

    private void showLocationOptions(final GeofenceData location) {
        // Non-negative timestamps are saved locations and negative ones unsaved markers; this
        // picks the labels of the first two options.
        boolean locationIsSaved = location.getTimestamp() >= 0;

        String firstOption = getString(locationIsSaved ? R.string.view : R.string.save);
        String secondOption = getString(locationIsSaved ? R.string.delete : R.string.remove);

        String[] options = {
                firstOption,
                secondOption,
                getString(R.string.share),
                getString(R.string.show_street_view_title)
        };

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Option indexes follow the array: 0 opens details, 1 deletes or removes, 2 shares, 3
        // opens street view at the marker.
        alertDialogBuilder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int option) {
                if (option == 0) {
                    // !locationIsSaved marks an unsaved marker as new, so only it is checked
                    // against the saved-location limit.
                    confirmAndOpenDetails(location, !locationIsSaved);
                } else if (option == 1) {
                    deleteAddressedLocation(location);
                } else if (option == 2) {
                    shareHelper.shareAddressedLocation(location);
                } else if (option == 3) {
                    startStreetView(location.getLatitude(), location.getLongitude());
                }
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // Need to call this before show() to avoid exception.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alertDialog.show();
    }

    private void openStreetView() {
        if (currentLocation == null) {
            showUnknownLocation();
            return;
        }

        startStreetView(currentLocation.getLatitude(), currentLocation.getLongitude());
    }

    private void startStreetView(double latitude, double longitude) {
        Intent streetView = new Intent(this, StreetViewActivity.class);
        LatLng currentLatLng = new LatLng(latitude, longitude);

        // The coordinates travel as a single LatLng extra.
        streetView.putExtra("com.cyvivel.isteppedinshit.StreetView.STREET_VIEW_LAT_LNG", currentLatLng);
        startActivity(streetView);
    }

    private void showUnknownLocation() {
        Toast.makeText(this, getText(R.string.unknown_location), Toast.LENGTH_SHORT).show();
    }

    private void loadSavedLocations(final GeofenceData locationToShowOnLoad) {
        // The callback adds all loaded locations first and only then selects the one to show, so
        // its marker already exists when selected.
        LoadLocationsTask task = new LoadLocationsTask(geofenceStore,
                new LoadLocationsTask.LoadCallback() {
            @Override
            public void onLoaded(List<GeofenceData> geofences) {
                savedLocationsMap.addLocations(geofences);

                // if a location to be shown was passed, select it on the map
                if (locationToShowOnLoad != null) {
                    savedLocationsMap.selectLocation(locationToShowOnLoad);
                }
            }
        });
        task.execute();
    }

    private void openLocationDetails(GeofenceData locationToDisplay, boolean showDeleteOption) {
        Intent addressedLocationDetailIntent = new Intent(this, AddressedLocationDetailsActivity.class);
        addressedLocationDetailIntent.putExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_DETAIL", locationToDisplay);
        addressedLocationDetailIntent.putExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ALLOW_DELETE", showDeleteOption);
        startActivityForResult(
                addressedLocationDetailIntent, 20);
    }

    private void openSavedLocationsList() {
        Intent intent = new Intent(this, AddressedLocationsListActivity.class);
        // Results come back under request code 12, where the map is cleared and reloaded.
        startActivityForResult(intent, 12);
    }

    private void openCompass() {
        Intent compass = new Intent(this, CompassActivity.class);
        startActivity(compass);
    }

    private void openFriends() {
        Intent friends = new Intent(this, FriendsActivity.class);
        startActivity(friends);
    }

    private void loadMapFragment() {
        SupportMapFragment mapFragment =
                (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        if (mapFragment != null) {
            // onMapReady arrives later; without the fragment the map never becomes ready and saved
            // locations are never loaded.
            mapFragment.getMapAsync(this);
        }
    }

    private void refreshAddress() {
        // When offline, the error is shown at once and the watcher keeps listening until
        // onPause. A later reconnect calls onNetworkAvailable.
        if (connectionMonitor.isConnected()) {
            // Calling onNetworkAvailable directly re-enables lookups, requests an ad and restarts
            // the friends service that onPause stopped.
            onNetworkAvailable();
        } else {
            showAddressError(getResources().getString(R.string.no_internet));
            connectionMonitor.start();
        }
    }
}
