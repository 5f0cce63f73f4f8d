/*
 * Stand-in for the ad SDK download library's permission interface, which no registry serves: the
 * library hands its permission requests and their results to the app's implementation.
 */
package com.ss.android.download.api.config;

import android.app.Activity;
import android.content.Context;

public interface PermissionRequester {
    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                    int[] grantResults);

    boolean hasPermission(Context context, String permission);
}
