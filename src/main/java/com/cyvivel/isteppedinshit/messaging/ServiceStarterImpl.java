package com.cyvivel.isteppedinshit.messaging;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

class ServiceStarterImpl implements ServiceStarter {
    @Override
    public void startService(Context context, Intent intent) {
        // On API 26+ this starts a foreground service, and on earlier versions a plain service.
        ContextCompat.startForegroundService(context, intent);
    }
}
