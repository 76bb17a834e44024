package com.cyvivel.isteppedinshit.notifications;

import android.app.PendingIntent;

public interface NotificationService {
    /**
     * Shows one notification and returns the id it was posted under.
     */
    int showNotification(int iconResourceId, String title, String message, PendingIntent pi, String channelId);
}
