package com.cyvivel.isteppedinshit.g;

public interface NotificationCallback {
    void onSuccess(Object result);

    /**
     * message carries the details and error carries the code; both are null unless the exception
     * is a FirebaseFunctionsException.
     */
    void onError(Exception ex, String message, String error);
}
