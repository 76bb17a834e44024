// Stand-in for Google Maps' BitmapDescriptor: a marker image, either a bitmap or the default
// marker in a hue. Nothing draws it here.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }
}
