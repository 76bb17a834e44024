/*
 * Forwards each SensorApi call to the matching static method or constant of Android's
 * SensorManager. The compass services reach the platform only through the SensorApi interface, so
 * they can also be built with another implementation.
 */
package com.cyvivel.isteppedinshit.compass;

import android.hardware.SensorManager;

import java.util.Arrays;
import java.util.List;

public class AndroidSensorApi implements SensorApi {

    @Override
    public boolean getRotationMatrix(float[] R, float[] I, float[] gravity, float[] geomagnetic) {
        return SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
    }

    @Override
    public boolean remapCoordinateSystem(float[] inR, int X, int Y, float[] outR) {
        return SensorManager.remapCoordinateSystem(inR, X, Y, outR);
    }

    @Override
    public void getRotationMatrixFromVector(float[] R, float[] rotationVector) {
        SensorManager.getRotationMatrixFromVector(R, rotationVector);
    }

    /**
     * The services look up each newly reported magnetometer accuracy in this list. Any value not
     * in it, such as medium or high accuracy, leads to a true calibration callback.
     */
    @Override
    public List<Integer> getUnreliableAccuracies() {
        // Accuracies at which the compass is reported as needing calibration
        return Arrays.asList(
                SensorManager.SENSOR_STATUS_UNRELIABLE,          // 0
                SensorManager.SENSOR_STATUS_ACCURACY_LOW);       // 1
    }

    @Override
    public float[] getOrientation(float[] R, float[] values) {
        return SensorManager.getOrientation(R, values);
    }

    @Override
    public int getAxisX() {
        return SensorManager.AXIS_X;
    }

    @Override
    public int getAxisZ() {
        return SensorManager.AXIS_Z;
    }
}
