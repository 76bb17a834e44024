// Stand-in for the Places SDK's Places: records that the SDK was initialised with an API key.
// The stand-in's search asks no Places server, so the key is not used.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        Places.apiKey = apiKey;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }
}
