/*
 * Handles runtime permission requests for the download library. On Android M and later, it asks
 * the activity for the permissions and keeps the callback until the activity passes back the
 * outcome. On older versions, it reports success at once, because permissions are granted at
 * install time there. hasPermission checks one permission against a context.
 */
package com.ss.android.download.api.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.PermissionRequester;

/**
 * 下载库权限管理的实现
 */
public class DownloadPermissionHandler implements PermissionRequester {
    /**
     * This is the callback for the pending request. Each new request on M or later replaces it.
     */
    private PermissionCallback callback;

    @Override
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.callback = callback;
            activity.requestPermissions(permissions, 1);
        } else {
            if (callback != null) {
                callback.onPermissionGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first permission's result decides the outcome. An empty result array calls
        // neither callback.
        if (grantResults.length > 0 && callback != null) {
            int result = grantResults[0];
            if (result == PackageManager.PERMISSION_DENIED) {
                callback.onPermissionDenied(permissions[0]);
            } else if (result == PackageManager.PERMISSION_GRANTED) {
                callback.onPermissionGranted();
            }
        }
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        // A null context yields false without checking anything.
        return context != null && ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }
}
