/*
 * Turns a "yyyy-MM-dd HH:mm" timestamp into a relative Chinese label: minutes or hours ago within
 * the same local day, then yesterday, the day before, N days ago up to 30, and a plain yyyy-MM-dd
 * date after that. Each SimpleDateFormat is held in a ThreadLocal, so every thread gets its own
 * instance, because SimpleDateFormat is not thread-safe.
 */
package com.ixneren.reader.ui.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RelativeTimeUtils {

    /**
     * parseFormat and minuteFormat use the same pattern. One is used for parsing input and the
     * other for formatting to compare minutes.
     */
    private static final ThreadLocal<SimpleDateFormat> parseFormat = new ThreadLocal<SimpleDateFormat>() {

        // Runs on the first get() in each thread and builds that thread's formatter.
        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> minuteFormat = new ThreadLocal<SimpleDateFormat>() {

        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
    };

    private static final ThreadLocal<SimpleDateFormat> dayFormat = new ThreadLocal<SimpleDateFormat>() {

        protected SimpleDateFormat initialValue() {
            return createFormat();
        }

        protected SimpleDateFormat createFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * null or empty input gives "", and text that cannot be parsed gives "Unknown".
     */
    public static String formatRelativeTime(String time) {
        String timeDesc = "";
        if (TextUtils.isEmpty(time)) {
            timeDesc = "";
            return timeDesc;
        }
        Date date = parseMinuteTime(time);
        if (date == null) {
            timeDesc = "Unknown";
        } else {
            Calendar calendar = Calendar.getInstance();
            // Takes the shortcut when now and the date format to the same minute text. The
            // difference is then under 60,000 ms, so hours is 0 and the label becomes "1分钟前".
            if (minuteFormat.get().format(calendar.getTime())
                    .equals(minuteFormat.get().format(date))) {
                // Integer division truncates, so 59 minutes gives 0 hours and 119 minutes gives 1.
                int hours = (int) ((calendar.getTimeInMillis() - date.getTime()) / (60 * 60 * 1000));
                if (hours == 0) {
                    // Math.max raises the count to at least 1, so gaps under a minute, and dates
                    // up to an hour in the future (negative differences), show "1分钟前".
                    timeDesc = Math.max((calendar.getTimeInMillis() - date.getTime()) / (60 * 1000),1) + "分钟前";
                } else {
                    timeDesc = hours + "小时前";
                }
            } else {
                // Days are counted as whole 86,400,000 ms blocks since the epoch after shifting by
                // the local zone offset, so the day boundary falls at local midnight.
                long date1 = (date.getTime() + calendar.getTimeZone().getOffset(date.getTime())) / (24 * 60 * 60 * 1000);
                long calendar1 = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / (24 * 60 * 60 * 1000);
                // Counts calendar days, not elapsed time: 23:50 on one day against 00:10 on the
                // next gives 1 and shows "昨天" after only 20 minutes.
                int intervalDay = (int) (calendar1 - date1);
                if (intervalDay == 0) {
                    // Same local day but a different minute, so the label falls back to hours or
                    // minutes as in the first branch.
                    int hours = (int) ((calendar.getTimeInMillis() - date.getTime()) / (60 * 60 * 1000));
                    if (hours == 0) {
                        timeDesc = Math.max((calendar.getTimeInMillis() - date.getTime()) / (60 * 1000),1) + "分钟前";
                    } else {
                        timeDesc = hours + "小时前";
                    }
                } else if (intervalDay == 1) {
                    timeDesc = "昨天";
                } else if (intervalDay == 2) {
                    timeDesc = "前天";
                } else if (intervalDay > 2 && intervalDay <= 30) {
                    timeDesc = intervalDay + "天前";
                } else if (intervalDay > 30) {
                    timeDesc = dayFormat.get().format(date);
                }
            }
        }
        return timeDesc;
    }

    /**
     * 字符串转成时间, 格式yyyy-MM-dd HH:mm
     *
     * @param timeString 时间字符串
     * @return 时间 Date
     */
    public static Date parseMinuteTime(String timeString) {
        // Returns null when parsing fails. DateFormat.parse(String) may stop before the end of the
        // text, so trailing parts such as seconds do not cause a failure.
        Date date = null;
        try {
            date = parseFormat.get().parse(timeString);
        } catch (ParseException e) {
            date = null;
        }
        return date;
    }

}
