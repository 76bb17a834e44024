package com.cyvivel.isteppedinshit.permissions;

import android.app.Activity;
import android.content.Context;

/**
 * Wraps the platform permission check and request so they can be replaced.
 */
public interface PermissionChecker {
    int checkPermission(Context activity, String permissionCode);
    void requestPermissions(Activity activity, String[] permissionCodes, int requestCode);
}
