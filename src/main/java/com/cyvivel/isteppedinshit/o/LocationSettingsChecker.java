/*
 * Checks location settings against a request and reports the result through SettingsListener; the
 * activity variant can also prompt the user to fix the settings.
 */
package com.cyvivel.isteppedinshit.o;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.location.LocationRequest;

public interface LocationSettingsChecker {
    void checkSettings(SettingsListener settingsRequester, LocationRequest request, Context context);
    void checkSettingsForActivity(SettingsListener settingsRequester, LocationRequest request, Activity context);
}
