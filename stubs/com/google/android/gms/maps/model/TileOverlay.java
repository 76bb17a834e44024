// Stand-in for Google Maps' TileOverlay: keeps its transparency; remove() takes it off its map's
// list of tile overlays. Nothing draws it here.
package com.google.android.gms.maps.model;

import java.util.List;

public final class TileOverlay {

    private final List<TileOverlay> mapOverlays;
    private final float transparency;

    /**
     * Made by GoogleMap.addTileOverlay, which passes its list of tile overlays.
     */
    public TileOverlay(TileOverlayOptions options, List<TileOverlay> mapOverlays) {
        this.mapOverlays = mapOverlays;
        transparency = options.transparency;
    }

    public float getTransparency() {
        return transparency;
    }

    public void remove() {
        mapOverlays.remove(this);
    }
}
