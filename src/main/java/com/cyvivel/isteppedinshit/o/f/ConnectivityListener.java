/*
 * Notified when a NetworkWatcher finds a connected network.
 */
package com.cyvivel.isteppedinshit.o.f;

public interface ConnectivityListener {

    void onNetworkAvailable();
}
