package com.ixneren.reader.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChineseNumberUtilsTest {

    @Test
    public void chineseNumbersPutOneZeroForEachRunOfZeroDigits() {
        assertEquals("零", ChineseNumberUtils.toChineseNumber(0));
        assertEquals("伍拾", ChineseNumberUtils.toChineseNumber(50));
        assertEquals("壹仟零伍", ChineseNumberUtils.toChineseNumber(1005));
        assertEquals("壹万零伍", ChineseNumberUtils.toChineseNumber(10005));
        assertEquals("壹亿零壹万零壹", ChineseNumberUtils.toChineseNumber(100010001));
        assertEquals("", ChineseNumberUtils.toChineseNumber(-1));
    }

    @Test
    public void wordCountsOverFourDigitsBecomeTensOfThousands() {
        assertEquals("9999", ChineseNumberUtils.formatWordCount("9999"));
        assertEquals("1.2", ChineseNumberUtils.formatWordCount("12345"));
        assertEquals("0.0", ChineseNumberUtils.formatWordCount("many words"));
    }

    @Test
    public void versionsCompareSegmentBySegment() {
        assertEquals(-1, ChineseNumberUtils.compareVersions("1.2", "1.10"));
        assertEquals(0, ChineseNumberUtils.compareVersions("1.0", "1.0.0"));
        assertEquals(1, ChineseNumberUtils.compareVersions("2.0.1", "2.0"));
        assertEquals(-1, ChineseNumberUtils.compareVersions("", "1.0"));
    }
}
