/*
 * Loads one splash ad through the ad SDK and shows its view in a container supplied by the caller.
 * SDK events are translated into FeedListener calls. show() builds an ad slot from the
 * AdSlotSetting and requests the ad with a fixed timeout. On load it replaces the container's
 * content and registers an interaction listener. A load timeout, a skip and the end of the
 * countdown all arrive as onDismiss, so the callback cannot tell them apart.
 */
package com.fenvozo.ffmob.aggregation.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.fenvozo.ffmob.aggregation.adapter.FeedAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;
import com.fenvozo.ffmob.aggregation.base.listener.FeedListener;
import com.fenvozo.ffmob.aggregation.model.AdErrorInfo;

public class SplashAd implements FeedAd {
    private TTAdNative adNative;
    private AdSlotSetting setting;
    private Activity activity;
    private FeedListener callback;

    /**
     * Load timeout in milliseconds, passed to loadSplashAd; if no ad arrives in that time, the SDK
     * calls onTimeout.
     */
    private static final int TIMEOUT_MS = 2000;

    private ViewGroup container;  //展示广告的container

    public SplashAd(Activity activity, ViewGroup container, AdSlotSetting setting, FeedListener callback) {
        this.activity = activity;
        this.callback = callback;
        this.container = container;
        this.setting = setting;
        // The ad native is created from the activity once. Each call to show() issues a new load
        // with it.
        adNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    @Override
    public void show() {
        // The requested image size is the setting's width and height, and only one ad is asked
        // for.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(setting.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(setting.getWidth(),setting.getHeight())
                .build();

        adNative.loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK error code and message are passed through unchanged inside an
                // AdErrorInfo.
                callback.onError(new AdErrorInfo(code,message));
            }

            @Override
            public void onTimeout() {
                callback.onDismiss();  //超时
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                //获取SplashView
                View splashView = ttSplashAd.getSplashView();
                //把SplashView 添加到ViewGroup中
                container.removeAllViews();
                container.addView(splashView);
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {
                        callback.onClicked();  //click
                    }

                    @Override
                    public void onAdShow(View view, int i) {
                        callback.onShow();  //show;
                    }

                    @Override
                    public void onAdSkip() {
                        callback.onDismiss();   // skip
                    }

                    @Override
                    public void onAdTimeOver() {
                        callback.onDismiss();   //time out
                    }
                });
            }
        },TIMEOUT_MS);
    }
}
