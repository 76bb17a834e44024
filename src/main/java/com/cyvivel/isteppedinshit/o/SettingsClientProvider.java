/*
 * Supplies SettingsClient instances for a context or an activity, so the settings check does not
 * create them itself.
 */
package com.cyvivel.isteppedinshit.o;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.location.SettingsClient;

public interface SettingsClientProvider {
    SettingsClient createSettingsClient(Context context);
    SettingsClient createSettingsClientForActivity(Activity activity);
}
