package com.ixneren.reader.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One line of text that scrolls sideways while started, whether or not it has the focus.
 */
public class AlwaysMarqueeTextView extends TextView {
    private boolean scrolling;

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
    }

    @Override
    public boolean isFocused() {
        return scrolling;
    }

    public void startScroll() {
        scrolling = true;
        setSelected(true);
    }

    public void stopScroll() {
        scrolling = false;
        setSelected(false);
    }
}
