package com.ixneren.reader.ui.util;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Number styling for scores and point totals.
 */
public class RatingUtils {

    /**
     * Shows a book's score (out of 10) with one decimal, as "8.5分".
     */
    public static void showRating(float score, TextView view) {
        view.setText(String.format(java.util.Locale.US, "%.1f分", score));
    }

    /**
     * Shows a changed number in bold.
     */
    public static void update(TextView view) {
        view.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }
}
