package com.ixneren.ads.utils;

import android.os.SystemClock;
import android.util.SparseArray;

/**
 * Drops a repeated tap on one view (by its id) that comes within half a second of the last one.
 */
public class ClickThrottle {
    private static final long INTERVAL_MS = 500;
    private static final SparseArray<Long> LAST_CLICKS = new SparseArray<>();

    public static synchronized boolean isThrottled(int viewId) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(viewId);
        LAST_CLICKS.put(viewId, now);
        return last != null && now - last < INTERVAL_MS;
    }
}
