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

        // CLEAR_TOP reuses an existing FriendsActivity and closes the activities above it. Each
        // follower id gets its own request code, so FLAG_UPDATE_CURRENT never replaces the extras
        // of another follower's pending intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String followerFacebookId = intent.getStringExtra("followerFacebookId");
        int requestCode = followerFacebookId == null ? 3 : followerFacebookId.hashCode();

        // Creating a pending intent and wrapping our intent
        return pendingIntentApi.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
