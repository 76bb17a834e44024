package com.cyvivel.isteppedinshit.o.f;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

/**
 * Reports availability at once if already connected; otherwise waits for a Wi-Fi or cellular
 * network and stops watching after the first report.
 */
public class ConnectivityNetworkWatcher extends ConnectivityManager.NetworkCallback
        implements NetworkWatcher {

    private Context context;
    private ConnectivityManager connectivityManager;

    private ConnectivityListener listener;

    /**
     * Keeps register and unregister paired, so repeated start or stop calls do nothing.
     */
    private boolean registered;

    public ConnectivityNetworkWatcher(Context context, ConnectivityListener requester) {
        if(context == null)
        {
            throw new IllegalArgumentException("context");
        }

        if(requester == null)
        {
            throw new IllegalArgumentException("requester");
        }

        this.context = context;
        listener = requester;
    }

    private ConnectivityManager getConnectivityManager() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        return connectivityManager;
    }

    private boolean hasActiveConnection(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void registerCallback() {
        if(registered)
        {
            return;
        }

        // Transport types combine as alternatives, so either a Wi-Fi or a cellular network
        // matches.
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .build();

        getConnectivityManager().registerNetworkCallback(networkRequest, this);

        registered = true;
    }

    private void unregisterCallback() {
        if(!registered)
        {
            return;
        }

        getConnectivityManager().unregisterNetworkCallback(this);

        registered = false;
    }

    @Override
    public void stop() {

        unregisterCallback();
    }

    @Override
    public boolean isConnected() {

        return hasActiveConnection(context);
    }

    @Override
    public void start() {
        if(isConnected())
        {
            // Runs on the caller's thread here; onAvailable hands its report on to the main thread.
            listener.onNetworkAvailable();
            return;
        }

        registerCallback();
    }

    @Override
    public void onAvailable(Network network) {
        // Android calls this on its connectivity thread, and listeners touch views, so the check
        // and the report run on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A newly available network may not yet be the active one, so only an active
                // connected network counts; otherwise it keeps waiting. A watcher stopped, or
                // already reported, meanwhile is no longer registered and reports nothing.
                if(registered && hasActiveConnection(context))
                {
                    // Unregisters first so the listener fires only once per start.
                    unregisterCallback();
                    listener.onNetworkAvailable();
                }
            }
        });
    }
}
