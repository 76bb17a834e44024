package com.cyvivel.isteppedinshit.address;

import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class AddressResultReceiver extends ResultReceiver {

    private AddressRequester requester;

    AddressResultReceiver(Handler handler, AddressRequester addressRequester) {
        super(handler);

        if(addressRequester == null) {
            throw new IllegalArgumentException("addressRequester");
        }

        requester = addressRequester;
    }

    /**
     *  Receives data sent from FetchAddressIntentService and passes the result to the requester.
     */
    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // The service always sends a bundle, even one with a null address.
        if(resultData == null) {
            throw new IllegalArgumentException("resultData");
        }

        // Get the result data from the Bundle sent by the service
        Address address = resultData.getParcelable("com.cyvivel.isteppedinshit.ADDRESS_DATA-EXTRA");


        // The result code is an AddressStatus ordinal; a code outside the enum throws
        // ArrayIndexOutOfBoundsException.
        AddressResult result = new AddressResult(AddressStatus.values()[resultCode], address);

        requester.onResult(result);
    }
}
