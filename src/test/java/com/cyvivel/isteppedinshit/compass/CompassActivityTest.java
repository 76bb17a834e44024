/*
 * Robolectric tests drive CompassActivity with simulated sensor events and location fixes, then
 * check the heading text, the rose image, the GoogleMap camera and the marker. Each test first
 * adds the sensors it needs to the shadow SensorManager. It then calls start() to build the
 * activity and capture the map from its SupportMapFragment. Readings go in through send() or
 * fix(), both of which run the main looper so the activity's updates land before the assertions.
 * rotation() turns an azimuth and tilt into rotation vector values, and the shadow subclass makes
 * absent sensors fail to register as they would on a device.
 */
package com.cyvivel.isteppedinshit.compass;

import static com.cyvivel.isteppedinshit.Fixes.report;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cyvivel.isteppedinshit.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompassActivityTest.ShadowSensorManagerWithoutNullSensors.class)
public class CompassActivityTest {
    /** As on a device, a sensor the device lacks (null) cannot be registered; Robolectric's shadow accepts it. */
    @Implements(SensorManager.class)
    public static class ShadowSensorManagerWithoutNullSensors extends ShadowSensorManager {
        @Implementation
        @Override
        protected boolean registerListener(SensorEventListener listener, Sensor sensor, int rate) {
            // The short-circuit returns false for a null sensor before super is reached, so a
            // missing sensor is never recorded in getListeners(); real sensors go through
            // Robolectric's normal registration.
            return sensor != null && super.registerListener(listener, sensor, rate);
        }
    }

    private CompassActivity activity;
    /**
     * Stays null until start() runs the getMapAsync callback, so map assertions are only valid
     * after start().
     */
    private GoogleMap map;

    private ShadowSensorManager sensors() {
        // Every call reaches the shadow of the one application SensorManager, so sensors added and
        // listeners registered across calls accumulate in the same place for the whole test.
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    private Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        // Tests add all their sensors before start(), so they are already listed when the activity
        // is created and resumed.
        sensors().addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, int accuracy, float... values) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(values).setAccuracy(accuracy)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        // Running the main looper here lets any UI work posted in response to the event finish
        // before the caller asserts on views or the map.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Rotation vector (x, y, z, w) of a device turned to the azimuth and pitched up by the tilt. */
    private static float[] rotation(double azimuth, double tilt) {
        // Quaternions use half angles. Yaw about z comes first and pitch about the device's x axis
        // second. The azimuth is negated because compass azimuth grows clockwise from north while
        // a positive rotation about z is counter-clockwise. Example: rotation(90, 0) gives z =
        // -45° in radians and x = 0, so the result is (0, 0, -0.7071, 0.7071).
        double z = Math.toRadians(-azimuth) / 2, x = Math.toRadians(tilt) / 2;
        return new float[] {(float) (Math.cos(z) * Math.sin(x)), (float) (Math.sin(z) * Math.sin(x)),
                (float) (Math.sin(z) * Math.cos(x)), (float) (Math.cos(z) * Math.cos(x))};
    }

    private ActivityController<CompassActivity> start() {
        ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class).setup();
        activity = controller.get();
        // The first idle lets the map fragment finish attaching; the second runs the getMapAsync
        // callback so that map is set before start() returns.
        shadowOf(Looper.getMainLooper()).idle();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(googleMap -> map = googleMap);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // Rotation vector heading -> heading text, rose rotation, map bearing and tilt
    @Test
    public void rotationVectorTurnsTextRoseAndMap() {
        Sensor rotationSensor = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        start();

        // The half-degree offsets keep the reading clear of a whole-degree edge; the expected text
        // shows the whole degree below it, 200.5 as 200.
        send(rotationSensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, rotation(200.5, 30.5));

        assertEquals("200° S", text(R.id.heading_text));
        assertEquals(200f, map.getCameraPosition().bearing, 0f);
        // Tilt 30 at the start zoom (< 10) is scaled to a 30° ceiling: 30 / 90 * 30 = 10.
        assertEquals(10f, map.getCameraPosition().tilt, 0f);
        ImageView rose = activity.findViewById(R.id.compas_image);
        // The rose turns opposite to the heading, so its north mark keeps pointing north: heading
        // 200 gives rotation -200.
        assertEquals(-200f, rose.getRotation(), 0f);
        assertEquals(10f, rose.getRotationX(), 0f);
    }

    // Each direction name covers 45° from a 22.5° slice edge
    @Test
    public void directionNamesChangeAtSectorBoundaries() {
        Sensor rotationSensor = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        start();
        // Each pair straddles a slice edge at 22.5 + 45k. For example 22.5 still reads N, while
        // 23.5 has crossed into NE.
        int[] headings = {22, 23, 67, 68, 112, 113, 157, 158, 202, 203, 247, 248, 292, 293, 337, 338};
        String[] names = {"N", "NE", "NE", "E", "E", "SE", "SE", "S", "S", "SW", "SW", "W", "W", "NW", "NW", "N"};
        for (int i = 0; i < headings.length; i++) {
            send(rotationSensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, rotation(headings[i] + 0.5, 0));
            assertEquals(headings[i] + "° " + names[i], text(R.id.heading_text));
        }
    }

