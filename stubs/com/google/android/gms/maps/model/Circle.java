// Stand-in for Google Maps' Circle: keeps its options' values; remove() takes it off its map's
// list of circles. Nothing draws it here.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {

    private final List<Circle> mapCircles;
    private final LatLng center;
    private final double radius;

    /**
     * Made by GoogleMap.addCircle, which passes its list of circles.
     */
    public Circle(CircleOptions options, List<Circle> mapCircles) {
        this.mapCircles = mapCircles;
        center = options.center;
        radius = options.radius;
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public void remove() {
        mapCircles.remove(this);
    }
}
