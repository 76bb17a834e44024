package com.cyvivel.isteppedinshit.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class PermissionRequesterImpl implements PermissionRequester {
    /**
     * Keyed by the request codes issued in requestIfNeeded.
     */
    private Map<Integer, PermissionCallback> callbacks = new HashMap<>();
    /**
     * Incremented before use, so the first request code is 1.
     */
    private int requestCode = 0;
    private final PermissionChecker permissionChecker;

    public PermissionRequesterImpl(PermissionChecker permissionChecker) {
        if (permissionChecker == null)
            throw new IllegalArgumentException("permissionsAPI");

        this.permissionChecker = permissionChecker;
    }

    // Check API version and permission state; returns true if a runtime request was issued
    private boolean requestIfNeeded(Activity activity, String permissionCode, PermissionCallback requester){
        // if API version does not use new Runtime permissions system, permanently allow
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // if permission already granted
        if (permissionChecker.checkPermission(activity, permissionCode) == PackageManager.PERMISSION_GRANTED){
            return false;
        }

        // Request in real-time for user approval
        requestCode++;
        // The callback is registered before the request goes out, so a result for this code finds
        // it.
        callbacks.put(requestCode, requester);
        permissionChecker.requestPermissions(activity, new String[]{permissionCode}, requestCode);

        return true;
    }

    @Override
    public void onPermissionResult(int requestCode, int[] grantResults) {
        // Codes not issued here have no callback and are ignored.
        PermissionCallback requester = callbacks.get(requestCode);
        if (requester == null)
            return;

        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result is checked, since each code covers exactly one permission.
            requester.onGranted();
        } else {
            // An empty array from a cancelled request counts as denied.
            requester.onDenied();
        }
    }

    @Override
    public void requestPermission(String permissionCode, Activity activity, PermissionCallback requester){
        // All arguments are checked before any state changes.
        if (permissionCode == null)
            throw new IllegalArgumentException("permissionCode");
        if (requester == null)
            throw new IllegalArgumentException("requester");
        if (activity == null)
            throw new IllegalArgumentException("activity");

        if (requestIfNeeded(activity, permissionCode, requester)){
            return;
        }

        // Reached when no runtime request was needed: below API 23, or already granted. onGranted
        // then runs synchronously within this call.
        requester.onGranted();
    }
}
