/*
 * Worker started by AddressLookup.requestAddress: it reads the location and ResultReceiver from
 * the intent extras, runs geocode with DefaultGeocoder, and sends back the status ordinal plus any
 * address in a Bundle. IntentService handles each intent on a worker thread, keeping the blocking
 * geocoder call off the caller's thread.
 */
package com.cyvivel.isteppedinshit.address;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.google.android.gms.maps.model.LatLng;

public class FetchAddressIntentService extends IntentService {

    private AddressService addressService = new AddressLookup(this);

    public FetchAddressIntentService() {
        super("FetchAddress");
    }

    private static void sendResult(int resultCode, Address address, ResultReceiver receiver) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.cyvivel.isteppedinshit.ADDRESS_DATA-EXTRA", address);
        // The result code is an AddressStatus ordinal, decoded by AddressResultReceiver with
        // values()[resultCode]; the address may be null.
        receiver.send(resultCode, bundle);
    }

    private static LatLng getLocation(Intent intent) {
        return intent.getParcelableExtra("com.cyvivel.isteppedinshit.LOCATION_DATA_EXTRA");
    }

    private static ResultReceiver getReceiver(Intent intent) {
        return intent.getParcelableExtra("com.cyvivel.isteppedinshit.RECEIVER_DATA-EXTRA");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent == null) {
            throw new IllegalArgumentException("intent");
        }

        ResultReceiver receiver = getReceiver(intent);

        if(receiver == null) {
            // Without a receiver no result can be reported, so this throws instead.
            throw new IllegalArgumentException("com.cyvivel.isteppedinshit.RECEIVER_DATA-EXTRA");
        }

        LatLng location = getLocation(intent);
        // A missing location is sent back as INVALID_INPUT, since a receiver exists to report it
        // to.
        if (location == null) {
            sendResult(AddressStatus.INVALID_INPUT.ordinal(), null, receiver);
            return;
        }

        AddressResult addressResult = addressService.geocode(location, new DefaultGeocoder());

        sendResult(addressResult.getStatus().ordinal(), addressResult.getAddress(), receiver);
    }
}
