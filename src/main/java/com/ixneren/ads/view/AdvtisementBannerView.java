package com.ixneren.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixneren.ads.listener.AdLoadListener;

/**
 * Placeholder (the ad views are the web group's): only what the shelf tab calls.
 */
public class AdvtisementBannerView extends FrameLayout {
    private AdLoadListener listener;
    private String pageId;

    public AdvtisementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setAdViewListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void pauseAd() {
    }

    public void resumeAd() {
    }
}
