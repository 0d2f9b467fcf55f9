package com.ixneren.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixneren.ads.listener.AdLoadListener;

/**
 * Placeholder (the ad views are the web group's): only what the shelf tab calls.
 */
public class AdvtisementFloatView extends FrameLayout {
    private AdLoadListener listener;

    public AdvtisementFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdViewListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void pauseAd() {
    }

    public void resumeAd() {
    }
}
