// Stand-in for Crashlytics' static Crashlytics API: non-fatal exceptions and log lines go to
// android.util.Log (tag "Crashlytics") instead of a crash-report server.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }
}
