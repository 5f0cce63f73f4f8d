/*
 * Stand-in for the HD channel SDK's error log: writes the throwable to Android's log.
 */
package cn.hardtime.gameplatfrom.core.utils;

import android.util.Log;

public class HDLog {
    public static void e(Throwable e) {
        Log.e("HDLog", String.valueOf(e), e);
    }
}
