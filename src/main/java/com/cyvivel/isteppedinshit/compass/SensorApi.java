/*
 * Abstraction over SensorManager's static rotation-matrix, remapping and orientation helpers, plus
 * the axis constants and the accuracy values treated as unreliable.
 */
package com.cyvivel.isteppedinshit.compass;

import java.util.List;

public interface SensorApi {
    boolean getRotationMatrix(float[] R, float[] I, float[] gravity, float[] geomagnetic);
    boolean remapCoordinateSystem(float[] inR, int x, int y, float[] outR);
    void getRotationMatrixFromVector(float[] R, float[] rotationVector);
    List<Integer> getUnreliableAccuracies();
    float[] getOrientation(float[] R, float[] values);
    int getAxisX();
    int getAxisZ();
}
