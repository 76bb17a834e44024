/*
 * Shows the saved locations in a list and lets the user act on each one: view details, show it on
 * the map, open street view, share it or delete it. onCreate binds the views, builds the share
 * helper, toolbar, adapter and list, and shows a loading message. It then starts a background load
 * whose callback fills the shared locations list and shows either the list or an empty message.
 * Showing a location on the map ends this screen with that location as its result. The details
 * screen reports back an update, a deletion or a show request, which is applied to the same list.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationList;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails.AddressedLocationDetailsActivity;
import com.cyvivel.isteppedinshit.geofencing.GeofenceTransitionsNotificationIntentService;
import com.cyvivel.isteppedinshit.geofencing.GeofencingApiImpl;
import com.cyvivel.isteppedinshit.geofencing.GeofencingService;
import com.cyvivel.isteppedinshit.geofencing.GeofencingServiceImpl;
import com.cyvivel.isteppedinshit.location.ActivityLocationSharer;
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
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.o.f.ConnectivityListener;
import com.cyvivel.isteppedinshit.o.f.ConnectivityNetworkWatcher;
import com.cyvivel.isteppedinshit.o.f.NetworkWatcher;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApiImpl;
import com.cyvivel.isteppedinshit.streetView.StreetViewActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddressedLocationsListActivity extends AppCompatActivity implements LoadLocationsTask.LoadCallback, ConnectivityListener {

    private final Logger logger = new DefaultErrorLogger();
    private RecyclerView.Adapter adapter;
    private TextView loadingText;
    private TextView noLocationsText;
    private RecyclerView recyclerView;

    /**
     * These collaborators are built when the activity is constructed, with the activity as
     * context, so the delete controller shares this same logger, repository and geofencing
     * service.
     */
    private final GeofencingService geofenceManager = new GeofencingServiceImpl(this,
            logger, new GeofencingApiImpl(), new PendingIntentApiImpl(),
            GeofenceTransitionsNotificationIntentService.class);
    /**
     * The watcher calls back onNetworkAvailable on this activity, and onDestroy stops it.
     */
    private NetworkWatcher networkWatcher = new ConnectivityNetworkWatcher(this, this);
    private final LocationRepository repository = new SqliteLocationRepository(
            new LocationDatabaseHelper(this, new LocationSchema()));
    private final LocationRemovalRequester deleteHandler = new DeleteLocationController(
            logger, this, repository, geofenceManager);
    private LocationSharer shareHelper;
    /**
     * In this class the format only supplies the locale's decimal separator for the coordinate
     * formatter built in onCreate.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.######");
    private final FusedLocationApi fusedLocationApi = new FusedLocationApiImpl();

    /**
     * This is the list the adapter reads. It is only changed in place and never reassigned,
     * because the adapter holds this same instance.
     */
    private List<GeofenceData> locations = new ArrayList<>();

    /**
     * Only the loading text is visible until onLoaded decides between the list and the empty
     * message.
     */
    private void showLoadingState() {
        loadingText.setVisibility(View.VISIBLE);
        noLocationsText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupAdView() {
        AdView adView = findViewById(R.id.locations_list_ad_view);
        adView.setVisibility(View.VISIBLE);
        AdRequest.Builder builder = new AdRequest.Builder();
        AdRequest adRequest = builder.build();

        adView.loadAd(adRequest);
    }

    private void setupAdapter() {
        // Each callback from a row is routed to a private method of this activity, so the menu and
        // the row buttons share the same actions.
        adapter = new AddressedLocationsAdapter(locations, new AddressedLocationsAdapter.AddressedLocationClickListener() {
            @Override
            public void onShowOnMap(GeofenceData item) {
                showOnMap(item);
            }

            @Override
            public void onMenuClicked(View anchor, GeofenceData item) {
                showItemMenu(anchor, item);
            }

            @Override
            public void onViewDetails(GeofenceData item) {
                openDetails(item);
            }
        });
    }

    private void setupRecyclerView() {
        // setHasFixedSize tells the RecyclerView that changes to the items do not change its own
        // size.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter must already exist, so setupAdapter runs before this method in onCreate.
        recyclerView.setAdapter(adapter);
    }

    private void showItemMenu(View source, final GeofenceData addressedLocation) {
        // Wrapping the context applies the custom popup style to this menu only.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.CustomPopupTheme);
        PopupMenu popup = new PopupMenu(wrapper, source);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The listener captures the location of the row whose menu was opened, so the
                // chosen action always applies to that row.
                return handleMenuItem(item, addressedLocation);
            }
        });
        popup.inflate(R.menu.addressed_location_row_menu);
        popup.show();
    }

    private void openStreetView(GeofenceData addressedLocation) {
        Intent streetViewIntent = new Intent(this, StreetViewActivity.class);
        // The street view screen receives the coordinates as a LatLng extra under this key.
        streetViewIntent.putExtra("com.cyvivel.isteppedinshit.StreetView.STREET_VIEW_LAT_LNG",
                new LatLng(addressedLocation.getLatitude(), addressedLocation.getLongitude()));
        startActivity(streetViewIntent);
    }

    private void openDetails(GeofenceData addressedLocation) {
        Intent addressedLocationDetailsIntent = new Intent(this, AddressedLocationDetailsActivity.class);
        addressedLocationDetailsIntent.putExtra("com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_DETAIL",
                addressedLocation);
        // Both flags are true, so the details screen may offer delete and show on map. Its answer
        // comes back in onActivityResult under request code 20.
        addressedLocationDetailsIntent.putExtra("com.cyvivel.isteppedinshit.addressedLocations.ALLOW_DELETE", true);
        addressedLocationDetailsIntent.putExtra("com.cyvivel.isteppedinshit.addressedLocations.ALLOW_SHOW_ON_MAP", true);
        startActivityForResult(addressedLocationDetailsIntent, 20);
    }

    private void loadLocations() {
        LoadLocationsTask loadLocationsTask = new LoadLocationsTask(repository, this);

        // The rows arrive later through onLoaded, which this activity implements.
        loadLocationsTask.execute();
    }

    private void loadAdWhenConnected() {
        // When already online the ad loads at once. Otherwise the watcher starts and calls
        // onNetworkAvailable once a network appears.
        if (networkWatcher.isConnected()) {
            onNetworkAvailable();
        } else {

            networkWatcher.start();
        }
    }

    /**
     * Locations are matched by their timestamp, which is the value the deletion result and the
     * delete callback carry as the id. Returns -1 when no entry matches.
     */
    private int indexOfLocation(long id) {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getTimestamp() == id) {
                return i;
            }
        }
        return -1;
    }

    private void showOnMap(GeofenceData addressedLocation) {
        // Setting RESULT_OK with the location and then finishing hands the location back to the
        // activity that started this one for a result.
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_SHOW_ON_MAP",
                addressedLocation);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recycler_view);
        noLocationsText = findViewById(R.id.no_saved_locations_text_view);
        loadingText = findViewById(R.id.loading_text_view);
    }

    /**
     * Returns true for the five handled items so the popup treats the click as consumed. Any other
     * item id returns false.
     */
    private boolean handleMenuItem(MenuItem item, GeofenceData addressedLocation) {
        switch (item.getItemId()) {
            case R.id.delete_menu_item:
                confirmDelete(addressedLocation);
                return true;
            case R.id.share_menu_item:
                // shareHelper is assigned in onCreate before any row can exist, so it is set
                // whenever a menu can be opened.
                shareHelper.shareAddressedLocation(addressedLocation);
                return true;
            case R.id.show_on_map_menu_item:
                showOnMap(addressedLocation);
                return true;
            case R.id.view_menu_item:
                openDetails(addressedLocation);
                return true;
            case R.id.street_view_menu_item:
                openStreetView(addressedLocation);
                return true;
        }
        return false;
    }

    private boolean handleDeletedResult(Intent data) {
        // 0 is the default when the extra is absent, and it is read as no deletion, so the next
        // handler gets a turn.
        long deletedId = data.getLongExtra("com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_DELETED", 0);
        if (deletedId == 0) {
            return false;
        }
        removeLocation(deletedId);
        return true;
    }

    private void handleShowResult(Intent data) {
        GeofenceData locationToShow = (GeofenceData) data.getSerializableExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_SHOW");
        if (locationToShow == null) {
            return;
        }
        showOnMap(locationToShow);
    }

    private boolean handleUpdatedResult(Intent data) {
        final GeofenceData updated = (GeofenceData) data.getSerializableExtra(
                "com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_UPDATED");
        // Without the updated extra this returns false, so onActivityResult goes on to the
        // deletion check.
        if (updated == null) {
            return false;
        }

        replaceLocation(updated);
        // replaceLocation changes only the list, so the rows are refreshed here.
        adapter.notifyDataSetChanged();
        return true;
    }

    private void removeLocation(long id) {
        // The id must be present in the list. The row is removed from the shared list and all rows
        // are redrawn.
        int index = indexOfLocation(id);
        locations.remove(index);
        adapter.notifyDataSetChanged();
    }

    private void replaceLocation(GeofenceData updated) {
        int index = indexOfLocation(updated.getTimestamp());
        // The update keeps its timestamp, so it takes the place of the entry with the same
        // timestamp and keeps its position in the list.
        locations.set(index, updated);
    }

    /**
     * The row is removed whatever the outcome. A toast appears only when the geofence was removed
     * or its removal failed.
     */
    private void confirmDelete(final GeofenceData addressedLocation) {

        // The controller decides how deletion proceeds and reports the outcome through this
        // callback.
        deleteHandler.requestDelete(addressedLocation, new RemovalCallback() {
            @Override
            public void onRemoved(long id, boolean geofenceRemoved, boolean removeGeofenceFailed) {

                if (removeGeofenceFailed) {
                    Toast.makeText(AddressedLocationsListActivity.this, R.string.geofence_remove_failed,
                            Toast.LENGTH_LONG).show();
                } else if (geofenceRemoved) {
                    Toast.makeText(AddressedLocationsListActivity.this, R.string.geofence_removed,
                            Toast.LENGTH_LONG).show();
                }

                // The id comes from the callback rather than from addressedLocation, so the row
                // removed is the one the controller reports.
                removeLocation(id);
            }
        });
    }

    @Override
    public void onNetworkAvailable() {
        setupAdView();
    }

    @Override
    public void onLoaded(List<GeofenceData> addressedLocations) {
        loadingText.setVisibility(View.GONE);
        // An empty result keeps the list hidden and shows the empty message. Otherwise the rows
        // are appended to the shared list the adapter reads, and the adapter is told to redraw.
        if (addressedLocations.size() == 0) {
            noLocationsText.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);

            locations.addAll(addressedLocations);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 20, the details screen, is handled here. The checks run in a fixed
        // order, update first, then deletion, then show, and the first extra found wins. For
        // example, a result that carries both an update and a deletion only replaces the row.
        switch (requestCode) {
            case 20:
                // A cancelled result carries nothing to apply, so it is ignored.
                if (resultCode != RESULT_OK) {
                    return;
                }
                if (handleUpdatedResult(data)) {
                    return;
                }
                if (handleDeletedResult(data)) {
                    return;
                }
                handleShowResult(data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressed_locations_list);

        bindViews();

        // The coordinate formatter uses the locale's decimal separator, taken from the decimal
        // format field.
        DmsCoordinateFormatter coordinateFormatter = new DmsCoordinateFormatter(fusedLocationApi,
                decimalFormat.getDecimalFormatSymbols().getDecimalSeparator(), 3);
        shareHelper = new ActivityLocationSharer(this, 10, coordinateFormatter);

        setupToolbar();
        setupAdapter();
        setupRecyclerView();
        // The loading state is shown only after the views and adapter exist, and onLoaded replaces
        // it when the rows arrive.
        showLoadingState();

        loadLocations();
        loadAdWhenConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A watcher still waiting for a network lets go of this activity.
        networkWatcher.stop();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts like back, so no result is set and the screen simply closes.
        onBackPressed();
        return true;
    }
}
