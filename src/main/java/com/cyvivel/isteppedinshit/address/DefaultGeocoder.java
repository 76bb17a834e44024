/*
 * Adapts the platform Geocoder to AddressGeocoder, reverse-geocoding a coordinate in the device's
 * default locale and asking for at most one result.
 */
package com.cyvivel.isteppedinshit.address;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

class DefaultGeocoder implements AddressGeocoder {
    @Override
    public Boolean isAvailable() {
        // False when the device has no geocoding backend, which makes geocode report service
        // unavailable.
        return Geocoder.isPresent();
    }

    @Override
    public List<Address> getFromLocation(Context context, LatLng location) throws IOException  {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        return geocoder.getFromLocation(
                location.latitude,
                location.longitude,
                // Get just a single address.
                1);

    }
}
