// Stand-in for Google Maps' StreetViewPanorama: renders no imagery; keeps the position it is given
// and shows it in its fragment's placeholder.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {

    private final SupportStreetViewPanoramaFragment fragment;
    private LatLng position;

    StreetViewPanorama(SupportStreetViewPanoramaFragment fragment) {
        this.fragment = fragment;
    }

    LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        fragment.showPosition(position);
    }
}
