package com.cyvivel.isteppedinshit.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationServiceImpl implements NotificationService {
    private final Context context;
    private final NotificationsApi notificationsApi;

    public NotificationServiceImpl(Context context, NotificationsApi notificationsApi) {
        // Both collaborators are required, so a null fails here rather than on the first
        // notification.
        if (context == null)
            throw new IllegalArgumentException("context");
        if (notificationsApi == null)
            throw new IllegalArgumentException("notificationsAPI");

        this.context = context;
        this.notificationsApi = notificationsApi;
    }

    /**
     * Static, so ids are unique across all instances within one process. It starts from 0 again in
     * a new process, and past Integer.MAX_VALUE it wraps to negative values.
     */
    private static int nextNotificationId = 0;

    private static int nextId(){
        // Post-increment, so the first call returns 0 and the next returns 1.
        return nextNotificationId++;
    }

    @Override
    public int showNotification(int notificationResourceId, String notificationTitle, String notificationMessage,
                                      PendingIntent notificationPendingIntent, String notificationChannelId){
        Notification notification = notificationsApi.buildNotification(context,
                notificationResourceId,
                notificationTitle,
                notificationMessage,
                notificationPendingIntent,
                notificationChannelId);


        // The id is taken only after building, so a build that throws uses up no id.
        int notificationId = nextId();

        notificationsApi.postNotification(context, notification, notificationId);

        return notificationId;
    }
}
