/*
 * Receives the outcome of a location settings check: satisfied or failed.
 */
package com.cyvivel.isteppedinshit.o;

public interface SettingsListener {

    void onSettingsSatisfied();
    void onSettingsFailed();
}