    // Without a rotation vector sensor, accelerometer + magnetometer give the heading, smoothed
    @Test
    public void fallsBackToAccelerometerAndMagnetometerWithLowPassFilter() {
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        start();

        // Flat, field to the north: the filtered readings settle on heading 0.
        for (int i = 0; i < 100; i++) {
            // 9.81 along z is gravity with the device lying flat, face up. A hundred rounds at 10%
            // per reading leave 0.9^100, about 0.003%, of the start value, so the filter has
            // settled.
            send(accelerometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0f, 0f, 9.81f);
            send(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, 0f, 30f, -40f);
        }
        assertEquals("0° N", text(R.id.heading_text));

        // Field now to the device's left (heading 90.5): one reading moves it 10% of the way.
        float[] east = {(float) (-30 * Math.sin(Math.toRadians(90.5))), (float) (30 * Math.cos(Math.toRadians(90.5))), -40f};
        send(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, east);
        // The answer is 6 rather than 9, which fits a blend of the field vectors rather than of
        // the angles. 0.9 × (0, 30) + 0.1 × (-30, -0.26) is about (-3, 27), whose heading is
        // atan(3 / 27), about 6.3°.
        assertEquals("6° N", text(R.id.heading_text));
        // Only the magnetometer is resent; the accelerometer's filtered value already settled in
        // the first loop and stays flat.
        for (int i = 0; i < 100; i++) {
            send(magnetometer, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, east);
        }
        assertEquals("90° E", text(R.id.heading_text));
        assertEquals(90f, map.getCameraPosition().bearing, 0f);
    }

    // The sensors are released while paused and taken again on resume
    @Test
    public void pauseReleasesSensorsAndResumeRestarts() {
        Sensor rotationSensor = addSensor(Sensor.TYPE_ROTATION_VECTOR);
        addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        ActivityController<CompassActivity> controller = start();

        controller.pause();
        // After pause no listener of any sensor remains registered. The send after resume proves
        // the rotation sensor was taken again.
        assertTrue(sensors().getListeners().isEmpty());
        controller.resume();
        send(rotationSensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH, rotation(90.5, 0));
        assertEquals("90° E", text(R.id.heading_text));
    }

    // Calibration dialog while the magnetometer accuracy is unreliable or low (0/1)
    @Test
    public void calibrationDialogFollowsMagnetometerAccuracy() {
        addSensor(Sensor.TYPE_ROTATION_VECTOR);
        Sensor magnetometer = addSensor(Sensor.TYPE_MAGNETIC_FIELD);
        start();
        int[] accuracies = {SensorManager.SENSOR_STATUS_UNRELIABLE, SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM,
                SensorManager.SENSOR_STATUS_ACCURACY_LOW, SensorManager.SENSOR_STATUS_ACCURACY_HIGH};
        for (int accuracy : accuracies) {
            // The order unreliable, medium, low, high makes the dialog appear, hide, appear and
            // hide, so both the showing and the dismissing are checked. The same magnetometer
            // values are sent each time, so only the accuracy changes.
            send(magnetometer, accuracy, 0f, 30f, -40f);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog must be showing exactly when the accuracy is 0 or 1; the message
            // names the failing accuracy.
            assertEquals("accuracy " + accuracy, accuracy <= 1, dialog != null && dialog.isShowing());
        }
    }

    // Seek bar sets the rose's transparency; map type button toggles normal <-> hybrid
    @Test
    public void seekBarAndMapTypeButton() {
        start();
        ((SeekBar) activity.findViewById(R.id.seek_bar)).setProgress(40);
        // Progress 40 of the seek bar gives alpha 0.4, i.e. progress divided by 100.
        assertEquals(0.4f, activity.findViewById(R.id.compas_image).getAlpha(), 0.001f);

        ImageButton button = activity.findViewById(R.id.change_map_type_button);
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        assertEquals(R.mipmap.ic_satellite_on, shadowOf(button.getDrawable()).getCreatedFromResId());
        // In hybrid mode the coordinate texts turn white; back in normal mode they are black,
        // checked on the other text.
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.latitude_text)).getCurrentTextColor());
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(R.mipmap.ic_satellite_off, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(Color.BLACK, ((TextView) activity.findViewById(R.id.longitude_text)).getCurrentTextColor());
    }

    // Location fixes place the blue-dot marker and fill the latitude/longitude texts;
    // closing the screen ends the fixes
    @Test
    public void locationFixesMoveMarkerAndTexts() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ActivityController<CompassActivity> controller = start();

        fix(locationManager, 34.7818123, 32.1);
        // The latitude is shown with at most five decimals, while 32.1 keeps its single digit, so
        // there is no fixed padding.
        assertEquals("Latitude: 34.78181", text(R.id.latitude_text));
        assertEquals("Longitude: 32.1", text(R.id.longitude_text));
        // The first fix centres the camera at zoom 15; later ones only move the marker.
        assertEquals(new LatLng(34.7818123, 32.1), map.getCameraPosition().target);
        assertEquals(15f, map.getCameraPosition().zoom, 0f);

        fix(locationManager, 34.79, 32.2);
        List<Marker> markers = map.getMarkers();
        // The second fix moves the existing marker instead of adding another one.
        assertEquals(1, markers.size());
        assertEquals(new LatLng(34.79, 32.2), markers.get(0).getPosition());
        assertEquals("Latitude: 34.79", text(R.id.latitude_text));

        // Once the activity is destroyed, a further fix leaves the text at its last value, showing
        // the location updates have ended.
        controller.pause().stop().destroy();
        fix(locationManager, 35.1, 32.2);
        assertEquals("Latitude: 34.79", text(R.id.latitude_text));
    }

    private void fix(LocationManager locationManager, double latitude, double longitude) {
        report(latitude, longitude, 5f);
        // The six seconds of main looper time let delayed or periodic location work queued after
        // the report run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }
}
