package com.cm.base.infoc.util;

import android.content.Context;

public class AppEnvironment {
    public static Context context;
    public static boolean testMode;

    public static void init(Context context, boolean testMode) {
        AppEnvironment.context = context;
        AppEnvironment.testMode = testMode;
    }
}
