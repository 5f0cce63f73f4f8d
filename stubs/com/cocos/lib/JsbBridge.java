/*
 * Stand-in for the Cocos engine's JsbBridge; the engine and its script side are not rebuilt here.
 * sendToNative plays the script's sendToNative: the message reaches the callback that native code
 * set. Every message native code sends to script is kept, in order, for whoever plays the script.
 */
package com.cocos.lib;

import java.util.ArrayList;
import java.util.List;

public class JsbBridge {
    public interface ICallback {
        void onScript(String key, String json);
    }

    private static ICallback callback;
    private static final List<String[]> toScript = new ArrayList<>();

    public static void setCallback(ICallback cb) {
        callback = cb;
    }

    /** The script side: hands key and JSON to the native callback, as the engine does. */
    public static void sendToNative(String key, String json) {
        if (callback != null) {
            callback.onScript(key, json);
        }
    }

    public static void sendToScript(String key) {
        sendToScript(key, null);
    }

    public static void sendToScript(String key, String json) {
        toScript.add(new String[]{key, json});
    }

    /** Every message sent to script so far, in order: {key, json or null}. */
    public static List<String[]> sentToScript() {
        return toScript;
    }
}
