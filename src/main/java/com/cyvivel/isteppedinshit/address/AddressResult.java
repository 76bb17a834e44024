/*
 * Pairs a lookup status with the address found, if any, and turns them into display text: the
 * joined address lines on SUCCESS, otherwise a string resource chosen by status. The status is
 * required; the address may be null.
 */
package com.cyvivel.isteppedinshit.address;

import android.content.res.Resources;
import android.location.Address;

import com.cyvivel.isteppedinshit.R;

import java.util.ArrayList;
import java.util.Iterator;

public class AddressResult {

    private AddressStatus status;
    private Address address;

    public AddressResult(AddressStatus status, Address address) {
        if(status == null) {
            throw new IllegalArgumentException("status");
        }

        this.status = status;
        this.address = address;
    }

    /**
     * Covers every status except SUCCESS, which getMessage never passes here; a new AddressStatus
     * constant without a case falls to the default and throws IllegalStateException.
     */
    private String getErrorMessage(Resources resources) {
        int messageResourceId;
        switch(status) {
            case UNKNOWN_ERROR:
                messageResourceId = R.string.could_not_retrieve_address;
                break;
            case ADDRESS_SERVICE_NOT_AVAILABLE:
                messageResourceId = R.string.address_service_not_available;
                break;
            case INVALID_INPUT:
                messageResourceId = R.string.invalid_location;
                break;
            case NO_ADDRESS_FOUND:
                messageResourceId = R.string.address_not_found;
                break;
            default:
                throw new IllegalStateException("Status " + status.name() + " is not supported");
        }

        return resources.getString(messageResourceId);
    }

    private String getAddressText() {
        // A null address yields an empty string rather than an exception.
        if(address == null) {
            return "";
        }

        ArrayList<String> addressFragments = new ArrayList<>();
        // Fetch the address lines using getAddressLine and join them.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            addressFragments.add(address.getAddressLine(i));
        }

        return join(" ", addressFragments);
    }

    /**
     * Appends the delimiter after every token, then trims the last one: tokens a and b with " "
     * build "a b " and return "a b". A null token throws NullPointerException at toString.
     */
    private String join(CharSequence delimiter, Iterable tokens) {
        Iterator it = tokens.iterator();
        String returnVal = "";
        while (it.hasNext()) {
            returnVal += it.next().toString() + delimiter.toString();
        }

        // No tokens: nothing to trim
        if (returnVal.isEmpty()) {
            return returnVal;
        }

        // Removes only the trailing delimiter added after the final token.
        returnVal = returnVal.substring(0, returnVal.length() - delimiter.length());

        return returnVal;
    }

    public Address getAddress() {
        return address;
    }

    public String getMessage(Resources resources) {
        // Throws on null resources even for SUCCESS, where they are not used.
        if(resources == null) {
            throw new IllegalArgumentException("resources");
        }

        if(status == AddressStatus.SUCCESS) {
            return getAddressText();
        } else {
            return getErrorMessage(resources);
        }
    }

    public AddressStatus getStatus() {
        return status;
    }
}
