package com.ixneren.reader.ui.util;

/**
 * Reports what a user did in an earn-points activity (type 5 share, 9 ad click) with the
 * activity's id, through the app's analytics.
 */
public class EarnMoneyReporter {

    public static void report(int activityId, int bookId, int type, String desc) {
        StatisticsManager.getInstance().logEvent(null, String.valueOf(activityId), String.valueOf(type),
                String.valueOf(bookId), desc);
    }
}
