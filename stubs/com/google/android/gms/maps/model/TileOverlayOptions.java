// Stand-in for Google Maps' TileOverlayOptions: the transparency a TileOverlay starts with; no map
// renders tiles here, so the tile provider is not kept.
package com.google.android.gms.maps.model;

public final class TileOverlayOptions {

    float transparency;

    /**
     * The provider is dropped in this stub; Google Maps keeps it.
     */
    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        return this;
    }

    public TileOverlayOptions transparency(float transparency) {
        this.transparency = transparency;
        return this;
    }
}
