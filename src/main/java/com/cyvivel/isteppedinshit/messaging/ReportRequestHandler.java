package com.cyvivel.isteppedinshit.messaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.cyvivel.isteppedinshit.ReportShitActivity;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.notifications.NotificationService;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApi;

import java.util.Map;

/**
 * A notification whose tap opens ReportShitActivity. The message data is ignored.
 */
class ReportRequestHandler extends NotificationRequestHandler {
    private final Context context;
    private final PendingIntentApi pendingIntentApi;

    ReportRequestHandler(Context context, RemoteMessage remoteMessage, NotificationService notificationService, PendingIntentApi pendingIntentApi, Logger logger) {
        super(remoteMessage, notificationService, logger);

        if (context == null)
            throw new IllegalArgumentException("context");
        if (pendingIntentApi == null)
            throw new IllegalArgumentException("pendingIntentAPI");

        this.context = context;
        this.pendingIntentApi = pendingIntentApi;
    }

    @Override
    PendingIntent buildPendingIntent(Map<String, String> data) {
        // Report activity intent
        Intent reportIntent = new Intent(context.getApplicationContext(), ReportShitActivity.class);
        // NEW_TASK is needed because the activity is started outside any existing activity.
        // Request code 4 with FLAG_UPDATE_CURRENT reuses and updates the same pending intent.
        reportIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Creating a pending intent and wrapping our intent
        return pendingIntentApi.getActivity(context.getApplicationContext(), 4, reportIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
