/*
 * Exponential smoothing that moves each component 10% of the way toward the new reading and
 * returns a fresh array.
 */
package com.cyvivel.isteppedinshit.compass;

public class LowPassFilterImpl implements LowPassFilter {
    private static final float ALPHA = 0.1f;

    @Override
    public float[] filter(float[] input, float[] output) {
        // Null or mismatched arrays skip filtering: the non-null array comes back as is, and a
        // length mismatch returns the new reading.
        if (input == null && output == null) {
            return null;
        }

        if (output == null) {
            return input;
        }

        if (input == null) {
            return output;
        }

        if (output.length != input.length) {
            return input;
        }

        // E.g. a previous value of 0 and an input of 10 give 1.0, then 1.9 on a second input of
        // 10.
        float[] newResults = new float[input.length];
        for (int i = 0; i < input.length; i++) {
            newResults[i] = output[i] + ALPHA * (input[i] - output[i]);
        }

        return newResults;
    }
}
