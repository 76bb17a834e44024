/*
 * Callback through which BitmapDecodeTask hands over its decoded, rotated bitmap on the main
 * thread.
 */
package com.cyvivel.isteppedinshit.n;

import android.graphics.Bitmap;

public interface BitmapReceiver {

    void onBitmapReady(Bitmap bitmap);
}
