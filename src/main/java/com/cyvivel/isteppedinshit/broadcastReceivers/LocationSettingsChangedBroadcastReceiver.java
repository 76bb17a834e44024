/*
 * Restarts geofencing each time a location-provider-change broadcast arrives. Any other action
 * returns at once. For the matching action, it builds a GeofenceManager with the same dependencies
 * as DeviceBootedBroadcastReceiver and starts it right away, inside onReceive, with no delay.
 */
package com.cyvivel.isteppedinshit.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.cyvivel.isteppedinshit.locations.SqliteLocationRepository;
import com.cyvivel.isteppedinshit.database.LocationDatabaseHelper;
import com.cyvivel.isteppedinshit.database.LocationSchema;
import com.cyvivel.isteppedinshit.geofencing.GeofenceManager;
import com.cyvivel.isteppedinshit.geofencing.GeofenceTransitionsNotificationIntentService;
import com.cyvivel.isteppedinshit.geofencing.GeofencingApiImpl;
import com.cyvivel.isteppedinshit.geofencing.GeofencingServiceImpl;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApiImpl;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.o.GmsLocationSettingsChecker;
import com.cyvivel.isteppedinshit.o.GmsSettingsClientProvider;

public class LocationSettingsChangedBroadcastReceiver extends BroadcastReceiver {
    private final Logger logger = new DefaultErrorLogger();

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        // Only the providers-changed action gets past this line; anything else leaves the receiver
        // without touching geofencing.
        if(!action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) return;

        // Not important what changed in the settings state.
        GeofenceManager manager = new GeofenceManager(context,
                new GmsLocationSettingsChecker(logger, new GmsSettingsClientProvider()),
                new SqliteLocationRepository(new LocationDatabaseHelper(context, new LocationSchema())),
                new GeofencingServiceImpl(context, logger, new GeofencingApiImpl(), new PendingIntentApiImpl(), GeofenceTransitionsNotificationIntentService.class));
        // Starts a freshly built manager, so each matching broadcast does a full start with newly
        // created dependencies.
        manager.start();
    }
}
