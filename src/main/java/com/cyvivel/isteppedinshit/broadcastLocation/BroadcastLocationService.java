/*
 * Foreground service that saves the device's location for the signed-in user for as long as start
 * commands keep arriving. onCreate goes to the foreground, starts a watchdog that polls every 5
 * seconds, then checks the fine-location permission, then the location settings, and only then
 * requests fused location updates. Each result passes through handleLocation, which drops it
 * unless every guard holds and otherwise saves it under the access token's user id. onStartCommand
 * refreshes lastBroadcast, and the watchdog stops the service once 20 seconds pass without one.
 * onDestroy removes the updates if they were ever started.
 */
package com.cyvivel.isteppedinshit.broadcastLocation;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;

import com.facebook.AccessToken;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.auth.FirebaseAuthAPI;
import com.cyvivel.isteppedinshit.auth.FirebaseAuthWrapper;
import com.cyvivel.isteppedinshit.database2.LocationSaver;
import com.cyvivel.isteppedinshit.database2.LocationSaverImpl;
import com.cyvivel.isteppedinshit.database2.UserLocation;
import com.cyvivel.isteppedinshit.userstore.FirebaseDatabaseProvider;
import com.cyvivel.isteppedinshit.userstore.UserStoreWriterImpl;
import com.cyvivel.isteppedinshit.friends.n.FacebookGraphApi;
import com.cyvivel.isteppedinshit.friends.n.GraphApi;
import com.cyvivel.isteppedinshit.location.DefaultLocationRequestFactory;
import com.cyvivel.isteppedinshit.location.FusedLocationApiImpl;
import com.cyvivel.isteppedinshit.location.FusedLocationUpdater;
import com.cyvivel.isteppedinshit.location.LocationRequestFactory;
import com.cyvivel.isteppedinshit.location.LocationUpdater;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.permissions.PermissionChecker;
import com.cyvivel.isteppedinshit.permissions.PermissionCheckerImpl;
import com.cyvivel.isteppedinshit.o.GmsLocationSettingsChecker;
import com.cyvivel.isteppedinshit.o.GmsSettingsClientProvider;
import com.cyvivel.isteppedinshit.o.LocationSettingsChecker;
import com.cyvivel.isteppedinshit.o.SettingsListener;
import com.cyvivel.isteppedinshit.p.CalendarClock;
import com.cyvivel.isteppedinshit.p.Clock;

import java.util.Date;

