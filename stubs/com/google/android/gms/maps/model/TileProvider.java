// Stand-in for Google Maps' TileProvider: the source of a tile overlay's images. No map renders
// tiles here, so nothing asks a provider for one.
package com.google.android.gms.maps.model;

/**
 * This stub has no getTile, unlike Google Maps' interface.
 */
public interface TileProvider {
}
