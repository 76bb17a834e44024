/*
 * Supplies the real Play services settings clients from LocationServices, one bound to a plain
 * context and one to an activity. Because it sits behind an interface, GmsLocationSettingsChecker
 * can be given another provider.
 */
package com.cyvivel.isteppedinshit.o;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;

public class GmsSettingsClientProvider implements SettingsClientProvider {
    @Override
    public SettingsClient createSettingsClient(Context context) {
        return LocationServices.getSettingsClient(context);
    }

    @Override
    public SettingsClient createSettingsClientForActivity(Activity activity) {
        return LocationServices.getSettingsClient(activity);
    }
}
