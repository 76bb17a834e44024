package com.cyvivel.isteppedinshit.address;

import android.content.Context;
import android.location.Address;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * The geocoder behind AddressService.geocode, which maps IOException to service unavailable,
 * IllegalArgumentException to invalid input, and null or empty results to no address found.
 */
interface AddressGeocoder {
    Boolean isAvailable();
    List<Address> getFromLocation(Context context, LatLng location) throws IOException;
}
