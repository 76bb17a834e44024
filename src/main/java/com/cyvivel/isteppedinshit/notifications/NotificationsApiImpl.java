package com.cyvivel.isteppedinshit.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Builds with NotificationCompat and posts with NotificationManagerCompat.
 */
public class NotificationsApiImpl implements NotificationsApi {
    @Override
    public Notification buildNotification(Context applicationContext, int iconResourceId, String title,
                                                String message, PendingIntent pi, String channelId){
        // The message goes to two builder calls. The lights blink green, 500 ms on and 2000 ms
        // off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, channelId)
                .setSmallIcon(iconResourceId)
                .setContentTitle(title)
                .setContentText(message)
                .setTicker(message)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setLights(Color.GREEN, 500, 2000)
                .setContentIntent(pi)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        return builder.build();
    }

    @Override
    public void postNotification(Context context, Notification notification, int notificationId){
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

        // Posting with an id that is already showing replaces that notification.
        notificationManager.notify(notificationId, notification);
    }

}
