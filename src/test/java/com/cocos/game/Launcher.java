package com.cocos.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cocos.lib.JsbBridge;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the engine's part and no more. Under Robolectric it starts the launcher activity
 * that the manifest names (GameApplication with it), then plays the script file named by the
 * system property "script", one step a line ('#' starts a comment):
 * <pre>
 *   send KEY [JSON]           KEY and JSON handed to native, as the script's sendToNative
 *   call CLASS.METHOD [ARG…]  a public static method of com.cocos.game, as the engine's reflection
 * </pre>
 * After each step the main looper runs; each message sent to script is printed as "&lt;- KEY JSON".
 * mvn test -Dtest=Launcher -Dscript=scripts/example.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup();
        List<String[]> toScript = JsbBridge.sentToScript();
        int printed = toScript.size();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            String[] step = line.trim().split("\\s+", 3);
            if (step[0].isEmpty() || step[0].startsWith("#")) continue;
            System.out.println("> " + line.trim());
            if (step[0].equals("send")) {
                JsbBridge.sendToNative(step[1], step.length > 2 ? step[2] : "");
            } else if (step[0].equals("call")) {
                call(step[1], step.length > 2 ? step[2].split("\\s+") : new String[0]);
            } else {
                throw new IllegalArgumentException("unknown step: " + line);
            }
            shadowOf(Looper.getMainLooper()).idle();
            for (; printed < toScript.size(); printed++) {
                String[] message = toScript.get(printed);
                System.out.println("<- " + message[0] + (message[1] == null ? "" : " " + message[1]));
            }
        }
    }

    /** Whole numbers go to int parameters, the rest as strings. */
    private static void call(String target, String[] args) throws Exception {
        int dot = target.lastIndexOf('.');
        Class<?> cls = Class.forName("com.cocos.game." + target.substring(0, dot));
        for (Method method : cls.getMethods()) {
            if (!method.getName().equals(target.substring(dot + 1))
                    || method.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                values[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(args[i]) : args[i];
            }
            Object result = method.invoke(null, values);
            if (method.getReturnType() != void.class) System.out.println("= " + result);
            return;
        }
        throw new NoSuchMethodException(target + " with " + args.length + " arguments");
    }
}
