// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the app side of push messages.
// Started with an intent of action "com.google.firebase.MESSAGING_EVENT", it makes a RemoteMessage
// of the intent's extras (see RemoteMessage for the keys) and calls onMessageReceived; with action
// "com.google.firebase.messaging.NEW_TOKEN" it calls onNewToken with the String extra "token".
// Both run at once on the thread that delivers onStartCommand (the main thread), then the service
// stops itself for that start.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    private static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The SDK calls onMessageReceived and onNewToken on a background thread, not on the main
        // thread as here, so long work in them holds up the UI thread.
        if (ACTION_MESSAGING_EVENT.equals(intent.getAction()))
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        else if (ACTION_NEW_TOKEN.equals(intent.getAction()))
            onNewToken(intent.getStringExtra("token"));
        stopSelfResult(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
