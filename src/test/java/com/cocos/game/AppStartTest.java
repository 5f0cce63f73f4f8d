/*
 * Checks how AppActivity starts and ends. Setup must publish the static instance and keep the
 * screen on. Every forwarded callback must reach the channel SDK, which shows up as HDSDK log
 * lines. Destroying the activity must cancel PlatformSDK's pending init and login timers.
 */
package com.cocos.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.cocos.lib.JsbBridge;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {
    @Test
    public void startSetsInstanceKeepsScreenOnAndRoutesScriptMessages() throws Exception {
        assertSame(activity, AppActivity.instance);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        send("init", "");
        assertNotNull(last("native_inited"));
    }

    @Test
    public void eachLifecycleCallReachesTheSdk() {
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        activity.onNewIntent(new Intent("next"));
        activity.onRequestPermissionsResult(3, new String[]{"p"}, new int[]{0});
        // setup left the activity resumed, so it is paused and stopped first. Restart, start and
        // resume then cover onRestart, and destroy comes last so that instance is cleared.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        // The -1 in "onActivityResult 7 -1" is the value of Activity.RESULT_OK. The arrays appear
        // as "[p]" and "[0]".
        for (String call : new String[]{"onStart", "onResume", "onActivityResult 7 -1",
                "onNewIntent Intent { act=next }", "onRequestPermissionsResult 3 [p] [0]", "onPause",
                "onStop", "onRestart", "onDestroy"}) {
            assertTrue(call, !logs("HDSDK", call).isEmpty());
        }
        assertNull(AppActivity.instance);
    }

    @Test
    public void destroyCancelsTheInitAndLoginTimeouts() throws Exception {
        // No idle follows, so the SDK's init answer is still queued and initTimer stays set until
        // destroy.
        JsbBridge.sendToNative("init", "");
        assertNotNull(getStatic(PlatformSDK.class, "initTimer"));
        controller.pause().stop().destroy();
        assertNull(getStatic(PlatformSDK.class, "initTimer"));
        // Running the looper now delivers the queued init answer while instance is null. The test
        // then checks that loginTimer was only set by the explicit login below.
        idle(); // the init answer: with no activity, no login starts

        // A fresh activity is built for the login half, because the first one is destroyed.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        JsbBridge.sendToNative("login", "");
        assertNotNull(getStatic(PlatformSDK.class, "loginTimer"));
        controller.pause().stop().destroy();
        assertNull(getStatic(PlatformSDK.class, "loginTimer"));
    }
}
