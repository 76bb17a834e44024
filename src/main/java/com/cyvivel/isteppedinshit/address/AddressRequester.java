/*
 * Callback receiving the AddressResult of an asynchronous AddressService.requestAddress lookup.
 */
package com.cyvivel.isteppedinshit.address;

public interface AddressRequester {
    void onResult(AddressResult result);
}
