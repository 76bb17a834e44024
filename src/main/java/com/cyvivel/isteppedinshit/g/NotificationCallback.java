package com.cyvivel.isteppedinshit.g;

public interface NotificationCallback {
    void onSuccess(Object result);

    /**
     * details and code are both null unless the exception is a FirebaseFunctionsException.
     */
    void onError(Exception ex, String details, String code);
}
