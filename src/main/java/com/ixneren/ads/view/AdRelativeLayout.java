package com.ixneren.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layout an ad is drawn in; setAdVisible shows or hides it.
 */
public class AdRelativeLayout extends RelativeLayout {

    public AdRelativeLayout(Context context) {
        super(context);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
