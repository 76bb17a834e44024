package com.cyvivel.isteppedinshit.messaging;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cyvivel.isteppedinshit.database2.FirebaseMessagingTokenSaver;
import com.cyvivel.isteppedinshit.database2.MessagingTokenSaver;
import com.cyvivel.isteppedinshit.friends.n.FacebookGraphApi;
import com.cyvivel.isteppedinshit.friends.n.GraphApi;
import com.cyvivel.isteppedinshit.pendingintent.PendingIntentApiImpl;
import com.cyvivel.isteppedinshit.logging.DefaultErrorLogger;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.notifications.NotificationServiceImpl;
import com.cyvivel.isteppedinshit.notifications.NotificationsApiImpl;
import com.cyvivel.isteppedinshit.userstore.FirebaseDatabaseProvider;
import com.cyvivel.isteppedinshit.userstore.UserStoreWriterImpl;

import java.util.Map;

/**
 * Receives push messages and dispatches each one, by its requestCommand data value, to a handler.
 */
public class WhereAmIFirebaseMessagingService extends FirebaseMessagingService {
    private final GraphApi facebookTokenProvider = new FacebookGraphApi();
    private final Logger logger = new DefaultErrorLogger();
    /**
     * All collaborators are built per service instance from concrete implementations.
     */
    private final MessagingTokenSaver tokenStore = new FirebaseMessagingTokenSaver(new UserStoreWriterImpl(new FirebaseDatabaseProvider()), logger);

    private RequestHandler createFollowerRequestHandler(RemoteMessage remoteMessage){
        // Each handler gets its own NotificationServiceImpl. Ids stay unique anyway because the
        // counter is static.
        return new FollowerRequestHandler(this, remoteMessage, new NotificationServiceImpl(this, new NotificationsApiImpl()), new PendingIntentApiImpl(), logger);
    }

    private RequestHandler createAllowedCallbackHandler(RemoteMessage remoteMessage){
        return new ReportRequestHandler(this, remoteMessage, new NotificationServiceImpl(this, new NotificationsApiImpl()), new PendingIntentApiImpl(), logger);
    }

    private RequestHandler createBroadcastLocationHandler() {
        // The location handler needs no message data.
        return new BroadcastLocationHandler(getApplicationContext(), new ServiceStarterImpl());
    }

    private RequestHandler createRequestHandler(RemoteMessage remoteMessage){
        Map<String,String> data = remoteMessage.getData();
        // An empty map ends processing with only a log entry.
        if (data.size() == 0){
            logger.logMessage("Empty request data");
            return null;
        }

        // Checked apart from the null value below so that each case logs its own message.
        if (!data.containsKey("requestCommand")){
            logger.logMessage("No request command");
            return null;
        }

        String requestCommand = data.get("requestCommand");
        if (requestCommand == null){
            logger.logMessage("Request command is null");
            return null;
        }

        // Commands are matched case-sensitively. Any other value is logged and dropped.
        switch (requestCommand)
        {
            case "allowRequest":
                return createFollowerRequestHandler(remoteMessage);
            case "allowedCallback":
                return createAllowedCallbackHandler(remoteMessage);
            case "broadcastLocation":
                return createBroadcastLocationHandler();
            default:
                logger.logMessage("Unknown request command");
                return null;
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Every incoming message is logged, even one that is dropped later.
        logger.logMessage("Received request");
        // A null handler means the message was already logged and dropped.
        RequestHandler handler = createRequestHandler(remoteMessage);
        if (handler != null){
            handler.handle();
        }
    }

    /**
     * Stores the given messaging token under the current Facebook user id.
     */
    @Override
    public void onNewToken(String token) {
            com.facebook.AccessToken facebookAccessToken = facebookTokenProvider.getCurrentToken();
            // Without a Facebook user, the token is only logged and never saved.
            if (facebookAccessToken == null){
                logger.logMessage("Access token changed, but user not logged into facebook. Token: " + token);
            }
            else {
                String facebookId = facebookAccessToken.getUserId();
                if (facebookId == null){
                    logger.logMessage("Access token changed, but facebook user id is null. Token: " + token);
                } else {
                    // Saved only when both a Facebook token and a user id exist.
                    tokenStore.saveMessagingToken(facebookId, token);
                }
            }
    }
}
