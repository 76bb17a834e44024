/*
 * Creates a fresh UserLocationListener, so each watched user can have its own.
 */
package com.cyvivel.isteppedinshit.database2;

public interface UserLocationListenerFactory {
    UserLocationListener createUserLocationListener();
}
