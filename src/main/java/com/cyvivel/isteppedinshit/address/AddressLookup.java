/*
 * Turns a map coordinate into a postal address in two ways: requestAddress starts
 * FetchAddressIntentService with the location and a receiver wrapping the requester, while geocode
 * calls a geocoder directly and folds every outcome into an AddressResult status.
 */
package com.cyvivel.isteppedinshit.address;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.os.Handler;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

public class AddressLookup implements AddressService {

    private Context context;

    public AddressLookup(Context context) {
        if(context == null) {
            throw new IllegalArgumentException("context");
        }

        this.context = context;
    }

    @Override
    public void requestAddress(LatLng location, AddressRequester addressRequester) {
        if(location == null) {
            throw new IllegalArgumentException("location");
        }

        if(addressRequester == null) {
            throw new IllegalArgumentException("addressRequester");
        }

        // Start service
        Intent intent = new Intent(context, FetchAddressIntentService.class);
        // These extra keys must match the ones FetchAddressIntentService reads, or it finds a null
        // location or receiver.
        intent.putExtra("com.cyvivel.isteppedinshit.LOCATION_DATA_EXTRA", location);
        // The Handler is bound to the calling thread's Looper, so the requester's onResult runs on
        // that thread.
        intent.putExtra("com.cyvivel.isteppedinshit.RECEIVER_DATA-EXTRA", new AddressResultReceiver(new Handler(), addressRequester));
        // Returns at once; the result arrives later through AddressRequester.onResult.
        context.startService(intent);
    }

    @Override
    public AddressResult geocode(LatLng location, AddressGeocoder geocoder) {
        if(location == null) {
            throw new IllegalArgumentException("location");
        }

        if(geocoder == null) {
            throw new IllegalArgumentException("geocoder");
        }

        // Check if service is available
        if (!geocoder.isAvailable()) {
            return new AddressResult(AddressStatus.ADDRESS_SERVICE_NOT_AVAILABLE, null);
        }

        List<Address> addresses;
        // Get address from location
        try {
            addresses = geocoder.getFromLocation(context, location);
        } catch (IOException ioException) {
            return new AddressResult(AddressStatus.ADDRESS_SERVICE_NOT_AVAILABLE, null);
        } catch (IllegalArgumentException illegalArgumentException) {
            return new AddressResult(AddressStatus.INVALID_INPUT, null);
        } catch(Exception ex) {
            // Any other exception from the geocoder becomes UNKNOWN_ERROR instead of propagating
            // to the caller.
            return new AddressResult(AddressStatus.UNKNOWN_ERROR, null);
        }

        // A null list and an empty list both mean the coordinate matched nothing.
        if (addresses == null || addresses.size() == 0) {
            return new AddressResult(AddressStatus.NO_ADDRESS_FOUND, null);
        }

        // Only the first address is used; DefaultGeocoder asks for at most one.
        Address address = addresses.get(0);
        if(address == null) {
            return new AddressResult(AddressStatus.NO_ADDRESS_FOUND, null);
        }

        return new AddressResult(AddressStatus.SUCCESS, address);
    }
}
