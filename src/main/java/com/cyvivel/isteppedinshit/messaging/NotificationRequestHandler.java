package com.cyvivel.isteppedinshit.messaging;

import android.app.PendingIntent;

import com.google.firebase.messaging.RemoteMessage;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.notifications.NotificationService;

import java.util.Map;

/**
 * Shows a notification built from the message's RemoteMessage.Notification. Subclasses only choose
 * the tap intent.
 */
abstract class NotificationRequestHandler implements RequestHandler {
    private final NotificationService notificationService;
    private final Logger logger;
    private final RemoteMessage remoteMessage;

    NotificationRequestHandler(RemoteMessage remoteMessage, NotificationService notificationService, Logger logger){

        if (remoteMessage == null)
            throw new IllegalArgumentException("remoteMessage");
        if (notificationService == null)
            throw new IllegalArgumentException("notificationService");
        if (logger == null)
            throw new IllegalArgumentException("logger");

        this.remoteMessage = remoteMessage;
        this.notificationService = notificationService;
        this.logger = logger;
    }

    @Override
    public void handle(){
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Each missing part logs and drops the message, so nothing is ever shown with partial
        // text.
        if (notification == null){
            logger.logMessage("Notification is null");
            return;
        }

        String title = notification.getTitle();
        if (title == null){
            logger.logMessage("Notification title is null");
            return;
        }

        String message = notification.getBody();
        if (message == null){
            logger.logMessage("notification message is null");
            return;
        }
        // The pending intent is built only after the title and message are confirmed.
        PendingIntent pi = buildPendingIntent(remoteMessage.getData());

        // Every subclass, report handlers included, uses the launcher icon and this follower
        // channel id.
        notificationService.showNotification(R.mipmap.ic_launcher,
                title,
                message,
                pi,
                "com.cyvivel.isteppedinshit.FOLLOWER_CHANNEL_ID");
    }

    abstract
    PendingIntent buildPendingIntent(Map<String, String> data);
}
