// Stand-in for Google Maps' UrlTileProvider: a TileProvider whose tiles (of the given size) are
// found at the URLs that getTileUrl gives. No map asks for tiles here, so the size is not kept.
package com.google.android.gms.maps.model;

import java.net.URL;

public abstract class UrlTileProvider implements TileProvider {

    /**
     * Width and height are ignored in this stub; Google Maps keeps them.
     */
    public UrlTileProvider(int width, int height) {
    }

    public abstract URL getTileUrl(int x, int y, int zoom);
}
