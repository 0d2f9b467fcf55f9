package com.fenvozo.ffmob.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class SystemUtil {

    /**
     * 1 when the app is installed as a system app, else 0.
     */
    public static int getSystemFlag(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 0;
    }

    /**
     * The channel that the manifest names in its UMENG_CHANNEL meta-data, or "" without one.
     */
    public static String getAppChannel(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
        return channel == null ? "" : String.valueOf(channel);
    }
}
