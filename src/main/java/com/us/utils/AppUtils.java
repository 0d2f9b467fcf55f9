package com.us.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.us.utils.internal.InstalledPackageCache;

import java.util.List;
import java.util.Locale;

/**
 * Device, carrier and package facts for the SDK's requests.
 */
public class AppUtils {

    public static boolean isAppInstalled(Context context, String pkg) {
        List<String> names = InstalledPackageCache.getInstance().getPackageNames(true, context);
        return pkg != null && names != null && names.contains(pkg);
    }

    private static String operator(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    public static String getMcc(Context context) {
        String op = operator(context);
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    public static String getMnc(Context context) {
        String op = operator(context);
        return op.length() > 3 ? op.substring(3) : "";
    }

    public static String getSpn(Context context) {
        TelephonyManager tm = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    public static String getLanguage(Context context) {
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry(Context context) {
        return Locale.getDefault().getCountry();
    }

    /**
     * Reads an android.os.SystemProperties value, def when it is missing or unreadable.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class)
                    .invoke(null, key, def);
            return value == null || "".equals(value) ? def : (String) value;
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Android 8 and later let no app draw over others without the user's grant.
     */
    public static boolean isOverlayRestricted() {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O;
    }
}
