package com.ixneren.reader.ui.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Number styling for scores and point totals.
 */
public class RatingUtils {

    /**
     * Shows a changed number in bold.
     */
    public static void update(TextView view) {
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
