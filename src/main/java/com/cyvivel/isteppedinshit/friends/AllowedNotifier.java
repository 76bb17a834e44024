package com.cyvivel.isteppedinshit.friends;

import android.content.Context;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.g.AllowedCallbackNotifier;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.p.Clock;

import java.util.Date;
import java.util.List;

/**
 * Handles time allowed for other user and sending the callback api to friend
 */
public class AllowedNotifier {

    private final Context context;
    private final AllowDialogController allowDialogController;
    private final AllowedTimeUpdater allowedFriendsHandler;
    private final AllowedCallbackNotifier allowedCallback;
    private final Clock timeApi;
    private final Logger logger;

    private List<Friend> requesters;
    private String currentUserId;
    private String currentUserName;
    private String requesterId;

    AllowedNotifier(Context context, AllowDialogController allowDialogController,
                    AllowedTimeUpdater allowedFriendsHandler,
                    AllowedCallbackNotifier allowedCallback,
                    Clock timeApi,
                    Logger logger) {
        if (context == null) throw new IllegalArgumentException("context");
        if (allowDialogController == null) throw new IllegalArgumentException("allowDialogController");
        if (allowedFriendsHandler == null)
            throw new IllegalArgumentException("allowedFriendsHandler");
        if (allowedCallback == null) throw new IllegalArgumentException("allowedCallbackFunction");
        if (timeApi == null) throw new IllegalArgumentException("timeAPI");
        if (logger == null) throw new IllegalArgumentException("logger");

        this.context = context;
        this.allowDialogController = allowDialogController;
        this.allowedFriendsHandler = allowedFriendsHandler;
        this.allowedCallback = allowedCallback;
        this.timeApi = timeApi;
        this.logger = logger;
    }

    /**
     * Runs only once the requester id, the requester list and the current user id are all set.
     * setRequesters and setCurrentUser both call it, so whichever of them arrives last opens the
     * dialog. setRequesterId alone never does.
     */
    private synchronized void processPendingRequest() {
        if (requesterId == null) return;
        if (requesters == null) return;
        if (currentUserId == null) return;

        // The finally block clears requesterId once the requester is found, even if the dialog
        // throws, so one pending request opens the dialog at most once. A requester not found yet
        // stays pending for the friends of later pages.
        int index = -1;
        try {
            for (int i = 0; i < requesters.size(); i++) {
                if (requesters.get(i).getId().equals(requesterId)) {
                    index = i;
                    break;
                }
            }

            if (index == -1) {
                logger.logMessage("Requester not found");
                return;
            }

            // These are copied here because requesterId is already null when the dialog callback
            // runs. The position is the requester's index in the list at this moment.
            final int position = index;
            final String requester = requesterId;
            allowDialogController.requestAllowance(currentUserId, requesters.get(index), new AllowDialogController.AllowCallback() {
                @Override
                public void onAllowed(Date allowedUntil) {
                    // The row is updated before the friend is notified. Denial and error do
                    // neither.
                    allowedFriendsHandler.updateAllowedTime(position, allowedUntil);
                    notifyAllowed(allowedUntil, requester);
                }

                @Override
                public void onDenied() {

                }

                @Override
                public void onError() {

                }
            });
        } finally {
            if (index != -1) requesterId = null;
        }
    }

    /**
     * Notify allowed api
     *
     * @param allowedUntil   time in the future to send to callback api
     * @param friendId       id of the friend
     */
    private void notifyAllowed(Date allowedUntil, String friendId) {
        // A null or past time sends nothing. A time exactly equal to now is still sent, because
        // before is strict.
        if (allowedUntil == null) return;
        if (allowedUntil.before(timeApi.now())) return;
        // The name fills the message format, so without it no callback is sent.
        if (currentUserName == null) {
            logger.logMessage("User name is null");
            return;
        }

        String message = context.getString(R.string.allowed_callback_notification_message_format, currentUserName);
        String title = context.getString(R.string.allowed_callback_notification_title);
        allowedCallback.sendAllowedCallback(friendId, message, title);
    }


    /**
     * sets original requesters and processes pending request
     *
     * @param requesters list of requesters
     */
    public void setRequesters(List<Friend> requesters) {
        // The list is kept as given, not copied. Row positions used for later updates refer to it.
        this.requesters = requesters;
        processPendingRequest();
    }

    /**
     * Sets the requester id.
     *
     * @param requesterId id of requester
     */
    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }

    /**
     * Sets current user and processes pending request
     *
     * @param userId   user id
     * @param userName user name
     */
    public void setCurrentUser(String userId, String userName) {
        this.currentUserId = userId;
        this.currentUserName = userName;
        processPendingRequest();
    }
}
