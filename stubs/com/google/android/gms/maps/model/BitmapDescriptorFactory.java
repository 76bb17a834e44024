// Stand-in for Google Maps' BitmapDescriptorFactory: makes the BitmapDescriptors of marker images.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /**
     * Works before any map exists; the SDK's factory throws until the Maps SDK has been
     * initialized.
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor();
    }
}
