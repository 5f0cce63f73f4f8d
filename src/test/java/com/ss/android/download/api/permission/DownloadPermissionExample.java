package com.ss.android.download.api.permission;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.cocos.game.AppActivity;
import com.ss.android.download.api.config.PermissionCallback;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The download library's part, and no more: on the running AppActivity it asks for a storage
 * permission through DownloadPermissionHandler, hands the activity's answer back, and prints what
 * the callback heard and what hasPermission says before and after.
 * mvn test -Dtest=DownloadPermissionExample
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadPermissionExample {
    @Test
    public void run() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        DownloadPermissionHandler handler = new DownloadPermissionHandler();
        System.out.println("hasPermission before: " + handler.hasPermission(activity, permission));
        handler.requestPermissions(activity, new String[]{permission}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                System.out.println("callback heard: granted");
            }

            @Override
            public void onPermissionDenied(String denied) {
                System.out.println("callback heard: denied " + denied);
            }
        });
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("the activity asks for " + Arrays.toString(request.requestedPermissions));
        // The user allows it; the activity's answer goes back to the handler.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        handler.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions,
                new int[]{activity.checkSelfPermission(permission)});
        System.out.println("hasPermission after: " + handler.hasPermission(activity, permission));
    }
}
