package com.us.utils;

import android.util.Log;

/**
 * The SDK's log: debug lines are written only while enabled is set (AdSdk.enableLogging).
 */
public class LogUtils {

    public static boolean enabled = false;

    public static void debug(String msg) {
        debug(com.us.api.Const.SDK_TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
}
