package com.us.api;

import android.app.Activity;
import android.view.View;

import com.us.imp.IncentiveVideoPlayActivity;

/**
 * An incentive (reward) video ad of one placement: load fetches and prepares it through a
 * BrandAdController, show plays it full screen in IncentiveVideoPlayActivity. The AdCallback
 * hears when the video was watched to its end, or why it could not be had.
 */
public class CachedAd {

    public interface AdCallback {
        void onComplete();

        void onError(String error);
    }

    /**
     * Handed on to the playing screen with the ad.
     */
    public interface AdShowListener {
    }

    private final Activity activity;
    private final String posId;
    private BrandAdController controller;
    private AdCallback adCallback;
    private AdShowListener showListener;
    private boolean autoShow = true;
    private boolean shown;

    public CachedAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdCallback(AdCallback callback) {
        adCallback = callback;
    }

    public void setAdShowListener(AdShowListener listener) {
        showListener = listener;
    }

    /**
     * With auto show the ad plays as soon as it is loaded.
     */
    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    public void load() {
        controller = new BrandAdController(activity, posId, null);
        controller.load(new BrandAdController.LoadListener() {
            @Override
            public void onLoaded(View adView, int adType) {
                if (autoShow) {
                    show();
                }
            }

            @Override
            public void onError(int errorCode) {
                if (adCallback != null) {
                    adCallback.onError(String.valueOf(errorCode));
                }
            }
        });
    }

    public boolean isReady() {
        return !shown && controller != null && controller.isReady();
    }

    public void show() {
        shown = true;
        IncentiveVideoPlayActivity.setCallback(adCallback);
        IncentiveVideoPlayActivity.start(activity, this, false);
    }

    public BrandAdController getController() {
        return controller;
    }

    public AdShowListener getShowListener() {
        return showListener;
    }
}
