package com.ixneren.reader.ui.util;

import android.content.Context;

import com.ixneren.reader.util.PreferenceUtils;

/**
 * The app's settings kept in its preferences (PreferenceUtils), for one context.
 */
public class SystemSettingSharedPreferencesUtils {
    private final Context context;

    public SystemSettingSharedPreferencesUtils(Context context) {
        this.context = context;
    }

    public String getString(String key) {
        return PreferenceUtils.getString(context, key);
    }

    public void putString(String key, String value) {
        PreferenceUtils.putString(context, key, value);
    }
}
