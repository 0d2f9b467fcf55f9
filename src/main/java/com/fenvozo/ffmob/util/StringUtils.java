package com.fenvozo.ffmob.util;

public class StringUtils {

    /**
     * True for null, "" and text of whitespace only.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
}
