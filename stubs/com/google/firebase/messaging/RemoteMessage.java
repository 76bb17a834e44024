// Stand-in for Firebase Cloud Messaging's RemoteMessage, made from the extras of the message
// intent (see FirebaseMessagingService). The notification is there when an extra's key starts
// with "gcm.notification."; its title and body are the String extras "gcm.notification.title" and
// "gcm.notification.body". The data are the other String extras, less the keys that start with
// "google." or "gcm." and the keys "from", "message_type" and "collapse_key".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras != null ? new Bundle(extras) : new Bundle();
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key"))
                data.put(key, (String) value);
        }
        return Collections.unmodifiableMap(data);
    }

    public Notification getNotification() {
        for (String key : extras.keySet())
            if (key.startsWith("gcm.notification."))
                return new Notification(extras.getString("gcm.notification.title"),
                        extras.getString("gcm.notification.body"));
        return null;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
