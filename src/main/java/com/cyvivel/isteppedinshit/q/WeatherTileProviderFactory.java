package com.cyvivel.isteppedinshit.q;

import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Creates weather tile overlay providers.
 */
public class WeatherTileProviderFactory implements TileProviderFactory {
    private final int tileHeight;
    private final int tileWidth;
    private final String urlTemplate;

    /**
     * Creates a new factory for weather tile providers of the given tile size.
     *
     * @param width The desired width in pixels.
     * @param height The desired height in pixels.
     * @param weatherProviderUrlTemplate The weather tile provider URL template.
     */
    public WeatherTileProviderFactory(int width, int height, String weatherProviderUrlTemplate){
        if (weatherProviderUrlTemplate == null){
            throw new IllegalArgumentException("weatherProviderUrlTemplate");
        }

        // Tile size in pixels, passed unchanged to every provider created.
        this.tileWidth = width;
        this.tileHeight = height;
        urlTemplate = weatherProviderUrlTemplate;
    }

    /**
     * Creates a new tile provider of a given weather type.
     *
     * @param weatherTileType The type to prepare.
     * @return The requested tile provider.
     */
    @Override
    public TileProvider createTileProvider(WeatherType weatherTileType){
        if (weatherTileType == null) {
            throw new IllegalArgumentException("weatherTileType");
        }

        return new WeatherTileProvider(tileWidth, tileHeight, urlTemplate, weatherTileType);
    }

    private class WeatherTileProvider extends UrlTileProvider {
        private final WeatherType tileType;
        private final String urlTemplate;

        WeatherTileProvider(int width, int height, String urlTemplate, WeatherType tileType) {
            super(width, height);

            this.urlTemplate = urlTemplate;
            this.tileType = tileType;
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            // Arguments go in order type, zoom, x, y. A template of %s/%d/%d/%d with
            // PRECIPITATION, zoom 3, x 4, y 2 yields precipitation/3/4/2.
            String url = String.format(urlTemplate, tileType.toString(), zoom, x, y);

            URL tileUrl = null;
            try {
                tileUrl = new URL(url);
            } catch (MalformedURLException e) {
                // A malformed URL is printed and null is returned for that tile.
                e.printStackTrace();
            }

            return tileUrl;
        }
    }

}
