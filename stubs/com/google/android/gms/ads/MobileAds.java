// Stand-in for Google Mobile Ads' MobileAds: no ad network can be reached here, so there is
// nothing to set up.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Does nothing here; the SDK's initialize starts up the Mobile Ads SDK before any ad loads.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
