// Stand-in for Google Maps' StreetViewPanorama: renders no imagery; shows the position it is
// given in its fragment's placeholder.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {

    private final SupportStreetViewPanoramaFragment fragment;

    StreetViewPanorama(SupportStreetViewPanoramaFragment fragment) {
        this.fragment = fragment;
    }

    public void setPosition(LatLng position) {
        fragment.showPosition(position.toString());
    }
}
