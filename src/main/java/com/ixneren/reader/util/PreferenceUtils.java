/*
 * Static wrappers over a single private SharedPreferences file named by PREF_NAME, for strings,
 * ints, longs, floats and booleans. Each put opens an editor and commits synchronously, returning
 * whether the write reached storage. Each get falls back to a default when the key is absent. The
 * short getters use null, -1 or false as that default, so a stored -1 or false cannot be told
 * apart from a missing key.
 */
package com.ixneren.reader.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    /**
     * Public and not final, so reassigning it sends every later call to a different preferences
     * file.
     */
    public static String PREF_NAME = "SampleAndroidCommon";

    private PreferenceUtils() {
        // Thrown even when the constructor is reached through reflection, so the class is never
        // instantiated.
        throw new AssertionError();
    }

    public static boolean putString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes on the calling thread, so a call from the main thread waits for disk I/O.
        return editor.commit();
    }

    public static String getString(Context context,String key) {
        return getStringWithDefault(context,key,null);
    }

    public static String getStringWithDefault(Context context , String key,String defaultValue) {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        return settings.getString(key,defaultValue);
    }
    
    public static boolean putInt(Context context , String key, int value)
    {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    public static int getInt(Context context,String key) {
        // Reading a key stored under another type makes SharedPreferences throw
        // ClassCastException.
        return getIntWithDefault(context,key,-1);
    }

    public static int getIntWithDefault(Context context ,String key, int defaultValue)
    {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getInt(key,defaultValue);
    }

    public static boolean putLong(Context context , String key, long value)
    {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    public static long getLong(Context context,String key) {
        return getLongWithDefault(context,key,-1);
    }

    public static long getLongWithDefault(Context context ,String key,long defaultValue)
    {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        return settings.getLong(key, defaultValue);
    }

    public static boolean putFloat(Context context , String key, float value)
    {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        return editor.commit();

    }

    public static float getFloat(Context context,String key) {
        // The -1 default is widened to -1.0f.
        return getFloatWithDefault(context,key,-1);
    }

    public static float getFloatWithDefault(Context context,String key,float defaultValue)
    {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return settings.getFloat(key, defaultValue);

    }

    public static boolean putBoolean(Context context , String key, boolean value)
    {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);

        return editor.commit();
    }

    public static boolean getBoolean(Context context ,String key) {
        return getBooleanWithDefault(context,key,false);

    }

    public static boolean getBooleanWithDefault(Context context ,String key,boolean defaultValue)
    {
        SharedPreferences settings = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        return settings.getBoolean(key, defaultValue);

    }

}
