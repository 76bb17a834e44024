/*
 * Contract for storing a user's current location without returning the write's outcome.
 */
package com.cyvivel.isteppedinshit.database2;

public interface LocationSaver {
    void saveLocation(String userId, UserLocation location);
}
