package com.cyvivel.isteppedinshit.friends;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivel.isteppedinshit.R;
import com.cyvivel.isteppedinshit.p.Clock;

import java.util.Date;

/**
 * Implementation of AllowViewController which shows the allowed time left
 */
public class AllowCountdownView implements AllowViewController {
    private final Activity activity;
    private final View allowView;
    private final ProgressBar countdownProgressBar;
    private final TextView allowedText;
    private final ProgressBar loadingProgressBar;
    final AllowDialogController allowDialogController;
    private final Clock timeApi;

    AllowCountdownView(Activity activity, View view, Clock timeApi, AllowDialogController allowDialogController) {
        if (activity == null) throw new IllegalArgumentException("activity");
        if (view == null) throw new IllegalArgumentException("allowView");
        if (timeApi == null) throw new IllegalArgumentException("timeAPI");
        if (allowDialogController == null)
            throw new IllegalArgumentException("allowDialogController");

        this.activity = activity;
        this.timeApi = timeApi;
        this.allowDialogController = allowDialogController;

        // These ids must exist in the row layout passed in. The views found here are reused for
        // every bind of this row.
        allowView = view.findViewById(R.id.allow_inner_view);
        loadingProgressBar = view.findViewById(R.id.allow_progress);
        countdownProgressBar = view.findViewById(R.id.allowed_countdown);
        allowedText = view.findViewById(R.id.allowed_text);
    }

    /**
     * Shows either loading, countdown displays
     * @param allowedUntil future time allowed until in countdown
     */
    private void updateVisibility(Date allowedUntil) {
        // A null time means allowed times are not loaded yet, so the spinner shows. Friends
        // missing from the loaded times get the epoch instead, which shows as not allowed.
        if (allowedUntil != null) {
            allowView.setVisibility(View.VISIBLE);
            loadingProgressBar.setVisibility(View.GONE);
            updateCountdown(allowedUntil);
        } else {
            allowView.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the click listener which shows the allow dialog to grant allow permission
     *
     * @param userId   id of the current user, who grants the permission
     * @param friend   entry of the friend to allow
     */
    private void setClickListener(final String userId, final FriendEntry friend) {
        // Clicks are wired only once the allowed time is known.
        if (friend.getAllowedUntil() == null) return;
        allowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allowDialogController.requestAllowance(userId, friend.getPerson(), new AllowDialogController.AllowCallback() {
                    @Override
                    public void onAllowed(Date allowedUntil) {
                        // The time is stored on the entry as well, so a later rebind of this row
                        // shows it.
                        friend.setAllowedUntil(allowedUntil);
                        updateCountdown(friend.getAllowedUntil());
                    }

                    @Override
                    public void onDenied() {
                    }

                    @Override
                    public void onError() {
                    }
                });
            }
        });
    }

    /**
     * Shows the time allowed until left. If time has ended then show no time left
     *
     * @param allowedUntil future time allowed
     */
    final void updateCountdown(Date allowedUntil) {
        // allowedUntil must not be null. The epoch gives a negative value, which shows as not
        // allowed.
        long timeLeft = allowedUntil.getTime() - timeApi.now().getTime();
        if (timeLeft <= 0) {
            showNotAllowed();
        } else {
            showHours(timeLeft);
        }
    }

    /**
     * Shows time left in hours
     *
     * @param timeLeft time left in milliseconds
     */
    private void showHours(long timeLeft) {
        // Rounded up to whole hours: 90 minutes (5,400,000 ms) shows 2, and 1 ms shows 1. Anything
        // above 24 is capped at 24 for both the bar and the text.
        long hoursLeft = (long) Math.ceil(timeLeft / (double) (60 * 60 * 1000));
        if (hoursLeft > 24) hoursLeft = 24;
        countdownProgressBar.setProgress((int) hoursLeft);
        allowedText.setTextColor(ContextCompat.getColor(activity, R.color.colorAccent));
        allowedText.setText(activity.getResources().getString(R.string.allowed_hours, (int) hoursLeft));
    }

    /**
     * Shows no time left
     */
    private void showNotAllowed() {
        countdownProgressBar.setProgress(0);
        allowedText.setTextColor(ContextCompat.getColor(activity, R.color.mediumGrey));
        allowedText.setText(R.string.not_allowed);
    }

    /**
     * Implements the interface. See base class for documentation.
     */
    @Override
    public void bind(String userId, FriendEntry friend) {
        // Both arguments are required. The adapter skips this call until a current user is set.
        if (userId == null) throw new IllegalArgumentException("userId");
        if (friend == null) throw new IllegalArgumentException("friend");

        updateVisibility(friend.getAllowedUntil());
        setClickListener(userId, friend);
    }
}
