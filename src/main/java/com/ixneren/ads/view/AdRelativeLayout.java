package com.ixneren.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The layout an ad is drawn in. setAdVisible keeps whether an ad is drawn in it; the slot's own
 * layout around it is what shows or hides the ad.
 */
public class AdRelativeLayout extends RelativeLayout {
    private boolean adVisible;

    public AdRelativeLayout(Context context) {
        super(context);
    }

    public AdRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdVisible(boolean visible) {
        adVisible = visible;
    }
}
