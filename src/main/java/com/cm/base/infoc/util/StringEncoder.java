package com.cm.base.infoc.util;

import android.content.ContentValues;
import android.net.Uri;

/**
 * Reports given as one string: "name=value&name=value", each part URL-encoded.
 */
public class StringEncoder {

    public static ContentValues toContentValues(String params) {
        ContentValues values = new ContentValues();
        if (params == null) {
            return values;
        }
        for (String pair : params.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return values;
    }
}
