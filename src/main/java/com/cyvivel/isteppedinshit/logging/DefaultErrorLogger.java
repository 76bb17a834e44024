package com.cyvivel.isteppedinshit.logging;

import com.crashlytics.android.Crashlytics;

/**
 * Sends both errors and messages to Crashlytics.
 */
public class DefaultErrorLogger implements Logger {
    @Override
    public void logError(Throwable exception) {
        Crashlytics.logException(exception);
    }

    @Override
    public void logMessage(String message){
        Crashlytics.log(message);
    }
}
