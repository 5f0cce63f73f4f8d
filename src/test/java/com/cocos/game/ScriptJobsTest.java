/*
 * Tests the native handlers that script calls reach, on the activity that AppTestBase supplies:
 * toasts, clipboard, opening a URL, installing an APK, restarting, notifying the script, and how
 * bad input is handled. Most tests go through send, which passes a key and JSON, while the rest
 * call the JsJavaBridge or PlatformSDK statics directly. Messages to script land in the static
 * list of the JsbBridge stub, so its size depends on what earlier steps left there.
 */
package com.cocos.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.widget.Toast;

import com.cocos.lib.JsbBridge;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

public class ScriptJobsTest extends AppTestBase {
    @Test
    public void alertShowsAToastWithTheGivenDuration() {
        // Through alert, toastType 1 gives a long toast, even though showToast with 2 gives a
        // short one, so alert does not hand its toastType to showToast's threshold as is.
        send("alert", "{\"msg\":\"hello\",\"toastType\":1}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void showToastIsShortBelowThreeElseLong() {
        // The cut is at 3: a type of 2 falls below it and gives LENGTH_SHORT, while 3 itself
        // already gives LENGTH_LONG.
        JsJavaBridge.showToast("short", 2);
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        JsJavaBridge.showToast("long", 3);
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void copyClipboardLeavesTheContent() {
        send("copyClipboard", "{\"content\":\"code 42\"}");
        assertEquals("code 42", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void openUrlStartsAViewIntent() {
        JsJavaBridge.openURL("https://example.com/news");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("https://example.com/news"), started.getData());
    }

    @Test
    public void installApkOpensTheInstallerForAnExistingFileAndEndsTheProcess() throws Exception {
        // A path with no file behind it starts no activity and leaves the process alive.
        JsJavaBridge.installApk("/no/such/update.apk");
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // The temp file is made owner-only so that any later OTHERS_READ bit must come from
        // installApk.
        File apk = File.createTempFile("update", ".apk");
        apk.deleteOnExit();
        Files.setPosixFilePermissions(apk.toPath(), EnumSet.of(PosixFilePermission.OWNER_READ,
                PosixFilePermission.OWNER_WRITE));
        JsJavaBridge.installApk(apk.getPath());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), started.getData());
        assertEquals("application/vnd.android.package-archive", started.getType());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The loop polls at most 50 times, 100 ms apart, so it waits about 5 seconds for the
        // world-read bit before the final assertion fails.
        for (int i = 0; i < 50 && !Files.getPosixFilePermissions(apk.toPath())
                .contains(PosixFilePermission.OTHERS_READ); i++) {
            Thread.sleep(100); // chmod runs as its own process
        }
        assertTrue(Files.getPosixFilePermissions(apk.toPath()).contains(PosixFilePermission.OTHERS_READ));
    }

    @Test
    public void restartStartsTheLaunchIntentAndEndsTheProcess() throws Exception {
        // restartApp must end the process with exit status 0 after it starts AppActivity's
        // launcher intent.
        assertEquals(Integer.valueOf(0), exitStatusOf(JsJavaBridge::restartApp));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void enterWaitingSceneTellsTheScript() {
        PlatformSDK.enterWaitingScene();
        // A count of exactly 1 holds only while nothing else was sent to script before this call.
        assertEquals(1, JsbBridge.sentToScript().size());
        assertArrayEquals(new String[]{"onEnterWaiting", "true"}, JsbBridge.sentToScript().get(0));
    }

    @Test
    public void unknownKeysAreIgnoredAndBadJsonOnlyLogsTheError() {
        // An unknown key must log no callPlatformFunc error, which shows it is dropped before any
        // parsing.
        send("noSuchKey", "{\"a\":1}");
        assertTrue(logs("JsJavaBridge", "callPlatformFunc erroe").isEmpty());
        // The empty string, the JSON without a content field and the malformed text each log one
        // callPlatformFunc error, giving 3 in all, and none of them sets a clip. Only the
        // malformed text also logs the second message.
        send("copyClipboard", "");
        send("copyClipboard", "{\"text\":\"wrong field\"}");
        send("copyClipboard", "{not json");
        assertFalse(clipboard().hasPrimaryClip());
        assertEquals(1, logs("JsJavaBridge", "Json解析出错").size());
        assertEquals(3, logs("JsJavaBridge", "callPlatformFunc erroe").size());

        loggedIn();
        // The flag is reset first, so the assertion below sees only what this logout send does.
        JsJavaBridge.isLogoutCB = false;
        // Even while logged in, logout with {} does not set isLogoutCB, does not call the SDK's
        // logout, and stores no sdk_logout key.
        send("logout", "{}");
        assertFalse(JsJavaBridge.isLogoutCB);
        assertTrue(logs("HDSDK", "logout").isEmpty());
        assertFalse(keys().contains("sdk_logout"));
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
