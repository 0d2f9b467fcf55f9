/*
 * Static wrappers over android.util.Log that prefix each tag with one shared base string.
 */
package com.fenvozo.ffmob.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "FFTMOB";

    /**
     * The tag is the base followed directly by the sub-tag, so subTag "Net" logs under
     * "FFTMOBNet".
     */
    public static void debug(String subTag, String message) {
        Log.d(TAG + subTag, message);
    }

    public static void debug(String subTag, String message, Throwable t) {
        Log.d(TAG + subTag, message, t);
    }

    /**
     * Unlike the other levels, this overload inserts a hyphen, so subTag "Net" logs under
     * "FFTMOB-Net"; the two-argument info does the same.
     */
    public static void warn(String subTag, String message) {
        Log.w(TAG + "-" + subTag, message);
    }

    public static void warn(String subTag, String message, Throwable t) {
        Log.w(TAG + subTag, message, t);
    }

    public static void error(String subTag, String message) {
        Log.e(TAG + subTag, message);
    }

    public static void error(String subTag, String message, Throwable t) {
        Log.e(TAG + subTag, message, t);
    }

    public static void info(String subTag, String message) {
        Log.i(TAG + "-" + subTag, message);
    }

    public static void info(String subTag, String message, Throwable t) {
        Log.i(TAG + subTag, message, t);
    }
}
