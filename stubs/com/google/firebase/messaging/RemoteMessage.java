// Stand-in for Firebase Cloud Messaging's RemoteMessage, made from the extras of the message
// intent (see FirebaseMessagingService). The notification is there when the String extra
// "gcm.notification.title" or "gcm.notification.body" is; they are its title and body. The data
// are the other extras (as Strings), less the keys that start with "gcm.".
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Only data and notification are read here; the SDK class also gives getFrom, getMessageId and
 * more, and its Notification carries more than a title and body.
 */
public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet())
            if (!key.startsWith("gcm.")) data.put(key, extras.getString(key));
        return data;
    }

    public Notification getNotification() {
        String title = extras.getString("gcm.notification.title");
        String body = extras.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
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
