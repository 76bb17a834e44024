package com.cyvivel.isteppedinshit.messaging;

import android.content.Context;
import android.content.Intent;

import com.cyvivel.isteppedinshit.broadcastLocation.BroadcastLocationService;

/**
 * Starts BroadcastLocationService and takes no message data.
 */
public class BroadcastLocationHandler implements RequestHandler {
    private final Context context;
    private final ServiceStarter startServiceApi;

    BroadcastLocationHandler(Context applicationContext, ServiceStarter startServiceApi){
        if (applicationContext == null)
            throw new IllegalArgumentException("applicationContext");
        if (startServiceApi == null)
            throw new IllegalArgumentException("startServiceApi");

        this.context = applicationContext;
        this.startServiceApi = startServiceApi;
    }

    @Override
    public void handle() {
        Intent intent = new Intent(context, BroadcastLocationService.class);

        // ServiceStarterImpl starts this as a foreground service, so on API 26+ the service must
        // call startForeground promptly.
        startServiceApi.startService(context, intent);
    }
}
