/*
 * start reports a connection at once or waits for one; stop cancels the wait.
 */
package com.cyvivel.isteppedinshit.o.f;

public interface NetworkWatcher {

    void stop();
    boolean isConnected();
    void start();
}
