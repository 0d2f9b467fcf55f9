package com.ixneren.ads;

/**
 * Analytics event of an ad complete: for an ad position (did, such as "GG-1") the event id and the
 * position that StatisticsManager reports.
 */
public class AdvertCompleteEvents {

    public static final String EVENT_ID = "ad_complete";

    public static String[] getData(String did) {
        return new String[]{EVENT_ID, did};
    }
}
