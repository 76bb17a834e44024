/*
 * Shows a form for one GeofenceData item passed in the starting intent and returns the outcome to
 * the caller as an activity result. The form covers the item's name, coordinates, two text fields,
 * proximity radius and two alert checkboxes. onCreate wires the views, validators, radius picker
 * and photo grid, then fills the form, and menu actions lead to save, delete, share, the map or
 * Street View. Saving and deleting go through creator, updater and remover objects that share one
 * SQLite repository and one geofencing service. Each of these reports back through a callback
 * method that shows a toast and finishes with an extra naming the kind of change. Photos come from
 * the camera or a picker after a storage permission request, are kept under the item's UUID
 * string, and are reloaded into the grid on every resume.
 */
package com.cyvivel.isteppedinshit.addressedLocations.addressedLocationDetails;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.transition.TransitionManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.textfield.TextInputLayout;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.files.AndroidFileApi;
import com.cyvivel.isteppedinshit.files.FileApi;
import com.cyvivel.isteppedinshit.files.PhotoStorage;
import com.cyvivel.isteppedinshit.files.PhotoStorageImpl;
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
import com.cyvivel.isteppedinshit.locations.GeofenceLocationCreator;
import com.cyvivel.isteppedinshit.locations.GeofenceResultCallback;
import com.cyvivel.isteppedinshit.locations.GeofenceUpdateCallback;
import com.cyvivel.isteppedinshit.locations.LocationCreator;
import com.cyvivel.isteppedinshit.locations.LocationRemovalRequester;
import com.cyvivel.isteppedinshit.locations.LocationRepository;
import com.cyvivel.isteppedinshit.locations.LocationUpdateController;
import com.cyvivel.isteppedinshit.locations.LocationUpdater;
import com.cyvivel.isteppedinshit.locations.RemovalCallback;
import com.cyvivel.isteppedinshit.locations.SqliteLocationRepository;
import com.cyvivel.isteppedinshit.database.LocationDatabaseHelper;
import com.cyvivel.isteppedinshit.database.LocationSchema;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApiImpl;
import com.cyvivel.isteppedinshit.permissions.PermissionCallback;
import com.cyvivel.isteppedinshit.permissions.PermissionCheckerImpl;
import com.cyvivel.isteppedinshit.permissions.PermissionRequester;
import com.cyvivel.isteppedinshit.permissions.PermissionRequesterImpl;
import com.cyvivel.isteppedinshit.photo.gallery.ImageGalleryActivity;
import com.cyvivel.isteppedinshit.n.CameraCapture;
import com.cyvivel.isteppedinshit.n.CopyImageTask;
import com.cyvivel.isteppedinshit.n.ExifOrientationReader;
import com.cyvivel.isteppedinshit.n.OrientationReader;
import com.cyvivel.isteppedinshit.n.PhotoInfo;
import com.cyvivel.isteppedinshit.streetView.StreetViewActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

/**
 * An activity to view, create or change details of a
 * {@link GeofenceData} item.
 */
public class AddressedLocationDetailsActivity extends AppCompatActivity implements GeofenceResultCallback, GeofenceUpdateCallback, RemovalCallback, CompoundButton.OnCheckedChangeListener {
    /**
     * The widget fields stay null until bindViews runs in onCreate, and every method that touches
     * them depends on that order.
     */
    private EditText locationNameEdit;
    private EditText latitudeEdit;
    private EditText longitudeEdit;
    private EditText addressEdit;
    private EditText descriptionEdit;
    private TextInputLayout locationNameLayout;
    private TextInputLayout latitudeLayout;
    private TextInputLayout longitudeLayout;
    private CardView proximityCardView;
    private Switch proximityAlertSwitch;
    private LinearLayout proximityAlertLayout;
    private CheckBox enterCheckBox;
    private CheckBox exitCheckBox;
    private NumberPicker radiusPicker;
    private ProgressBar progressBar;

