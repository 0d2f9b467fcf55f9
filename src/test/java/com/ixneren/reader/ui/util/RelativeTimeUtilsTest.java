package com.ixneren.reader.ui.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RelativeTimeUtilsTest {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static String minutesAgo(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - millis));
    }

    @Test
    public void timesAreToldRelativeToNow() {
        assertEquals("1分钟前", RelativeTimeUtils.formatRelativeTime(minutesAgo(0)));
        assertEquals("3天前", RelativeTimeUtils.formatRelativeTime(minutesAgo(3 * DAY)));
        String old = minutesAgo(40 * DAY);
        assertEquals(old.substring(0, 10), RelativeTimeUtils.formatRelativeTime(old));
    }

    @Test
    public void emptyAndUnreadableTimes() {
        assertEquals("", RelativeTimeUtils.formatRelativeTime(null));
        assertEquals("Unknown", RelativeTimeUtils.formatRelativeTime("yesterday"));
    }
}
