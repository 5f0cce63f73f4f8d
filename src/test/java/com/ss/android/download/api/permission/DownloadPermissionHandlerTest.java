/*
 * Tests DownloadPermissionHandler against a real Robolectric AppActivity. A request reaches the
 * activity with request code 1, and each later result calls the callback according to the first
 * grant entry only. hasPermission is true only for a granted permission on a non-null context.
 * JUnit builds a fresh instance per test, so each test has its own activity, handler and heard
 * list.
 */
package com.ss.android.download.api.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.cocos.game.AppActivity;
import com.ss.android.download.api.config.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadPermissionHandlerTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    private final DownloadPermissionHandler handler = new DownloadPermissionHandler();
    /**
     * heard records each callback outcome in order, as "granted" or "denied <permission>".
     */
    private final List<String> heard = new ArrayList<>();

    /**
     * request registers the callback that fills heard, and it is the only path here by which
     * results can reach the test.
     */
    private void request() {
        handler.requestPermissions(activity, new String[]{STORAGE}, new PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                heard.add("granted");
            }

            @Override
            public void onPermissionDenied(String permission) {
                heard.add("denied " + permission);
            }
        });
    }

    @Test
    public void requestAsksTheActivityAndTheFirstResultDecides() {
        request();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE}, asked.requestedPermissions);
        assertEquals(1, asked.requestCode);
        String[] both = {STORAGE, Manifest.permission.READ_PHONE_STATE};
        // Only index 0 of grantResults counts. GRANTED there adds "granted" even though
        // READ_PHONE_STATE is denied, and the next call with DENIED at index 0 adds "denied" for
        // STORAGE.
        handler.onRequestPermissionsResult(activity, 1, both,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        handler.onRequestPermissionsResult(activity, 1, both,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        // An empty result array adds nothing to heard and does not throw, which leaves exactly two
        // entries.
        handler.onRequestPermissionsResult(activity, 1, both, new int[0]);
        assertEquals(List.of("granted", "denied " + STORAGE), heard);
    }

    @Test
    public void hasPermissionOnlyWhenGranted() {
        // A null context gives false rather than an exception.
        assertFalse(handler.hasPermission(null, STORAGE));
        shadowOf(activity.getApplication()).denyPermissions(STORAGE);
        assertFalse(handler.hasPermission(activity, STORAGE));
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        assertTrue(handler.hasPermission(activity, STORAGE));
    }
}
