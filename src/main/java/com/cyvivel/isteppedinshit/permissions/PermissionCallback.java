package com.cyvivel.isteppedinshit.permissions;

/**
 * Receives the outcome of one permission request.
 */
public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
