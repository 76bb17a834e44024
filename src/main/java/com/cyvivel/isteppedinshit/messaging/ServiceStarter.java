package com.cyvivel.isteppedinshit.messaging;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a service from a context. Kept as an interface so handlers can be given another starter.
 */
interface ServiceStarter {
    void startService(Context context, Intent intent);
}
