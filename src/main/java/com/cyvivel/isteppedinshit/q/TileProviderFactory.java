package com.cyvivel.isteppedinshit.q;

import com.google.android.gms.maps.model.TileProvider;

/**
 * Creates tile overlay providers for a given weather type.
 */
public interface TileProviderFactory {
    TileProvider createTileProvider(WeatherType weatherType);
}
