/*
 * Checks under Robolectric that starting the application leaves exactly three notification
 * channels. Two of them must have high importance and the location one low importance.
 */
package com.cyvivel.isteppedinshit;

import android.app.NotificationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartupTest {
    // The app's start creates the three notification channels
    @Test
    public void startCreatesNotificationChannels() {
        // Robolectric creates the application before the test body runs, so any channels made
        // during its startup already exist here.
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The exact count also fails the test if startup adds any channel beyond these three.
        assertEquals(3, manager.getNotificationChannels().size());
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                manager.getNotificationChannel("com.cyvivel.isteppedinshit.GEOFENCES_CHANNEL_ID").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH,
                manager.getNotificationChannel("com.cyvivel.isteppedinshit.FOLLOWER_CHANNEL_ID").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                manager.getNotificationChannel("com.cyvivel.isteppedinshit.BROADCAST_LOCATION_CHANNEL_ID").getImportance());
    }
}