    /**
     * Created in setUpValidators and also attached as text watchers, so their stored values follow
     * each edit of their fields.
     */
    private NameValidator nameValidator;
    private LatitudeValidator latitudeValidator;
    private LongitudeValidator longitudeValidator;
    private final Logger logger = new DefaultErrorLogger();
    /**
     * The field initializers build the whole object graph. The repository and the geofencing
     * service are single instances shared by the remover, creator and updater, so all three work
     * on the same database and geofence registrations.
     */
    private final GeofencingService geofencingService =
            new GeofencingServiceImpl(this, logger, new GeofencingApiImpl(), new PendingIntentApiImpl(), GeofenceTransitionsNotificationIntentService.class);
    private final LocationRepository repository = new SqliteLocationRepository(new LocationDatabaseHelper(this, new LocationSchema()));
    private final LocationRemovalRequester locationRemovalRequester = new DeleteLocationController(logger, this, repository, geofencingService);
    private final LocationCreator locationCreator = new GeofenceLocationCreator(logger, repository, geofencingService);
    private final LocationUpdater locationUpdater = new LocationUpdateController(logger, repository, geofencingService);
    /**
     * Used only in onCreate to get the decimal separator for the coordinate formatter; no number
     * is formatted with it here.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.######");
    private final FusedLocationApi fusedLocationApi = new FusedLocationApiImpl();
    /**
     * Keys are the labels shown by the radius picker and values are metres. The map keeps
     * insertion order, so a picker index points to the same entry in both keySet and values.
     */
    private final LinkedHashMap<String, Integer> radiusOptions = createRadiusOptions();
    private final PermissionRequester permissionRequester =  new PermissionRequesterImpl(new PermissionCheckerImpl());
    private final FileApi fileApi = new AndroidFileApi();
    private final PhotoStorage photoStorage = new PhotoStorageImpl(this, fileApi, logger);
    private final CameraCapture cameraCapture = new CameraCapture(this, photoStorage);
    private final OrientationReader orientationReader = new ExifOrientationReader(this, fileApi, photoStorage, logger);

    private PhotoCardAdapter photoAdapter;
    /**
     * The item being shown; a negative timestamp marks one that was never saved. It is replaced by
     * the edited copy as soon as an update is requested.
     */
    private GeofenceData addressedLocation;
    /**
     * Output path of a camera capture in progress. It is kept through instance state so the result
     * can still be matched after the activity is recreated, and it is cleared once the capture
     * result arrives.
     */
    private String pendingPhotoPath;
    private LocationSharer shareHelper;
    /**
     * Both flags come from intent extras and default to false. They hide menu items and also guard
     * the matching actions.
     */
    private boolean allowDelete = false;
    private boolean allowShowOnMap = false;

    /**
     * Request codes that tell apart the results reaching onActivityResult; the share code is
     * handed to the sharer.
     */
    private static final int SHARE_REQUEST_CODE = 50;
    private static final int REQUEST_IMAGE_CAPTURE = 60;
    private static final int PICK_IMAGE = 70;

    private boolean isDeleteAllowed(Intent intent) {
        return intent.getBooleanExtra("com.cyvivel.isteppedinshit.addressedLocations.ALLOW_DELETE", false);
    }

    private boolean isShowOnMapAllowed(Intent intent) {
        return intent.getBooleanExtra("com.cyvivel.isteppedinshit.addressedLocations.ALLOW_SHOW_ON_MAP", false);
    }

    /**
     * Finds a radius in metres by its position in the insertion-ordered values, e.g. 500 gives 3
     * and 2000 gives 6. A radius that is not among the options gives -1, as List.indexOf does.
     */
    private int indexOfRadius(int radius) {
        return Arrays.asList(radiusOptions.values().toArray()).indexOf(radius);
    }

    private void openImageGallery(final ArrayList<PhotoInfo> photoInfos, int position) {
        Intent galleryIntent = new Intent(this, ImageGalleryActivity.class);
        galleryIntent.putParcelableArrayListExtra("PHOTO_INFOS_EXTRA", photoInfos);
        galleryIntent.putExtra("POSITION_EXTRA", position);
        startActivity(galleryIntent);
    }

