/*
 * Opens links by firing ACTION_VIEW intents. openInStore tries the market link built from the app
 * id and, when no activity can handle it, falls back to the web store link through openUrl.
 * openUrl has no fallback of its own, so its ActivityNotFoundException reaches the caller.
 */
package com.cyvivel.isteppedinshit.b;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvivel.isteppedinshit.R;

public class LinkOpener implements LinkProvider {

    @Override
    public void openInStore(Context context, String appId) {
        try {
            Uri uri = Uri.parse(context.getString(R.string.market_link, appId));
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
        catch (ActivityNotFoundException anfe) {
            openUrl(context, context.getString(R.string.market_web_link, appId));
        }
    }

    @Override
    public void openUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
