/*
 * Starts geofencing one minute after it receives a broadcast, without inspecting the intent's
 * action. onReceive only schedules the delayed call. startGeofencing then builds a GeofenceManager
 * from a location settings checker, a SQLite-backed location repository and a geofencing service
 * that routes transitions to GeofenceTransitionsNotificationIntentService, and starts it. The
 * wiring is the same as in LocationSettingsChangedBroadcastReceiver, apart from the delay.
 */
package com.cyvivel.isteppedinshit.broadcastReceivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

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

public class DeviceBootedBroadcastReceiver  extends BroadcastReceiver {
    private final Logger logger = new DefaultErrorLogger();

    @Override
    public void onReceive(final Context context, Intent intent) {

        // The Handler binds to the thread running onReceive, so startGeofencing later runs on that
        // same thread, using the captured context.
        final Handler handler = new Handler();
        // The delay is 60000 ms, that is one minute.
        final int delayInMilliseconds = 60000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startGeofencing(context);
            }
        }, delayInMilliseconds);
    }

    private void startGeofencing(Context context) {
        // Builds a fresh manager with fresh dependencies on every call; nothing is shared between
        // calls.
        GeofenceManager manager = new GeofenceManager(context,
                new GmsLocationSettingsChecker(logger, new GmsSettingsClientProvider()),
                new SqliteLocationRepository(new LocationDatabaseHelper(context, new LocationSchema())),
                new GeofencingServiceImpl(context, logger, new GeofencingApiImpl(), new PendingIntentApiImpl(), GeofenceTransitionsNotificationIntentService.class));
        manager.start();
    }
}
