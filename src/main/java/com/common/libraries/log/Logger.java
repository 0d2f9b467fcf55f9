package com.common.libraries.log;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The app's log. A line is written when its priority (android.util.Log levels) is at least the
 * level set with setLevel; error lines also go to error.log in the log dir when one is set.
 * enabled is true for release targets (BaseApplication sets it); analytics and push read it.
 */
public class Logger {

    public static boolean enabled = true;

    private static int level = Log.VERBOSE;

    private static String logDir;

    public static void setLevel(int minLevel) {
        level = minLevel;
    }

    public static void setLogDir(String dir) {
        logDir = dir;
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void logFor(Object owner, String msg) {
        write(Log.DEBUG, owner.getClass().getSimpleName(), msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        write(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void w(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        if (priority < level) {
            return;
        }
        Log.println(priority, tag, String.valueOf(msg));
        if (priority >= Log.ERROR && logDir != null) {
            File dir = new File(logDir);
            if (dir.isDirectory() || dir.mkdirs()) {
                try (FileWriter out = new FileWriter(new File(dir, "error.log"), true)) {
                    out.write(tag + ": " + msg + "\n");
                } catch (IOException ignored) {
                }
            }
        }
    }
}
