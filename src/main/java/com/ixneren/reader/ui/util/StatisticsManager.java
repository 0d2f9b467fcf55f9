package com.ixneren.reader.ui.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's analytics: each call reports one event (an event code such as "2001" and the place it
 * happened, such as "1-62") with its extra values to Umeng. The many method names of the callers
 * all come down to log().
 */
public class StatisticsManager {

    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    /**
     * kv holds extra key/value pairs one after the other.
     */
    public void logEvent(Context context, String did, String event, String position, String msg, String... kv) {
        Map<String, String> values = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            values.put(kv[i], kv[i + 1]);
        }
        values.put("did", did);
        values.put("msg", msg);
        log(context, event, position, values);
    }

    public void logEventExt(Context context, String did, String event, String position, String msg, String ext) {
        logEvent(context, did, event, position, msg, "ext", ext);
    }

    public void logEventExtNoContext(String did, String event, String position, String msg, String ext) {
        logEvent(null, did, event, position, msg, "ext", ext);
    }

    public void logEvent(String event, String position) {
        logAction(event, position);
    }

    public void logEvent(String extra, String event, String position) {
        logActionWithExtra(extra, event, position);
    }

    public void logEventWithLabel(String label, String event, String position) {
        logActionWithExtra(label, event, position);
    }

    public void logActionWithExtra(String extra, String event, String position) {
        Map<String, String> values = new HashMap<>();
        values.put("extra", extra);
        log(null, event, position, values);
    }

    public void logBookAction(String id, String event, String position, String extra) {
        Map<String, String> values = new HashMap<>();
        values.put("id", id);
        values.put("extra", extra);
        log(null, event, position, values);
    }

    public void logEvent(String id, String event, String position, String extra) {
        logBookAction(id, event, position, extra);
    }

    public void report(String id, String event, String position) {
        logBookAction(id, event, position, "");
    }

    public void report(String event, String position) {
        logAction(event, position);
    }

    public void report(String id, String event, String position, String extra) {
        logBookAction(id, event, position, extra);
    }

    public void logAction(String event, String position) {
        log(null, event, position, new HashMap<String, String>());
    }

    public void reportClick(String event, String position) {
        logAction(event, position);
    }

    public void logCount(String event, String position) {
        logAction(event, position);
    }

    public void record(String event, String position) {
        logAction(event, position);
    }

    public void onEvent(String event, String position) {
        logAction(event, position);
    }

    public void logPageEvent(String event, String position) {
        logAction(event, position);
    }

    /**
     * The reading time of the day's reading task counts from now.
     */
    public void startReadTiming() {
        AppPrefs.getInstance().setEarnTaskDateReadSign(System.currentTimeMillis());
    }

    private void log(Context context, String event, String position, Map<String, String> values) {
        values.put("position", position);
        MobclickAgent.onEvent(context != null ? context : GlobalApp.getInstance(), event, values);
    }
}
