/*
 * Stand-in for the HD channel SDK's log helper: writes to Android's log.
 */
package com.hd.gamesdk.common.utils_base.utils;

import android.util.Log;

public class LogUtils {
    public static void d(String msg) {
        Log.d("LogUtils", msg);
    }
}
