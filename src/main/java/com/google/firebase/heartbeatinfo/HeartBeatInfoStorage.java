/*
 * Stores a last-send time per key in a private SharedPreferences file, with one key per SDK tag
 * plus the global key. Each query checks whether a day has passed and, when it has, records the
 * new time, so checking and recording are one step.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, in SharedPreferences, when a heartbeat was last sent for each SDK and for all of them
 * together; a heartbeat is due again once a day (24 hours) has passed since then.
 */
class HeartBeatInfoStorage {
    private static final String PREFERENCES_NAME = "FirebaseAppHeartBeat";
    private static final String GLOBAL = "fire-global";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long ONE_DAY_MILLIS = 86400000L;
    private final SharedPreferences sharedPreferences;

    private HeartBeatInfoStorage(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    // One per call: the preferences belong to the given Context's application.
    static HeartBeatInfoStorage getInstance(Context context) {
        return new HeartBeatInfoStorage(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    /**
     * The lock belongs to the instance, and getInstance makes a new instance on every call, so it
     * orders only calls made on the same instance.
     */
    synchronized boolean shouldSendSdkHeartBeat(String heartBeatTag, long millis) {
        return shouldSendHeartBeat(heartBeatTag, millis);
    }

    synchronized boolean shouldSendGlobalHeartBeat(long millis) {
        return shouldSendHeartBeat(GLOBAL, millis);
    }

    // True, and the time stored, when nothing is stored for the key or a day has passed since.
    private boolean shouldSendHeartBeat(String key, long millis) {
        // With 0 stored, millis 86,399,999 is less than a day later and gives false; at 86,400,000
        // the time is rewritten and true returned. If the stored time is later than millis, the
        // difference is negative, so the result stays false.
        if (this.sharedPreferences.contains(key) && millis - this.sharedPreferences.getLong(key, -1L) < ONE_DAY_MILLIS) {
            return false;
        }
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the next check already sees the new time.
        this.sharedPreferences.edit().putLong(key, millis).apply();
        return true;
    }
}
