package com.ixneren.ads.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the ad view a page shows over its content (AdDisplayUtil.showAd): hidden while the page is
 * paused, shown again on resume, taken off on destroy.
 */
public class AdController {
    private final Context context;
    private View adView;

    public AdController(Context context) {
        this.context = context;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    public void pause() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public void resume() {
        if (adView != null) {
            adView.setVisibility(View.VISIBLE);
        }
    }

    public void destroy() {
        if (adView != null && adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }
}
