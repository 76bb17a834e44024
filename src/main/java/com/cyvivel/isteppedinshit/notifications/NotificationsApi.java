package com.cyvivel.isteppedinshit.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Keeps building a notification separate from posting it under an id the caller picks.
 */
public interface NotificationsApi {
    Notification buildNotification(Context applicationContext, int iconResourceId, String title, String message, PendingIntent pi, String channelId);
    void postNotification(Context context, Notification notification, int notificationId);
}
