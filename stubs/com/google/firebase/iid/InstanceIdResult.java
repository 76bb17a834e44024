// Stand-in for Firebase Instance ID's InstanceIdResult: the messaging token of this install.
package com.google.firebase.iid;

/**
 * The SDK's result also has getId().
 */
public interface InstanceIdResult {
    String getToken();
}
