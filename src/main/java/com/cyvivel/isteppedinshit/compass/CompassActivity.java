/*
 * Shows a compass dial over a map centred on the device's location. onCreate builds a compass
 * service that tries the rotation-vector sensor first and falls back to gravity or accelerometer
 * plus magnetometer. onResume starts that service and onPause stops it. Each heading callback
 * updates the heading text, turns the map camera through CompassMapController, and counter-rotates
 * and tilts the dial image. Accuracy callbacks show or hide a calibration dialog, and location
 * fixes from the base class move the map marker and fill in the coordinate texts.
 */
package com.cyvivel.isteppedinshit.compass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.cyvivel.isteppedinshit.BaseLocationActivity;
import com.cyvivel.isteppedinshit.R;

import java.text.DecimalFormat;

public class CompassActivity extends BaseLocationActivity {
    private ImageView compassImage;
    private ImageButton changeMapTypeButton;
    private TextView headingText;
    private TextView latitudeText;
    private TextView longitudeText;
    private AlertDialog calibrationDialog;
    private CompassService compassService;
    /**
     * Owns all map state and accepts headings and locations before the map is ready. That is why
     * it is created with the activity rather than in onMapReady.
     */
    private CompassMapController mapController = new CompassMapController();
    private final SensorApi sensorApi = new AndroidSensorApi();
    /**
     * Allows up to five decimals with no trailing zeros, e.g. 48.8583701 formats as 48.85837 and
     * 2.0 as 2.
     */
    private final DecimalFormat coordinateFormat = new DecimalFormat("#0.#####");

