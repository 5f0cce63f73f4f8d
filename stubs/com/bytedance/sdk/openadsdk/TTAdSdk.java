/*
 * Stand-in for the TT ad SDK's entry point; the ad service is not rebuilt here. init keeps the
 * app's config; until then every load answers an error.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdConfig config;

    public static void init(Context context, TTAdConfig adConfig) {
        Log.i("TTAdSdk", "init appId " + adConfig.appId + " appName " + adConfig.appName);
        config = adConfig;
    }

    public static boolean isInitSuccess() {
        return config != null;
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
