package com.us.imp.internal.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.us.api.AdSdk;
import com.us.api.Const;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's stored settings: the publisher id, the ad server's config (its report address and the
 * placements that report nothing), save times, and the placements in use.
 */
public class LoaderSettings {

    public static final String CONFIG_TIME = "config_last_save_time";
    private static final long DAY = 24 * 3600 * 1000L;

    public static boolean debugMode = false;
    private static boolean testEnv;
    private static boolean supportReward;
    private static final Set<String> placements = new HashSet<String>();

    private static SharedPreferences prefs() {
        Context context = AdSdk.getContext();
        return context == null ? null : context.getSharedPreferences("us_loader", Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        SharedPreferences p = prefs();
        return p == null ? null : p.getString(key, null);
    }

    private static void putString(String key, String value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putString(key, value).apply();
        }
    }

    private static long getLong(String key) {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong(key, 0);
    }

    private static void putLong(String key, long value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(key, value).apply();
        }
    }

    public static String getStoredPublisherId() {
        return getString("publisher_id");
    }

    public static void storePublisherId(String pid) {
        putString("publisher_id", pid);
    }

    /**
     * True when what was saved at the time under key is a day old or was never saved.
     */
    public static boolean needsUpdate(String key) {
        return System.currentTimeMillis() - getLong(key) > DAY;
    }

    public static void setTestEnv(boolean isTestEnv) {
        testEnv = isTestEnv;
    }

    public static void setSupportReward(boolean support) {
        supportReward = support;
    }

    public static boolean isSupportReward() {
        return supportReward;
    }

    /**
     * Ready once the config of this environment has been loaded within the day.
     */
    public static boolean isReady(boolean isTestEnv) {
        return testEnv == isTestEnv && !needsUpdate(CONFIG_TIME);
    }

    public static void saveConfig(String json) {
        putString("config", json);
        putLong(CONFIG_TIME, System.currentTimeMillis());
    }

    private static JSONObject config() {
        try {
            String json = getString("config");
            return json == null ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static void init(String posId) {
        synchronized (placements) {
            placements.add(posId);
        }
    }

    /**
     * Reports go out for the placements in use that the config does not silence.
     */
    public static boolean isReportEnabled(String posId) {
        synchronized (placements) {
            if (!placements.contains(posId)) {
                return false;
            }
        }
        JSONArray off = config().optJSONArray("noReport");
        for (int i = 0; off != null && i < off.length(); i++) {
            if (off.optString(i).equals(posId)) {
                return false;
            }
        }
        return true;
    }

    public static String getReportUrl() {
        return config().optString("reportUrl", Const.BASE_URL + "rp");
    }

    public static void saveCacheTime(String key, long time) {
        putLong("cache_" + key, time);
    }

    public static long getCacheTime(String key) {
        return getLong("cache_" + key);
    }
}
