package com.cyvivel.isteppedinshit.permissions;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Delegates to ActivityCompat and ContextCompat.
 */
public class PermissionCheckerImpl implements PermissionChecker {

    @Override
    public void requestPermissions(Activity activity, String[] permissionCodes, int requestCode) {
        ActivityCompat.requestPermissions(activity,  permissionCodes, requestCode);
    }

    @Override
    public int checkPermission(Context activity, String permissionCode) {
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
        return ContextCompat.checkSelfPermission(activity, permissionCode);
    }
}
