// Stand-in for Google Maps' CircleOptions: the centre and radius a Circle starts with; stroke and
// fill only style a drawing, and nothing draws here.
package com.google.android.gms.maps.model;

public final class CircleOptions {

    LatLng center;
    double radius;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /**
     * Stroke and fill settings are dropped in this stub; Google Maps keeps them for drawing.
     */
    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }
}
