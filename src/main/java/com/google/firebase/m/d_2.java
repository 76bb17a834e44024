package com.google.firebase.m;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps, in SharedPreferences, when a heartbeat was last sent for each SDK and for all of them
 * together; a heartbeat is due again once a day (24 hours) has passed since then.
 */
class d_2 {
    private static final String a = "FirebaseAppHeartBeat";
    private static final String b = "fire-global";
    private static final long c = 86400000L;
    private final SharedPreferences d;

    private d_2(SharedPreferences sharedPreferences) {
        this.d = sharedPreferences;
    }

    // One per call: the preferences belong to the given Context's application.
    static d_2 a(Context context) {
        return new d_2(context.getSharedPreferences(a, Context.MODE_PRIVATE));
    }

    synchronized boolean c(String str, long j) {
        return d(str, j);
    }

    synchronized boolean b(long j) {
        return d(b, j);
    }

    // True, and the time stored, when nothing is stored for the key or a day has passed since.
    private boolean d(String key, long j) {
        if (this.d.contains(key) && j - this.d.getLong(key, -1L) < c) {
            return false;
        }
        this.d.edit().putLong(key, j).apply();
        return true;
    }
}
