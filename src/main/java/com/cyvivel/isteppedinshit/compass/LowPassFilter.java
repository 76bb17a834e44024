/*
 * Smooths sensor vectors by combining each new reading with the previous filtered one.
 */
package com.cyvivel.isteppedinshit.compass;

interface LowPassFilter {
    float[] filter(float[] input, float[] output);
}
