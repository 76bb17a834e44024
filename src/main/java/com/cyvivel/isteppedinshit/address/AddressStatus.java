/*
 * Lookup outcome; ordinals travel as ResultReceiver codes, so order matters.
 */
package com.cyvivel.isteppedinshit.address;

public enum AddressStatus {
    SUCCESS,
    ADDRESS_SERVICE_NOT_AVAILABLE,
    INVALID_INPUT,
    NO_ADDRESS_FOUND,
    UNKNOWN_ERROR
}
