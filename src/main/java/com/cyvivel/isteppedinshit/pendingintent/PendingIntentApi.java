/*
 * Wraps the static PendingIntent factories so callers build activity and service pending intents
 * through an interface.
 */
package com.cyvivel.isteppedinshit.pendingintent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public interface PendingIntentApi {

  PendingIntent getActivity(Context context, int requestCode, Intent intent, int flags);

  PendingIntent getService(Context context, int requestCode, Intent intent, int flags);
}
