package com.us.utils.internal;

import com.us.utils.LogUtils;

import java.util.Calendar;

public final class TimeWindow {
    private long startTime;
    private long endTime;
    private boolean useLocalTime;

    public TimeWindow(long startTime, long endTime, boolean useLocalTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.useLocalTime = useLocalTime;
    }

    public final boolean isActive() {
        // An empty or inverted window (start >= end) is never active.
        if (startTime < endTime) {
            long currentTime = currentTime();
            LogUtils.info("TimeHelper", "after:st:" + startTime + ";et:" + endTime + ";now:" + currentTime);
            // Both bounds are exclusive; the exact start or end instant is outside.
            if(currentTime > startTime && currentTime < endTime) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Ignores startTime except for the start < end check, so this is true before the window opens
     * as well.
     */
    public final boolean isBeforeEnd() {
        if (startTime < endTime) {
            long currentTime = currentTime();
            if(currentTime < endTime) {
                return true;
            }
            return false;
        }
        return false;
    }

    private long currentTime() {
        if(!useLocalTime) {
            return System.currentTimeMillis();
        }else {
            // Shift the current time back by the zone and daylight-saving offsets.
            Calendar calendar = Calendar.getInstance();
            int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
            int dstOffset = calendar.get(Calendar.DST_OFFSET);
            // With a +8 h zone and no DST, 28,800,000 ms are subtracted from the current instant.
            calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
            return calendar.getTime().getTime();
        }

    }

}
