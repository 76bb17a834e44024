// Stand-in for Google Maps' OnStreetViewPanoramaReadyCallback: receives the StreetViewPanorama of
// a SupportStreetViewPanoramaFragment.
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {

    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
