package com.cyvivel.isteppedinshit.friends;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.database2.FriendPermissionWriter;
import com.cyvivel.isteppedinshit.logging.Logger;
import com.cyvivel.isteppedinshit.p.Clock;

import java.util.Date;

/**
 * Implementation of AllowDialogController. Asks for how many hours, 0 to 24, the friend may follow
 * the user and writes the expiry. 0 hours revokes the permission.
 */
public class AllowHoursDialog implements AllowDialogController {
    private final Activity activity;
    private final FriendPermissionWriter permissionWriter;
    private final Clock timeApi;
    private final Logger logger;

    AllowHoursDialog(Activity activity, FriendPermissionWriter permissionWriter, Clock timeApi, Logger logger) {
        if (activity == null) throw new IllegalArgumentException("activity");
        if (permissionWriter == null) throw new IllegalArgumentException("permissionWriter");
        if (timeApi == null) throw new IllegalArgumentException("timeAPI");
        if (logger == null) throw new IllegalArgumentException("logger");

        this.activity = activity;
        this.permissionWriter = permissionWriter;
        this.timeApi = timeApi;
        this.logger = logger;
    }

    /**
     * Writes the chosen allowance and answers the callback once the write completes.
     *
     * @param allower  the user allowing
     * @param friendId id of the friend allowed
     * @param hours    hours from now, 0 to revoke
     * @param callback callback for allowed, error
     */
    private void saveAllowance(String allower, String friendId, int hours, final AllowCallback callback) {
        // A revoked friend gets the epoch, as friends never allowed do, so the row shows not
        // allowed.
        final Date allowedUntil = hours == 0 ? new Date(0)
                : new Date(timeApi.now().getTime() + hours * 60 * 60 * 1000L);
        Task<Void> task = hours == 0 ? permissionWriter.unallowFriend(allower, friendId)
                : permissionWriter.allowFriend(allower, friendId, allowedUntil.getTime());
        task.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    callback.onAllowed(allowedUntil);
                } else {
                    logger.logError(task.getException());
                    callback.onError();
                }
            }
        });
    }

    /**
     * Implements the interface. See base class for documentation.
     */
    @Override
    public void requestAllowance(final String allower, final Friend friend, final AllowCallback callback) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_allow_hours, null);
        final NumberPicker hoursPicker = view.findViewById(R.id.allow_hours_picker);
        // The countdown shows at most 24 hours.
        hoursPicker.setMinValue(0);
        hoursPicker.setMaxValue(24);
        hoursPicker.setValue(1);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.allow_dialog_title));
        builder.setMessage(activity.getString(R.string.allow_dialog_message, friend.getName()));
        builder.setView(view);
        builder.setPositiveButton(R.string.allow_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                saveAllowance(allower, friend.getId(), hoursPicker.getValue(), callback);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDenied();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onDenied();
            }
        });
        builder.show();
    }
}
