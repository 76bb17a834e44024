package com.cyvivel.isteppedinshit.messaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.cyvivel.isteppedinshit.friends.FriendsActivity;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.notifications.NotificationService;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApi;

import java.util.Map;

/**
 * A notification whose tap opens FriendsActivity, carrying the follower's Facebook id when the
 * message has one.
 */
class FollowerRequestHandler extends NotificationRequestHandler {
    private final Context context;
    private final PendingIntentApi pendingIntentApi;

    FollowerRequestHandler(Context context, RemoteMessage remoteMessage, NotificationService notificationService, PendingIntentApi pendingIntentApi, Logger logger) {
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
        Intent intent = new Intent(context, FriendsActivity.class);
        // Missing data or a missing key leaves the extra out rather than failing.
        if (data != null){
            if (data.containsKey("followerFacebookId")){
                intent.putExtra("followerFacebookId", data.get("followerFacebookId"));
            }
        }

        // CLEAR_TOP reuses an existing FriendsActivity and closes the activities above it. With
        // request code 3 and FLAG_UPDATE_CURRENT, a newer follower id replaces the extras of an
        // earlier pending intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Creating a pending intent and wrapping our intent
        return pendingIntentApi.getActivity(context, 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