    /**
     * Order matters: CompositeCompassService keeps the first service that starts. The
     * rotation-vector service is therefore used whenever its sensor registers, and the filtered
     * accelerometer/magnetometer service only otherwise.
     */
    private CompassService createCompassService() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        return new CompositeCompassService(
                new RotationVectorCompassService(this.sensorApi, sensorManager),
                new SensorCompassService(this.sensorApi, sensorManager, new LowPassFilterImpl())
        );
    }

    /**
     * Splits the circle into 16 sectors of 22.5 degrees by truncating angle / 22.5. Each name
     * takes two sectors, except N, which takes sectors 0 and 15. E.g. 100 gives 4.44, sector 4,
     * "E", and 350 gives 15.5, sector 15, "N". 360 gives sector 16, which falls to the default and
     * also yields N.
     */
    private String directionName(final int angle) {
        String directionName;
        switch ((int) (angle / 22.5f)) {
            case 0:
            case 15:
                directionName = "N";
                break;
            case 1:
            case 2:
                directionName = "NE";
                break;
            case 3:
            case 4:
                directionName = "E";
                break;
            case 5:
            case 6:
                directionName = "SE";
                break;
            case 7:
            case 8:
                directionName = "S";
                break;
            case 9:
            case 10:
                directionName = "SW";
                break;
            case 11:
            case 12:
                directionName = "W";
                break;
            case 13:
            case 14:
                directionName = "NW";
                break;
            default:
                directionName = "N";
        }

        return directionName;
    }

    /**
     * Synchronized on the activity, so two heading updates never run their text, camera and dial
     * steps at the same time.
     */
    private synchronized void onHeadingChanged(final int heading, final int tilt) {
        headingText.setText(getString(R.string.heading, heading, directionName(heading)));
        // The camera has to move first, because updateCompassRotation reads back the tilt that
        // this call sets.
        mapController.updateHeading(heading, tilt);
        updateCompassRotation(heading);
    }

    /**
     * The tilt comes from the map camera rather than the sensor, so the dial leans by exactly the
     * angle CompassMapController chose. That angle is 0 while no map is attached.
     */
    private void updateCompassRotation(final int heading) {
        // Rotate image opposite to the heading
        compassImage.setRotation(-heading);

        // Tilt image on X-axis to follow the map's tilt
        compassImage.setRotationX(mapController.getTilt());
    }

    /**
     * The hybrid map gets light text with a dark shadow and the normal map gets dark text with a
     * light shadow, so the coordinates stay legible on either background.
     */
    private void applyTextStyle(TextView textView, boolean isDarkMap) {
        textView.setTextColor(ContextCompat.getColor(this, isDarkMap ? android.R.color.white : android.R.color.black));
        textView.setShadowLayer(5f, 0f, 0f, ContextCompat.getColor(this, isDarkMap ? android.R.color.black : android.R.color.white));
    }

    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void setupAd() {
        AdView adView = findViewById(R.id.compass_ad);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupCalibrationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.calibration_needed);
        builder.setMessage(R.string.calibration_message);
        builder.setView(R.layout.calibration_dialog);
        builder.setCancelable(true);
        calibrationDialog = builder.create();
    }

    /**
     * A large camera distance flattens the perspective of setRotationX on the dial. With a 1080 px
     * wide screen at 420 dpi it is 1080 * 420 = 453600.
     */
    private void setupCameraDistance() {
        final float densityDpi = getResources().getDisplayMetrics().densityDpi;
        compassImage.setCameraDistance(getResources().getDisplayMetrics().widthPixels * densityDpi);
    }

    /**
     * The map loads asynchronously. Until onMapReady hands it to the controller, the controller
     * stores locations and drops headings.
     */
    private void setupMap() {
        final SupportMapFragment fragment = (SupportMapFragment) this.getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            @SuppressLint("MissingPermission")
            public void onMapReady(GoogleMap googleMap) {
                mapController.attachMap(googleMap);
            }
        });
    }

    /**
     * Maps seek bar progress to dial opacity, e.g. progress 50 gives alpha 0.5 and progress 100
     * full opacity.
     */
    private void setupSeekBar() {
        SeekBar bar = findViewById(R.id.seek_bar);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                compassImage.setAlpha(progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Shows the dialog only when it is not already up, so repeated inaccurate reports don't
     * restart it. Dismisses it only when it is showing.
     */
    private void updateCalibrationDialog(final boolean isAccurate) {
        if (!isAccurate) {
            if (!calibrationDialog.isShowing()) {
                calibrationDialog.show();
                // The animation view is looked up after show(), and its drawable is cast to
                // AnimationDrawable and started so the calibration motion plays.
                ImageView calibrationAnimation = calibrationDialog.findViewById(R.id.calibration_animation);
                if (calibrationAnimation != null) {
                    AnimationDrawable calibrationAnimationDrawable = (AnimationDrawable) calibrationAnimation.getDrawable();
                    calibrationAnimationDrawable.start();
                }
            }
        }

        if (isAccurate) {
            if (calibrationDialog.isShowing()) {
                calibrationDialog.dismiss();
            }
        }
    }

    /**
     * Toggles only between normal and hybrid. A normal map becomes hybrid, with the satellite icon
     * on and light text; any other type becomes normal.
     */
    public void changeMapType(View view) {
        final boolean isDarkMap = mapController.getMapType() == GoogleMap.MAP_TYPE_NORMAL;
        mapController.setMapType(isDarkMap ? GoogleMap.MAP_TYPE_HYBRID : GoogleMap.MAP_TYPE_NORMAL);
        changeMapTypeButton.setImageResource(isDarkMap ? R.mipmap.ic_satellite_on : R.mipmap.ic_satellite_off);

        applyTextStyle(latitudeText, isDarkMap);
        applyTextStyle(longitudeText, isDarkMap);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Apply the application theme
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        compassImage = findViewById(R.id.compas_image);
        headingText = findViewById(R.id.heading_text);
        latitudeText = findViewById(R.id.latitude_text);
        longitudeText = findViewById(R.id.longitude_text);
        changeMapTypeButton = findViewById(R.id.change_map_type_button);

        compassService = createCompassService();
        setupToolbar();
        setupCameraDistance();
        setupSeekBar();
        startReport();
        setupMap();
        setupAd();
        // The dialog must exist before onResume starts the compass, because the first accuracy
        // report calls updateCalibrationDialog.
        setupCalibrationDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location updates that onCreate started end with the screen.
        stopReport();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the sensors here stops heading callbacks while the screen is not in front;
        // onResume registers them again.
        compassService.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // start() throws IllegalStateException when the service is already running, so a resume
        // without a pause in between must skip it. If start returns false, no heading callbacks
        // arrive and the dial stays still.
        if (compassService.isRunning()) {
            return;
        }

        compassService.start(new CompassService.CompassListener() {
            @Override
            public void onHeadingChanged(final int heading, final int tilt) {
                CompassActivity.this.onHeadingChanged(heading, tilt);
            }

            @Override
            public void onCalibrationChanged(final boolean isAccurate) {
                updateCalibrationDialog(isAccurate);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onLocationReceived(final Location location) {
        // A null fix is ignored, so the last marker and coordinate texts stay in place.
        if (location == null) {
            return;
        }

        final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The controller keeps this point even before the map is ready and places the marker once
        // the map attaches.
        mapController.setLocation(latLng);

        latitudeText.setText(getResources().getString(R.string.latitude_text, coordinateFormat.format(latLng.latitude)));
        longitudeText.setText(getResources().getString(R.string.longitude_text, coordinateFormat.format(latLng.longitude)));
    }
}
