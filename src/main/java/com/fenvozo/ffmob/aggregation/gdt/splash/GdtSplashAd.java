/*
 * Adapts the GDT splash SDK to the FeedAd interface: the constructor only stores the activity,
 * container, skip view, app and position ids and listener, and show() builds the SDK SplashAD with
 * a callback that relays dismiss, no-ad, click and exposure events to the FeedListener.
 */
package com.fenvozo.ffmob.aggregation.gdt.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenvozo.ffmob.aggregation.adapter.FeedAd;
import com.fenvozo.ffmob.aggregation.base.listener.FeedListener;
import com.fenvozo.ffmob.aggregation.model.AdErrorInfo;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GdtSplashAd implements FeedAd {
    private final ViewGroup container;
    private final View skipView;
    private final FeedListener listener;
    private final String appId;
    private final String posId;
    private final Activity activity;

    /**
     * Null until show() runs; each show() call replaces it with a new SDK object.
     */
    public SplashAD splashAd;

    public GdtSplashAd(Activity activity, ViewGroup container, View skipView, String appId, String posId, FeedListener listener) {
        this.activity = activity;
        this.container = container;
        this.skipView = skipView;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    @Override
    public void show() {
        splashAd = new SplashAD(activity, container, skipView, appId, posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                listener.onAdDismissed();
            }

            @Override
            public void onNoAD(AdError error) {
                // The SDK error code and message pass through unchanged.
                listener.onAdError(new AdErrorInfo(error.getErrorCode(), error.getErrorMsg()));
            }

            // Presentation and ticks are not relayed; only exposure is reported to the listener as
            // a show.
            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {
                listener.onAdShow();
            }
        }, 0);
    }
}
