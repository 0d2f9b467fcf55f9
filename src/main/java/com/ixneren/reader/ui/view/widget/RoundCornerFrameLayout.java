package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The main frame's body (host_layout): the tab pages, the shelf's group layer and the first-run
 * guide are stacked in it.
 */
public class RoundCornerFrameLayout extends FrameLayout {

    public RoundCornerFrameLayout(Context context) {
        super(context);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
