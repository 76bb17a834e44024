/*
 * Computes heading and tilt from a low-pass-filtered gravity reading (or an accelerometer reading
 * when gravity is unavailable) combined with a filtered magnetic field reading. start registers
 * the sensors and creates one listener that keeps the latest smoothed vectors. Every gravity,
 * accelerometer or magnetometer event updates its vector and recomputes a rotation matrix. A
 * heading is reported only when that matrix can be built. Magnetometer events and accuracy changes
 * also drive the calibration callback.
 */
package com.cyvivel.isteppedinshit.compass;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorCompassService implements CompassService {
    private Sensor accelerometer, gravitySensor, magneticSensor;
    /**
     * Records which registrations succeeded, so stop unregisters only those.
     */
    private boolean accelerometerRegistered, gravityRegistered, magneticRegistered;
    private SensorManager sensorManager;
    private SensorEventListener listener;
    private SensorApi sensorApi;
    private LowPassFilter lowPassFilter;

    SensorCompassService(SensorApi sensorApi, SensorManager sensorManager, LowPassFilter lowPassFilter) {
        if (sensorApi == null) {
            throw new IllegalArgumentException("sensorApi");
        }

        if (sensorManager == null) {
            throw new IllegalArgumentException("sensorManager");
        }

        if (lowPassFilter == null) {
            throw new IllegalArgumentException("lowPassFilter");
        }

        this.sensorApi = sensorApi;
        this.sensorManager = sensorManager;
        this.lowPassFilter = lowPassFilter;
    }

    private SensorEventListener createListener(final CompassListener subscriber) {
        return new SensorEventListener() {
            private int lastAccuracy = -2; // Set an accuracy less than the minimum and force callback
            // Both vectors start at zero. With the LowPassFilterImpl the activity passes in, the
            // first filtered value is a tenth of the first reading (9.81 becomes 0.981), and the
            // values settle over later events.
            private float[] acceleration = new float[3];
            private float[] geomagnetic = new float[3];
            // Reused across events as the inclination output of getRotationMatrix.
            private float[] inclinationMatrix = new float[9];

            private synchronized void updateAccuracy(final int accuracy) {
                if (lastAccuracy != accuracy) {
                    lastAccuracy = accuracy;
                    subscriber.onCalibrationChanged(!sensorApi.getUnreliableAccuracies().contains(lastAccuracy));
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                    updateAccuracy(accuracy);
                }
            }

            @Override
            public void onSensorChanged(final SensorEvent event) {
                // Handle input from sensor
                switch (event.sensor.getType()) {
                    case Sensor.TYPE_ACCELEROMETER:
                        // Gravity and accelerometer events write the same vector, so whichever
                        // sensor is registered supplies the down direction.
                        acceleration = lowPassFilter.filter(event.values, acceleration);
                        break;
                    case Sensor.TYPE_MAGNETIC_FIELD:
                        geomagnetic = lowPassFilter.filter(event.values, geomagnetic);
                        // Magnetometer events also carry accuracy, so calibration is checked on
                        // every field sample as well as in onAccuracyChanged.
                        updateAccuracy(event.accuracy);
                        break;

                    case Sensor.TYPE_GRAVITY:
                        acceleration = lowPassFilter.filter(event.values, acceleration);
                        break;

                    default:
                        return;
                }

                // Every accepted event recomputes from the latest smoothed vectors, so an event
                // from one sensor alone can produce a heading once both vectors hold data.
                float[] orientation = new float[3];
                float[] newOrientation = new float[3];
                float[] rotationMatrix = new float[9];
                float[] outR = new float[9];

                // activate if both sensor data are available
                if (sensorApi.getRotationMatrix(rotationMatrix, inclinationMatrix, acceleration, geomagnetic)) {
                    // the heading (rotation around the Z axis) in radians
                    sensorApi.getOrientation(rotationMatrix, orientation);

                    // Uses the same tilt and heading rule as the rotation-vector service: the
                    // flipped pitch in whole degrees, with the azimuth read from the X/Z-remapped
                    // matrix beyond 45 degrees.
                    final int tiltAngle = -(int) Math.toDegrees(orientation[1]);
                    float heading;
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

                    // Brings the azimuth into 0..359, e.g. -179.5 degrees gives (int) 180.5 = 180.
                    final int headingAngle = (int) (Math.toDegrees(heading) + 360) % 360;
                    subscriber.onHeadingChanged(headingAngle, tiltAngle);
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

        // Set before registering, so that stop(), used below on failure, treats the service as
        // running and releases what was already registered.
        this.listener = createListener(subscriber);

        // Register gravity sensor
        gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        // The GAME rate delivers samples faster than the UI rate the rotation-vector service uses,
        // and the low-pass filter smooths them.
        gravityRegistered = sensorManager.registerListener(this.listener, gravitySensor, SensorManager.SENSOR_DELAY_GAME);

        // Register accelerometer sensor
        if (!gravityRegistered) {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            accelerometerRegistered = sensorManager.registerListener(this.listener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            if (!accelerometerRegistered) {
                stop();
                return false;
            }
        }

        // Register magnetometer sensor
        magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        magneticRegistered = sensorManager.registerListener(this.listener, magneticSensor, SensorManager.SENSOR_DELAY_GAME);
        // Without a magnetic field there is no heading. A failure here releases the other sensor
        // and returns false, which lets a composite service move on to the next one.
        if (!magneticRegistered) {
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

        if (gravityRegistered) {
            sensorManager.unregisterListener(this.listener, gravitySensor);
        }

        if (accelerometerRegistered) {
            sensorManager.unregisterListener(this.listener, accelerometer);
        }

        if (magneticRegistered) {
            sensorManager.unregisterListener(this.listener, magneticSensor);
        }

        this.listener = null;
    }
}
