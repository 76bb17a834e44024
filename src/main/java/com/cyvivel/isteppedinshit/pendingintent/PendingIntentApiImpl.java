/*
 * Passes each call straight to PendingIntent.getActivity or PendingIntent.getService with the same
 * arguments.
 */
package com.cyvivel.isteppedinshit.pendingintent;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class PendingIntentApiImpl implements PendingIntentApi {

  @Override
  public PendingIntent getActivity(Context context,
      int requestCode,
      Intent intent,
      int flags) {
    return PendingIntent.getActivity(context, requestCode, intent, flags);
  }

  @Override
  public PendingIntent getService(Context context,
      int requestCode,
      Intent intent,
      int flags) {
    return PendingIntent.getService(context, requestCode, intent, flags);
  }
}
