// Stand-in for Google Maps' BitmapDescriptor: stands for a marker image. Nothing draws it here, so
// it keeps nothing of the image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
