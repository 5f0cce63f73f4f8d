package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.cocos.lib.JsbBridge;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts AppActivity as Android does and plays the script side through JsbBridge. PlatformSDK and
 * the bridges keep their state in statics, which outlive a test in one sandbox: each test starts
 * from the state of a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ActivityController<? extends AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        for (String flag : new String[]{"isLogined", "isSdkInited", "isSdkIniting", "isLogging"}) {
            setStatic(PlatformSDK.class, flag, false);
        }
        setStatic(PlatformSDK.class, "userId", "");
        setStatic(PlatformSDK.class, "userToken", "");
        setStatic(PlatformSDK.class, "_orientation", 0);
        setStatic(TTAdSdk.class, "config", null);
        JsJavaBridge.isLogoutCB = true;
        JsbBridge.sentToScript().clear();
        controller = Robolectric.buildActivity(activityClass()).setup();
        activity = controller.get();
    }

    protected Class<? extends AppActivity> activityClass() {
        return AppActivity.class;
    }

    @After
    public void stopApp() {
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    static Object getStatic(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** The script's sendToNative, then the main looper runs, as after a frame. */
    static void send(String key, String json) {
        JsbBridge.sendToNative(key, json);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void loggedIn() {
        send("init", "");
    }

    /** The keys sent to script, in order. */
    static List<String> keys() {
        List<String> keys = new ArrayList<>();
        for (String[] message : JsbBridge.sentToScript()) keys.add(message[0]);
        return keys;
    }

    /** The JSON of the last message sent to script under key, or null. */
    static JSONObject last(String key) throws Exception {
        List<String[]> sent = JsbBridge.sentToScript();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i)[0].equals(key)) return new JSONObject(sent.get(i)[1]);
        }
        return null;
    }

    /** The messages logged under tag that start with prefix. */
    static List<String> logs(String tag, String prefix) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) found.add(item.msg);
        }
        return found;
    }

    interface Step {
        void run() throws Exception;
    }

    /** Runs step with System.exit turned into an exception; the status it asked for, or null. */
    static Integer exitStatusOf(Step step) throws Exception {
        final Integer[] status = {null};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            step.run();
        } catch (RuntimeException e) {
            if (status[0] == null) throw e;
        } finally {
            System.setSecurityManager(null);
        }
        return status[0];
    }
}
