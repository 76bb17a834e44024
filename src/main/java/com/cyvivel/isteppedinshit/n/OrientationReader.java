/*
 * Reads a photo file's rotation in degrees from its path.
 */
package com.cyvivel.isteppedinshit.n;

public interface OrientationReader {

    int readOrientation(String path);

}
