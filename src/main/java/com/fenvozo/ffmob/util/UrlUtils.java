package com.fenvozo.ffmob.util;

public class UrlUtils {

    /**
     * The URL with key=value added to its query, e.g. ("http://h/r?a=1", "act", 4) gives
     * "http://h/r?a=1&act=4".
     */
    public static String appendIntParam(String url, String key, int value) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }
}
