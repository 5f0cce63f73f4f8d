/*
 * Stand-in for the ad SDK download library's permission callback, which no registry serves: how
 * the app tells the library what the user answered.
 */
package com.ss.android.download.api.config;

public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied(String permission);
}
