/*
 * CameraCapture returns the target file name, or null if capture cannot start.
 */
package com.cyvivel.isteppedinshit.n;

public interface PhotoCapturer {

    String capturePhoto(int requestCode, String fileNamePrefix);
}
