/*
 * Address lookup contract: requestAddress answers later through a callback, geocode answers
 * directly.
 */
package com.cyvivel.isteppedinshit.address;

import com.google.android.gms.maps.model.LatLng;

public interface AddressService {
    void requestAddress(LatLng location, AddressRequester addressRequester);
    AddressResult geocode(LatLng location, AddressGeocoder geocoder);
}
