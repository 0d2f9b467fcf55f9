package com.ixneren.reader.index;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfei.book.R;

// Placeholder (screens): the boutique group owns BoardLayouts; only the members the search and
// recently-read rows call are here.
public class BoardLayouts {

    /**
     * A rounded frame of 1 px in the given colour, for the small labels of a book row.
     */
    public static Drawable createStrokeBackground(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(GlobalApp.getInstance().getResources().getDimension(R.dimen.dp_2));
        drawable.setStroke(1, color);
        return drawable;
    }

    /**
     * The grey frame of a book row's tag (word count).
     */
    public static Drawable createTagBackground() {
        return createStrokeBackground(GlobalApp.getInstance().getResources().getColor(R.color.item_stroke_back));
    }
}
