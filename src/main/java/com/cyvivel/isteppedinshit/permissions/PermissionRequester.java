package com.cyvivel.isteppedinshit.permissions;

import android.app.Activity;

/**
 * Asks for a runtime permission and routes the result back to the caller's callback.
 */
public interface PermissionRequester {
    void onPermissionResult(int requestCode, int[] grantResults);
    void requestPermission(String permissionCode, Activity activity, PermissionCallback requester);
}
