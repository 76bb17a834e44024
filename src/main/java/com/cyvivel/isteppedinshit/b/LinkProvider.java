/*
 * Opening of store listings and URLs, kept behind an interface so callers such as AboutDialog take
 * any implementation.
 */
package com.cyvivel.isteppedinshit.b;

import android.content.Context;

public interface LinkProvider {
    void openInStore(Context context, String appId);

    void openUrl(Context context, String url);
}
