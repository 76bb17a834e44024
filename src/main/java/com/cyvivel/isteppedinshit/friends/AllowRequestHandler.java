/*
 * Asks a friend to allow the current user, but only after an asynchronous check shows that the
 * user is not yet allowed. The flow runs from requestAllow through the checker's listener to a
 * yes/no dialog, and a "yes" sends a notification and shows a toast for its outcome. A database
 * cancellation is only logged, so the user sees no dialog.
 */
package com.cyvivel.isteppedinshit.friends;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.database.DatabaseError;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.database2.AllowedFriendsChecker;
import com.cyvivel.isteppedinshit.g.FriendRequestAllowNotifier;
import com.cyvivel.isteppedinshit.g.NotificationCallback;
import com.cyvivel.isteppedinshit.logging.Logger;

/**
 * Implementation of AllowRequester
 */
public class AllowRequestHandler implements AllowRequester {

    private final Context context;
    private final AllowedFriendsChecker userAllowedRetriever;
    private final FriendRequestAllowNotifier requestAllowFunction;
    private final Logger logger;

    /**
     * Each dependency is required, and a missing one fails at once with an
     * IllegalArgumentException naming it.
     */
    AllowRequestHandler(Context context, AllowedFriendsChecker userAllowedRetriever,
                        FriendRequestAllowNotifier requestAllowFunction,
                        Logger logger) {

        if (context == null) throw new IllegalArgumentException("context");
        if (userAllowedRetriever == null)
            throw new IllegalArgumentException("userAllowedRetriever");
        if (requestAllowFunction == null)
            throw new IllegalArgumentException("requestAllowFunction");
        if (logger == null) throw new IllegalArgumentException("logger");


        this.context = context;
        this.userAllowedRetriever = userAllowedRetriever;
        this.requestAllowFunction = requestAllowFunction;
        this.logger = logger;
    }

    /**
     * Sends allow request notification
     *
     * @param requesterName   requester name
     * @param friendId        friend id
     */
    private void sendAllowNotification(final String requesterName, String friendId) {
        // The requester's name is put into the message format, while the title is a fixed string.
        String message = context.getString(R.string.request_access_notification_message, requesterName);
        String title = context.getString(R.string.request_access_notification_title);
        // The notifier takes the message before the title.
        requestAllowFunction.sendFriendRequestAllow(friendId, message, title, new NotificationCallback() {
            @Override
            public void onSuccess(Object response) {
                // A null response is logged as an empty string, so toString is never called on
                // null.
                logger.logMessage(response == null ? "" : response.toString());
                Toast.makeText(context, context.getString(R.string.notification_sent), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Exception exception, String details, String code) {
                // A failure logs both the exception and the server details and code, then shows a
                // toast.
                logger.logError(exception);
                logger.logMessage("Details: " + details + " code: " + code);
                Toast.makeText(context, context.getString(R.string.could_not_send_notification), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the allow request dialog
     *
     * @param requesterName  requester name
     * @param friend         friend to ask for allowance
     */
    private void showAllowRequestDialog(final String requesterName, final Friend friend) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.allow_request_title));
        // The dialog names the friend who would be asked, not the requester.
        builder.setMessage(context.getResources().getString(R.string.allow_request_message, friend.getName()));
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendAllowNotification(requesterName, friend.getId());
            }
        });
        // A null listener lets "no" simply close the dialog without sending anything.
        builder.setNegativeButton(R.string.no, null);
        // Back or an outside tap cannot close the dialog, so the user must answer yes or no.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Implements the interface. See base class for documentation.
     */
    @Override
    public void requestAllow(final Friend requester, final Friend requestee) {
        // Neither argument is null-checked, and the check's answer arrives later in the listener
        // below, not before this method returns.
        userAllowedRetriever.beginCheckIfAllowed(requester.getId(), requestee.getId(), new AllowedFriendsChecker.AllowedResponseListener() {
            @Override
            public void allowedResponse(boolean allowed) {
                // An already allowed requester gets no dialog and no notification.
                if (allowed) return;
                // The notification goes to the requestee's id and carries the requester's name, so
                // a friend is asked to allow the user who switched on follow.
                showAllowRequestDialog(requester.getName(), requestee);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed check is logged as an exception, and nothing is shown to the user.
                logger.logError(databaseError.toException());
            }
        });
    }
}