public class BroadcastLocationService extends Service {
    private final Logger logger = new DefaultErrorLogger();
    private final Clock clock = new CalendarClock();
    private final FirebaseAuthAPI sessionManager = new FirebaseAuthWrapper();
    private final GraphApi tokenProvider = new FacebookGraphApi();
    private final PermissionChecker permissionChecker = new PermissionCheckerImpl();
    private final LocationRequestFactory requestFactory = new DefaultLocationRequestFactory();
    private final LocationSettingsChecker settingsChecker = new GmsLocationSettingsChecker(logger, new GmsSettingsClientProvider());
    private final LocationSaver locationRepository = new LocationSaverImpl(new UserStoreWriterImpl(new FirebaseDatabaseProvider()), logger);
    private final LocationUpdater locationUpdater = new FusedLocationUpdater(new FusedLocationApiImpl(), this);
    /**
     * Stays null until startUpdates runs, which is why onDestroy checks it before removing
     * updates.
     */
    private LocationCallback locationCallback;
    /**
     * Starts at the epoch, so isBroadcastStale reports true until onStartCommand records a real
     * time.
     */
    private Date lastBroadcast = new Date(0);
    private Handler handler;
    /**
     * Counts only non-null results, because a null result returns before the increment.
     */
    private int locationCount = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Goes to the foreground first, with notification id 1, before any of the slower
        // permission and settings work.
        startForeground(1, buildNotification());
        // The watchdog is scheduled before the permission check. If permission is missing and
        // updates never start, the service still stops once start commands cease.
        scheduleStopCheck();
        checkPermissions();
    }

    private Notification buildNotification() {
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this,
                "com.cyvivel.isteppedinshit.BROADCAST_LOCATION_CHANNEL_ID");
        builder.setSmallIcon(R.drawable.star);
        builder.setContentText(getString(R.string.getting_location_service_notification));
        // Low priority keeps the ongoing notification unobtrusive.
        builder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_LOW);

        return builder.build();
    }

    @Override
    public void onDestroy() {
        if (locationCallback != null) {
            locationUpdater.removeLocationUpdates(locationCallback);
        }
        super.onDestroy();
    }

    private void handleLocation(LocationResult locationResult) {
        // Each guard below logs and returns, so a location is saved only when every check passes.
        if (locationResult == null) {
            logger.logMessage("Location result is null");
            return;
        }

        // The first non-null result is discarded: the count becomes 1 and returns at the check
        // below. The second result makes it 2 and goes on.
        locationCount++;
        if(locationCount <= 1){
            // ignore the first location result
            return;
        }

        Location location = locationResult.getLastLocation();
        if (location == null) {
            logger.logMessage("Location is null");
            return;
        }

        AccessToken currentAccessToken = tokenProvider.getCurrentToken();
        if (currentAccessToken == null) {
            logger.logMessage("No access token");
            return;
        }

        String userId = currentAccessToken.getUserId();
        if (userId == null) {
            logger.logMessage("Null user in access token");
            return;
        }

        // Needs both a token user id and an authenticated session user. The id used as the save
        // key comes from the token, not from the session user.
        if (sessionManager.getInstance().getCurrentUser() == null) {
            logger.logMessage("User not authenticated");
            return;
        }

        locationRepository.saveLocation(userId, new UserLocation(location));
    }

    private void checkPermissions() {
        int locationPermission = permissionChecker.checkPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        // Without fine-location permission nothing is requested, and the service just waits for
        // the watchdog to stop it.
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            logger.logMessage("No location permissions");
            return;
        }

        checkSettings();
    }

    private void checkSettings() {
        // One request is built and used both for the settings check and, through the closure, for
        // startUpdates, so updates run with exactly the settings that were checked.
        final LocationRequest locationRequest = requestFactory.create();
        settingsChecker.checkSettings(new SettingsListener() {
            @Override
            public void onSettingsSatisfied() {
                startUpdates(locationRequest);
            }

            @Override
            public void onSettingsFailed() {
                logger.logMessage("Location settings unavailable");
            }
        }, locationRequest, this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command pushes the stop deadline back by resetting the time of the last
        // broadcast.
        lastBroadcast = clock.now();
        return super.onStartCommand(intent, flags,startId);
    }

    /**
     * Whether at least 20 seconds have passed since the last start command.
     */
    private boolean isBroadcastStale() {
        // Example: with lastBroadcast at 0 ms, a check at 15000 ms gives 15000, which is not
        // stale. A check at 20000 ms gives 20000 and is stale.
        long timeSinceLastBroadcast = clock.now().getTime() - lastBroadcast.getTime();
        return timeSinceLastBroadcast >= 20*1000; // 20 seconds
    }

    private void scheduleStopCheck() {
        // The Handler binds to the thread that runs onCreate, so the checks and stopSelf run
        // there.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(isBroadcastStale()) {
                    stopSelf();
                }
                else
                {
                    // Reposts itself only while not stale, so the loop ends with the stop. The
                    // stop lands 20 to 25 seconds after the last start command; for a start at 1
                    // s, the checks at 20 s (19 s elapsed) and 25 s (24 s) stop it at 25 s.
                    handler.postDelayed(this, 5000);
                }
            }
        }, 5000);
    }

    /**
     * Permission was already checked in checkPermissions before this path is reached.
     */
    @SuppressLint("MissingPermission")
    private void startUpdates(LocationRequest request) {
        // Kept in a field so onDestroy removes this same callback instance.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                handleLocation(locationResult);
            }
        };
        locationUpdater.requestLocationUpdates(locationCallback, request);
    }
}
