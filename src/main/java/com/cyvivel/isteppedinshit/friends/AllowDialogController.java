package com.cyvivel.isteppedinshit.friends;

import java.util.Date;

/**
 * Controls the displaying of the allow dialog
 */
public interface AllowDialogController {

    /**
     * Requests allowance for a particular user
     *
     * @param allower  the user allowing
     * @param friend   the friend being allowed
     * @param callback callback for denied, allowed, error
     */
    void requestAllowance(String allower, Friend friend, AllowCallback callback);


    /**
     * Interface for API callback of send allow request
     */
    interface AllowCallback {
        /**
         * Receivers treat the date as the end of the allowed period. A date that is not in the
         * future shows as not allowed.
         */
        void onAllowed(Date allowedUntil);

        void onDenied();

        void onError();
    }
}