    /**
     * Broadcasts a media-scanner request for the file so it becomes visible to gallery apps.
     */
    private void scanMediaFile(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri mediaStoreUri = Uri.fromFile(new File(path));
        mediaScanIntent.setData(mediaStoreUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * The soft keyboard is forced visible only if the field actually took focus.
     */
    private void focusField(final EditText field) {
        final boolean keyboardMayShow = field.requestFocus();
        if (keyboardMayShow) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Without delete permission the activity just closes as cancelled. An unsaved item (negative
     * timestamp) is reported deleted at once with that timestamp. Any other item, including one
     * with a timestamp of zero, goes to the remover, whose answer arrives in onRemoved.
     */
    private void deleteLocation() {
        if (!allowDelete) {
            finishCancelled();
            return;
        }

        if (addressedLocation.getTimestamp() < 0) {
            // This addressed location was never saved. We do not need to access the repository.
            finishDeleted(addressedLocation.getTimestamp());
            return;
        }

        locationRemovalRequester.requestDelete(addressedLocation, this);
    }

    /**
     * Fields are checked in the order name, latitude, longitude; the first failure focuses its
     * field and stops the save. A positive timestamp updates the stored row, while zero or a
     * negative value inserts a new one, and both paths keep the item's UUID. The radius is read
     * through the picker labels: value 6 selects "2km", which the options map turns into 2000
     * metres.
     */
    private void saveLocation() {
        // Validate input
        if (!nameValidator.validate()) {
            focusField(locationNameEdit);
            return;
        }
        if (!latitudeValidator.validate()) {
            focusField(latitudeEdit);
            return;
        }
        if (!longitudeValidator.validate()) {
            focusField(longitudeEdit);
            return;
        }

        if (addressedLocation.getTimestamp() > 0) {
            // Update existing row
            final GeofenceData updatedLocation = new GeofenceData(
                    addressedLocation.getTimestamp(),
                    latitudeValidator.getValue(),
                    longitudeValidator.getValue(),
                    addressEdit.getText().toString(),
                    nameValidator.getValue(),
                    descriptionEdit.getText().toString(),
                    radiusOptions.get(radiusPicker.getDisplayedValues()[radiusPicker.getValue()]),
                    enterCheckBox.isChecked(),
                    exitCheckBox.isChecked(),
                    addressedLocation.getUuid());
            // The updater gets both the old and the new data, and its answer returns through
            // onUpdateResult. The field is replaced right away, before that answer comes.
            locationUpdater.update(addressedLocation, updatedLocation, this);
            addressedLocation = updatedLocation;
        } else {
            // Insert new row
            locationCreator.create(
                    latitudeValidator.getValue(),
                    longitudeValidator.getValue(),
                    addressEdit.getText().toString(),
                    nameValidator.getValue(),
                    descriptionEdit.getText().toString(),
                    radiusOptions.get(radiusPicker.getDisplayedValues()[radiusPicker.getValue()]),
                    enterCheckBox.isChecked(),
                    exitCheckBox.isChecked(),
                    addressedLocation.getUuid(),
                    this);
        }
    }

    /**
     * A null item leaves the form untouched. The switch is turned on if either flag is set.
     */
    private void populateFields(GeofenceData addressedLocation) {
        if (addressedLocation == null) {
            return;
        }

        locationNameEdit.setText(addressedLocation.getName());
        latitudeEdit.setText(String.valueOf(addressedLocation.getLatitude()));
        longitudeEdit.setText(String.valueOf(addressedLocation.getLongitude()));
        addressEdit.setText(addressedLocation.getId());
        descriptionEdit.setText(addressedLocation.getAddress());
        proximityAlertSwitch.setChecked(addressedLocation.isActive() || addressedLocation.isRepeating());
        // Works only because setUpProximityControls has already given the picker its range and
        // labels.
        radiusPicker.setValue(indexOfRadius(addressedLocation.getRadius()));
        // These two calls come after the switch because its change listener sets both boxes to the
        // switch state; setting them last restores each flag separately.
        enterCheckBox.setChecked(addressedLocation.isActive());
        exitCheckBox.setChecked(addressedLocation.isRepeating());
    }

    /**
     * Must run before any other setup method, since all of them read these fields.
     */
    private void bindViews() {
        locationNameEdit = findViewById(R.id.location_name_edit_text);
        latitudeEdit = findViewById(R.id.latitude_edit_text);
        longitudeEdit = findViewById(R.id.longitude_edit_text);
        addressEdit = findViewById(R.id.address_edit_text);
        descriptionEdit = findViewById(R.id.description_edit_text);
        locationNameLayout = findViewById(R.id.location_name_input_layout);
        latitudeLayout = findViewById(R.id.latitude_input_layout);
        longitudeLayout = findViewById(R.id.longitude_input_layout);
        proximityCardView = findViewById(R.id.proximity_notification_card_view);
        proximityAlertSwitch = findViewById(R.id.proximity_alert_switch);
        proximityAlertLayout = findViewById(R.id.proximity_alert_layout);
        enterCheckBox = findViewById(R.id.notify_geofence_entering_check_box);
        exitCheckBox = findViewById(R.id.notify_geofence_exiting_check_box);
        radiusPicker = findViewById(R.id.radius_number_picker);
        progressBar = findViewById(R.id.rotating_image_progress_bar);
    }

    /**
     * Each validator is also a TextWatcher, so its error updates while the user types; the error
     * texts come from resources.
     */
    private void setUpValidators() {
        nameValidator = new NameValidator(locationNameEdit, locationNameLayout, getResources().getString(R.string.empty_name));
        locationNameEdit.addTextChangedListener(nameValidator);

        latitudeValidator = new LatitudeValidator(latitudeEdit, latitudeLayout, getResources().getString(R.string.invalid_latitude));
        latitudeEdit.addTextChangedListener(latitudeValidator);

        longitudeValidator = new LongitudeValidator(longitudeEdit, longitudeLayout, getResources().getString(R.string.invalid_longitude));
        longitudeEdit.addTextChangedListener(longitudeValidator);
    }

    /**
     * Turns on the up arrow, which onSupportNavigateUp handles.
     */
    private void setUpToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setUpAd() {
        AdView adView = findViewById(R.id.location_details_ad);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Clicking a photo opens the gallery at that position. With horizontal orientation the two
     * spans are rows, and the grid scrolls sideways.
     */
    private void setUpPictureGrid() {
        photoAdapter = new PhotoCardAdapter(this, fileApi, new PhotoCardAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ArrayList<PhotoInfo> photoInfos, int position) {
                openImageGallery(photoInfos, position);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.pictures_grid);
        recyclerView.setHasFixedSize(true);

        int numOfColumns = 2;
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(numOfColumns, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(photoAdapter);
    }

    /**
     * The picker range 0 to 14 matches the fifteen radius options, so each index has exactly one
     * label.
     */
    private void setUpProximityControls() {
        proximityAlertSwitch.setOnCheckedChangeListener(this);

        radiusPicker.setMinValue(0);
        radiusPicker.setMaxValue(14);
        radiusPicker.setDisplayedValues(radiusOptions.keySet().toArray(new String[radiusOptions.size()]));
    }

    /**
     * As with delete, a forbidden action closes the activity as cancelled rather than doing
     * nothing.
     */
    private void showOnMap() {
        if (!allowShowOnMap) {
            finishCancelled();
            return;
        }

        finishShowOnMap();
    }

    private void openStreetView() {
        Intent streetViewIntent = new Intent(this, StreetViewActivity.class);
        streetViewIntent.putExtra("com.cyvivel.isteppedinshit.StreetView.STREET_VIEW_LAT_LNG",
                new LatLng(addressedLocation.getLatitude(), addressedLocation.getLongitude()));
        startActivity(streetViewIntent);
    }

    /**
     * Photos are looked up by the item's UUID string and handed to the adapter.
     */
    private void loadPhotos() {
        new PhotoInfoTask(fileApi, photoStorage, photoAdapter, orientationReader).execute(addressedLocation.getUuidString());
    }

    /**
     * A null URI is ignored. The picked image is copied to a new file name derived from the UUID
     * string. The progress bar stays visible until the copy reports back in either case; on
     * success the grid is reloaded and the new file is scanned.
     */
    private void addPhotoFromUri(Uri internalPhotoSourceUri) {
        if (internalPhotoSourceUri == null) {
            return;
        }

        String photoFilePath = photoStorage.createImageFileName(addressedLocation.getUuidString());
        final Uri photoOutputUri = Uri.parse(photoFilePath);

        progressBar.setVisibility(View.VISIBLE);
        CopyImageTask copyImageTask = new CopyImageTask(photoStorage, new CopyImageTask.ResultCallback() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    loadPhotos();
                    scanMediaFile(photoFilePath);
                } else {
                    Toast.makeText(AddressedLocationDetailsActivity.this, R.string.cannot_add_image, Toast.LENGTH_LONG).show();
                }

                progressBar.setVisibility(View.GONE);
            }
        });
        copyImageTask.execute(internalPhotoSourceUri, photoOutputUri);
    }

    /**
     * Fifteen entries in ascending order, from 200 m to 100 km; this order defines the picker
     * indexes.
     */
    private static LinkedHashMap<String, Integer> createRadiusOptions() {
        final LinkedHashMap<String, Integer> radiusConversions = new LinkedHashMap<>();
        radiusConversions.put("200m", 200);
        radiusConversions.put("300m", 300);
        radiusConversions.put("400m", 400);
        radiusConversions.put("500m", 500);
        radiusConversions.put("700m", 700);
        radiusConversions.put("1000m", 1000);
        radiusConversions.put("2km", 2000);
        radiusConversions.put("3km", 3000);
        radiusConversions.put("5km", 5000);
        radiusConversions.put("10km", 10000);
        radiusConversions.put("20km", 20000);
        radiusConversions.put("30km", 30000);
        radiusConversions.put("50km", 50000);
        radiusConversions.put("80km", 80000);
        radiusConversions.put("100km", 100000);
        return radiusConversions;
    }

    private void finishCancelled() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Returns the id of the removed item; for an unsaved item that is its negative timestamp.
     */
    private void finishDeleted(long deletedAddressId) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_DELETED", deletedAddressId);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Sends the new item together with the timestamp the unsaved item had, so the caller can match
     * the result to the entry it passed in.
     */
    private void finishInserted(GeofenceData insertedAddress) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_INSERTED", insertedAddress);
        resultIntent.putExtra("com.cyvivel.isteppedinshit.addressedLocations.ORIGINAL_ADDRESSED_LOCATION_ID", addressedLocation.getTimestamp());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Returns the current item so the caller can show it on the map.
     */
    private void finishShowOnMap() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_SHOW", addressedLocation);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    private void finishUpdated(GeofenceData updatedAddress) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_UPDATED", updatedAddress);
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Returns null when the extra is missing, which makes onCreate finish as cancelled.
     */
    private GeofenceData readAddressedLocation(Intent intent) {
        return (GeofenceData) intent.getSerializableExtra("com.cyvivel.isteppedinshit.addressedLocations.ADDRESSED_LOCATION_TO_DETAIL");
    }

    /**
     * Only one toast is shown, with failures first: an add failure wins over a remove failure,
     * which wins over the success messages. The activity finishes with the updated item in every
     * case.
     */
    @Override
    public void onUpdateResult(GeofenceData updatedLocation, boolean geofenceAdded, boolean geofenceRemoved, boolean addGeofenceFailed, boolean removeGeofenceFailed) {
        if (addGeofenceFailed) {
            Toast.makeText(this, R.string.geofence_add_failed, Toast.LENGTH_LONG).show();
        } else if (removeGeofenceFailed) {
            Toast.makeText(this, R.string.geofence_remove_failed, Toast.LENGTH_LONG).show();
        } else if (geofenceAdded) {
            Toast.makeText(this, R.string.geofence_added, Toast.LENGTH_LONG).show();
        } else if (geofenceRemoved) {
            Toast.makeText(this, R.string.geofence_removed, Toast.LENGTH_LONG).show();
        }

        finishUpdated(updatedLocation);
    }

    /**
     * Uses the same order, add failure before success. The inserted item is returned even if
     * registering its geofence failed.
     */
    @Override
    public void onGeofenceResult(GeofenceData insertedLocation, boolean geofenceAdded, boolean addGeofenceFailed) {
        if (addGeofenceFailed) {
            Toast.makeText(this, R.string.geofence_add_failed, Toast.LENGTH_LONG).show();
        } else if (geofenceAdded) {
            Toast.makeText(this, R.string.geofence_added, Toast.LENGTH_LONG).show();
        }

        finishInserted(insertedLocation);
    }

    /**
     * Finishes with the deleted id whether or not the geofence removal succeeded.
     */
    @Override
    public void onRemoved(long deletedLocationId, boolean geofenceRemoved, boolean removeGeofenceFailed) {
        if (removeGeofenceFailed) {
            Toast.makeText(this, R.string.geofence_remove_failed, Toast.LENGTH_LONG).show();
        } else if (geofenceRemoved) {
            Toast.makeText(this, R.string.geofence_removed, Toast.LENGTH_LONG).show();
        }

        finishDeleted(deletedLocationId);
    }

    /**
     * A camera result is handled only while a capture is pending. The path is cleared whether the
     * capture succeeded or not, and only a successful capture is scanned. A picked image is added
     * only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_IMAGE_CAPTURE && pendingPhotoPath != null) {
            if (resultCode == RESULT_OK) {
                // We had taken a picture and expect the photo to be saved in a file.
                scanMediaFile(pendingPhotoPath); // Show the image in Gallery
            }
            pendingPhotoPath = null;
        }

        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Uri photoUri = data.getData();
            addPhotoFromUri(photoUri);
        }
    }

    /**
     * Toggling the switch sets both the enter and the exit box to its state. The layout is
     * animated in when shown and hidden at once when the switch is turned off.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        enterCheckBox.setChecked(isChecked);
        exitCheckBox.setChecked(isChecked);
        if (isChecked) {
            TransitionManager.beginDelayedTransition(proximityCardView);
            proximityAlertLayout.setVisibility(View.VISIBLE);
        } else {
            proximityAlertLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters here: views must be bound before the validators and controls use them, and the
     * picker must be set up before populateFields sets its value. The starting intent is read only
     * after all setup, and a missing item finishes the activity as cancelled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addressed_location_details);

        // The decimal separator of the formatter's locale is passed on to the coordinate formatter
        // used for sharing.
        final DecimalFormatSymbols decimalSymbols = decimalFormat.getDecimalFormatSymbols();
        final char decimalSeparator = decimalSymbols.getDecimalSeparator();
        final DmsCoordinateFormatter locationFormatter = new DmsCoordinateFormatter(fusedLocationApi, decimalSeparator, 3);
        shareHelper = new ActivityLocationSharer(this, SHARE_REQUEST_CODE, locationFormatter);
        bindViews();
        setUpToolbar();
        setUpValidators();
        setUpProximityControls();
        setUpPictureGrid();
        setUpAd();

        final Intent starterIntent = getIntent();
        addressedLocation = readAddressedLocation(starterIntent);
        allowDelete = isDeleteAllowed(starterIntent);
        allowShowOnMap = isShowOnMapAllowed(starterIntent);
        if (addressedLocation == null) {
            finishCancelled();
            return;
        }

        populateFields(addressedLocation);
    }

    /**
     * Delete and show-on-map are hidden when their intent flags are false. The actions also check
     * the flags themselves.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu.
        // Adds items to the action bar, if they are present.
        getMenuInflater().inflate(R.menu.addressed_location_details_menu, menu);

        if (!allowDelete) {
            final MenuItem deleteMenuItem = menu.findItem(R.id.action_delete_addressed_location);
            deleteMenuItem.setVisible(false);
        }

        if (!allowShowOnMap) {
            final MenuItem showOnMapMenuItem = menu.findItem(R.id.action_show_on_map);
            showOnMapMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Each handled item returns true; any other item goes to the superclass.
        switch (menuItem.getItemId()) {
            case R.id.action_delete_addressed_location:
                deleteLocation();
                return true;
            case R.id.action_save_addressed_location:
                saveLocation();
                return true;
            case R.id.action_share:
                shareHelper.shareAddressedLocation(addressedLocation);
                return true;
            case R.id.action_show_on_map:
                showOnMap();
                return true;
            case R.id.show_street_view:
                openStreetView();
                return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Forwards the grant results to the requester, which then calls the PermissionCallback given
     * to requestPermission. The permission names are not used.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        permissionRequester.onPermissionResult(requestCode, grantResults);
    }

    /**
     * Restores the pending capture path saved in onSaveInstanceState, or null if none was stored.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        pendingPhotoPath = savedInstanceState.getString("com.cyvivel.isteppedinshit.PENDING_PHOTO_PATH", null);
    }

    /**
     * Reloading on every resume lets photos added while the activity was in the background, such
     * as a camera capture, show up in the grid.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadPhotos();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the path only while a capture is pending.
        if (pendingPhotoPath != null) {
            outState.putString("com.cyvivel.isteppedinshit.PENDING_PHOTO_PATH", pendingPhotoPath);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * The up arrow acts like the back key; this path sets no result itself.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Opens a chooser for any image type, and the result returns under PICK_IMAGE. The view is
     * re-enabled in both callbacks.
     */
    public void pickImage(final View view) {
        permissionRequester.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, new PermissionCallback() {
            @Override
            public void onGranted() {
                view.setEnabled(true);
                Intent sourceImageIntent = new Intent();
                sourceImageIntent.setType("image/*");
                sourceImageIntent.setAction(Intent.ACTION_GET_CONTENT);
                sourceImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(sourceImageIntent, getString(R.string.add_a_photo)), PICK_IMAGE);
            }

            @Override
            public void onDenied() {
                view.setEnabled(true);
                Toast.makeText(AddressedLocationDetailsActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The button stays disabled until the permission answer arrives, which blocks repeat presses
     * while the request is open. On grant, capturePhoto returns the path the photo is expected in,
     * and it is kept for onActivityResult.
     */
    public void showCamera(final View view) {
        view.setEnabled(false);
        permissionRequester.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this, new PermissionCallback() {
            @Override
            public void onGranted() {
                view.setEnabled(true);
                pendingPhotoPath = cameraCapture.capturePhoto(REQUEST_IMAGE_CAPTURE, addressedLocation.getUuidString());
            }

            @Override
            public void onDenied() {
                view.setEnabled(true);
                Toast.makeText(AddressedLocationDetailsActivity.this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
            }
        });
    }
}
