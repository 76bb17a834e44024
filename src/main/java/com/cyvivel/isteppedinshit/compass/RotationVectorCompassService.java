/*
 * Derives heading and tilt from the rotation-vector sensor and uses the magnetometer only for its
 * accuracy. start builds one listener for both sensors and registers them; only the rotation
 * vector has to register. stop unregisters whichever sensors did register. Each rotation event
 * turns the vector into a matrix and then into orientation angles, and each change in magnetometer
 * accuracy is reported once through updateAccuracy.
 */
package com.cyvivel.isteppedinshit.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class RotationVectorCompassService implements CompassService {
    private Sensor rotationSensor, magneticSensor;
    /**
     * Records which registrations succeeded, so stop unregisters only those.
     */
    private boolean rotationRegistered, magneticRegistered;
    private SensorManager sensorManager;
    /**
     * Non-null exactly while the service is running; isRunning and stop rely on that.
     */
    private SensorEventListener listener;
    private SensorApi sensorApi;

    RotationVectorCompassService(SensorApi sensorApi, SensorManager sensorManager) {
        if (sensorApi == null) {
            throw new IllegalArgumentException("sensorApi");
        }

        if (sensorManager == null) {
            throw new IllegalArgumentException("sensorManager");
        }

        this.sensorApi = sensorApi;
        this.sensorManager = sensorManager;
    }

    private SensorEventListener createListener(final CompassListener subscriber) {
        return new SensorEventListener() {
            private int lastAccuracy = -2; // Set an accuracy less than the minimum and force callback

            // Both accuracy callbacks and magnetometer events pass through here, so a value the
            // subscriber has already seen is not reported again.
            private synchronized void updateAccuracy(final int accuracy) {
                if (lastAccuracy != accuracy) {
                    lastAccuracy = accuracy;
                    // The subscriber receives true unless the accuracy appears in
                    // getUnreliableAccuracies.
                    subscriber.onCalibrationChanged(!sensorApi.getUnreliableAccuracies().contains(lastAccuracy));
                }
            }

            private void handleMagneticEvent(final SensorEvent sensorEvent) {
                updateAccuracy(sensorEvent.accuracy);
            }

            private void handleRotationEvent(final SensorEvent sensorEvent) {
                float[] orientation = new float[3];
                float[] newOrientation = new float[3];
                float[] rotationMatrix = new float[9];
                float[] outR = new float[9];
                sensorApi.getRotationMatrixFromVector(rotationMatrix, sensorEvent.values);
                sensorApi.getOrientation(rotationMatrix, orientation);
                // Pitch in degrees with its sign flipped, truncated toward zero: a pitch of -0.5
                // rad (-28.6 degrees) gives 28.
                final int tiltAngle = -(int) Math.toDegrees(orientation[1]);
                float heading;
                // Up to 45 degrees the azimuth comes from the plain matrix. Beyond that it comes
                // from the matrix remapped with device X kept and device Z used as the new Y axis.
                if (tiltAngle <= 45) {
                    heading = orientation[0];
                } else {
                    sensorApi.remapCoordinateSystem(
                            rotationMatrix, sensorApi.getAxisX(), sensorApi.getAxisZ(), outR);

                    // compute new orientation within this coordinate system
                    sensorApi.getOrientation(outR, newOrientation);

                    // get the new heading
                    heading = newOrientation[0];
                }

                // Normalises the azimuth to 0..359: -90 degrees gives 270, and 45.7 gives 405.7,
                // truncated to 405, then 45. Adding 360 before the cast puts negative angles in
                // range.
                int headingAngle = (int) (Math.toDegrees(heading) + 360) % 360;
                subscriber.onHeadingChanged(headingAngle, tiltAngle);
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                // Only magnetometer accuracy drives the calibration state; the rotation vector's
                // own accuracy is ignored.
                if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    updateAccuracy(accuracy);
                }
            }

            @Override
            public void onSensorChanged(final SensorEvent event) {
                if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                    handleRotationEvent(event);
                } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    handleMagneticEvent(event);
                }
            }
        };
    }

    @Override
    public boolean start(CompassListener subscriber) {
        if (subscriber == null) {
            throw new IllegalArgumentException("subscriber");
        }

        if (isRunning()) {
            throw new IllegalStateException("Compass service already started");
        }

        // The listener is set first, so that stop(), called on a failed registration below, sees
        // the service as running and undoes the magnetometer registration.
        this.listener = createListener(subscriber);

        // Register magnetometer sensor - its accuracy tells whether calibration is needed
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // A false result is tolerated here. Without the magnetometer no calibration callbacks
        // arrive, but headings still do.
        magneticRegistered = sensorManager.registerListener(this.listener, magneticSensor, SensorManager.SENSOR_DELAY_NORMAL);

        // Register rotation vector sensor
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        rotationRegistered = sensorManager.registerListener(this.listener, rotationSensor, SensorManager.SENSOR_DELAY_UI);
        if (!rotationRegistered) { // The rotation vector sensor is required
            stop();
            return false;
        }

        return true;
    }

    @Override
    public boolean isRunning() {
        return this.listener != null;
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }

        if (rotationRegistered) {
            sensorManager.unregisterListener(this.listener, rotationSensor);
        }

        if (magneticRegistered) {
            sensorManager.unregisterListener(this.listener, magneticSensor);
        }

        this.listener = null;
    }
}
