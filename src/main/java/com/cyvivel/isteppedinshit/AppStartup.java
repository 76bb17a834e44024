/*
 * Sets up process-wide services once when the application starts: onCreate registers three
 * notification channels and then initializes the mobile ads SDK with the app id from resources.
 * Both steps run before any activity is created, so code that posts notifications or loads ads can
 * rely on them.
 */
package com.cyvivel.isteppedinshit;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;

public class AppStartup extends Application {
    private void createNotificationChannels() {
        // NotificationChannel exists only from API 26, so on older versions there is nothing to
        // register.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        // The id string is what a notification must name to use this channel; changing it creates
        // a new channel rather than renaming this one.
        NotificationChannel geofencesChannel = new NotificationChannel("com.cyvivel.isteppedinshit.GEOFENCES_CHANNEL_ID", getString(R.string.geofences_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
        geofencesChannel.setDescription(getString(R.string.geofences_notification_channel_description));
        geofencesChannel.enableLights(true);
        geofencesChannel.enableVibration(true);
        geofencesChannel.setLightColor(getColor(R.color.colorPrimary));

        NotificationChannel followerChannel = new NotificationChannel("com.cyvivel.isteppedinshit.FOLLOWER_CHANNEL_ID", getString(R.string.follower_notification_channel_name), NotificationManager.IMPORTANCE_HIGH);
        followerChannel.setDescription(getString(R.string.follower_notification_channel_description));
        followerChannel.enableLights(true);
        followerChannel.enableVibration(true);
        followerChannel.setLightColor(getColor(R.color.colorPrimary));

        // Low importance with no lights or vibration keeps this channel quiet, unlike the two
        // high-importance alert channels above.
        NotificationChannel broadcastLocationChannel = new NotificationChannel("com.cyvivel.isteppedinshit.BROADCAST_LOCATION_CHANNEL_ID", getString(R.string.broadcast_location_channel_name), NotificationManager.IMPORTANCE_LOW);
        broadcastLocationChannel.setDescription(getString(R.string.broadcast_location_channel_description));
        broadcastLocationChannel.enableLights(false);
        broadcastLocationChannel.enableVibration(false);

        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(geofencesChannel);
        manager.createNotificationChannel(followerChannel);
        manager.createNotificationChannel(broadcastLocationChannel);
    }

    private void initAdMob() {
        MobileAds.initialize(this.getApplicationContext(),
                this.getString(R.string.admob_app_id));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotificationChannels();
        initAdMob();
    }
}
