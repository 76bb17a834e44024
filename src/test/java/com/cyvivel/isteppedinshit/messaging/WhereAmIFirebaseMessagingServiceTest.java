/*
 * Robolectric tests feed WhereAmIFirebaseMessagingService the intents Firebase Cloud Messaging
 * delivers: MESSAGING_EVENT for pushes and NEW_TOKEN for token refreshes. push() and newToken()
 * each build and start a fresh service instance. The tests then inspect the shadow
 * NotificationManager, the saved tap intents of posted notifications, the next started service,
 * and the database through FriendsStandIns.read.
 */
package com.cyvivel.isteppedinshit.messaging;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvivel.isteppedinshit.FriendsStandIns;
import com.cyvivel.isteppedinshit.ReportShitActivity;
import com.cyvivel.isteppedinshit.broadcastLocation.BroadcastLocationService;
import com.cyvivel.isteppedinshit.friends.FriendsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.cyvivel.isteppedinshit.FriendsStandIns.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and push tokens through WhereAmIFirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class WhereAmIFirebaseMessagingServiceTest {
    @Rule
    public FriendsStandIns standIns = new FriendsStandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a push: action MESSAGING_EVENT, extras from key/value pairs. */
    private void push(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read in key, value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        Robolectric.buildService(WhereAmIFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        // The main looper runs after each push so posted notifications and started services are
        // recorded before the next push.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent tapIntent(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    // allowRequest -> friends screen, each for its own requester,
    // allowedCallback -> report screen, broadcastLocation -> service
    @Test
    public void pushesPostNotificationsOrStartBroadcast() {
        push("requestCommand", "allowRequest", "followerFacebookId", "1002",
                "gcm.notification.title", "Location request", "gcm.notification.body", "Bob wants to see");
        push("requestCommand", "allowRequest", "followerFacebookId", "1003",
                "gcm.notification.title", "Location request", "gcm.notification.body", "Cy wants to see");
        push("requestCommand", "allowedCallback",
                "gcm.notification.title", "Request allowed", "gcm.notification.body", "Cy allowed you");
        push("requestCommand", "broadcastLocation");

        List<Notification> posted = notifications();
        // Four pushes give three notifications: broadcastLocation posts none and only starts a
        // service.
        assertEquals(3, posted.size());
        Notification request = posted.get(0);
        assertEquals("Location request", request.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Bob wants to see", request.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("com.cyvivel.isteppedinshit.FOLLOWER_CHANNEL_ID", request.getChannelId());
        assertEquals(FriendsActivity.class.getName(), tapIntent(request).getComponent().getClassName());
        assertEquals("1002", tapIntent(request).getStringExtra("followerFacebookId"));
        // The two allowRequest notifications keep separate tap intents, each carrying its own
        // requester's id.
        assertEquals("1003", tapIntent(posted.get(1)).getStringExtra("followerFacebookId"));
        Notification allowed = posted.get(2);
        assertEquals("Request allowed", allowed.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(ReportShitActivity.class.getName(), tapIntent(allowed).getComponent().getClassName());
        // The broadcastLocation push starts BroadcastLocationService instead of posting a
        // notification.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BroadcastLocationService.class.getName(), started.getComponent().getClassName());
    }

    // A push without or with an unknown requestCommand posts and starts nothing
    @Test
    public void pushWithoutKnownCommandIsOnlyLogged() {
        push("gcm.notification.title", "t", "gcm.notification.body", "b");
        push("other", "x", "gcm.notification.title", "t", "gcm.notification.body", "b");
        // "AllowRequest" differs from "allowRequest" only in case and is still treated as unknown,
        // so commands are matched case-sensitively.
        push("requestCommand", "AllowRequest", "gcm.notification.title", "t", "gcm.notification.body", "b");

        assertTrue(notifications().isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
    }

    // A new token is saved under the Facebook user; without a login nothing is saved
    @Test
    public void newTokenIsSavedUnderUser() throws Exception {
        standIns.useFriends();

        newToken("token-0");
        // Before any login the token is not written anywhere under users.
        assertNull(read("users"));

        FriendsStandIns.logIn();
        newToken("token-1");
        // After logIn the token lands under the logged-in account 1001, replacing nothing since
        // the earlier token was never stored.
        assertEquals("token-1", read("users/1001/lastRegisteredToken"));
    }

    private static void newToken(String token) {
        Intent intent = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token);
        Robolectric.buildService(WhereAmIFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }
}
