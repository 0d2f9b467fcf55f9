package com.cm.base.infoc.util;

import android.util.Log;

public class DebugLog {
    public static boolean enabled;

    public static void log(String msg) {
        if (enabled) {
            Log.d("Infoc", msg);
        }
    }

    public static void logError(Throwable e) {
        Log.e("Infoc", "error", e);
    }
}
