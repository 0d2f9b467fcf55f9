/*
 * Loads one splash ad through the SDK's TTAdNative, asking for the image size given at
 * construction, and shows the SDK's view in splashContainer inside splashRoot. showSplashAd maps
 * SDK outcomes onto SpreadAdListener. Errors and timeouts hide splashRoot and report onAdFailed. A
 * loaded ad's view is added full-size, and its click, show, skip and time-over events go to the
 * matching listener calls.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.core.listener.SpreadAdListener;
import com.ixretra.ttadsdk.TTSdkUtil;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Activity, image size and both containers are fixed at construction and used by every
 * showSplashAd call.
 */
public class AdSpreadShowTTUtil {
    private Activity activity;
    private int imageWidth;
    private int imageHeight;
    private RelativeLayout splashRoot;
    private RelativeLayout splashContainer;

    public AdSpreadShowTTUtil(Activity activity, RelativeLayout splashRoot, RelativeLayout splashContainer, int imageWidth, int imageHeight) {
        this.activity = activity;
        this.splashRoot = splashRoot;
        this.splashContainer = splashContainer;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public void showSplashAd(String adCodeId, long expiredSeconds, final SpreadAdListener listener) {
        // A new native instance is created on each call rather than kept in a field.
        TTAdNative mTTAdNative = TTSdkUtil.getAdManager().createAdNative(activity);
        // The final argument is the load timeout in milliseconds: expiredSeconds 3 becomes 3000.
        mTTAdNative.loadSplashAd(new AdSlot.Builder()
                .setCodeId(adCodeId)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setAdCount(1)
                .build(), new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                splashRoot.setVisibility(View.GONE);
                listener.onAdFailed(code, message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                if (ad == null) {
                    listener.onAdFailed(0, "");
                    return;
                }
                // onAdShown fires here on load and again from the SDK's onAdShow, so the listener
                // can see it twice.
                listener.onAdShown();
                View view = ad.getSplashView();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The view is added without clearing the container first; it fills the container
                // and is centered.
                splashContainer.addView(view, layoutParams);
                splashContainer.setVisibility(View.VISIBLE);
                splashRoot.setVisibility(View.VISIBLE);
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdShown();
                    }

                    @Override
                    public void onAdSkip() {
                        listener.onAdSkipped();
                    }

                    @Override
                    public void onAdTimeOver() {
                        listener.onAdFinished();
                    }
                });
                ad.setNotAllowSdkCountdown();
            }

            @Override
            public void onTimeout() {
                splashRoot.setVisibility(View.GONE);
                listener.onAdFailed(0, "");
            }
        }, (int) (expiredSeconds * 1000));
    }


}
