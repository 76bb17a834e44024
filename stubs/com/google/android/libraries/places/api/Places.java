// Stand-in for the Places SDK's Places: records that the SDK was initialised with an API key.
// The stand-in's search asks no Places server, so the key is not used.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        // The context is ignored in this stub; the Places SDK uses it.
        Places.apiKey = apiKey;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
