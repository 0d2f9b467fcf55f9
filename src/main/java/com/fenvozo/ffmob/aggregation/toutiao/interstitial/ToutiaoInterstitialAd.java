/*
 * Wraps a ByteDance interaction ad behind RewardAd with the two steps named the other way round:
 * show() requests an ad and stores it on success, and load() displays the stored ad on the
 * activity. So load() shows something only after a show() callback has delivered an ad; failures,
 * clicks and shows go to the InterstitialListener, dismissals do not.
 */
package com.fenvozo.ffmob.aggregation.toutiao.interstitial;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.fenvozo.ffmob.aggregation.adapter.RewardAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;
import com.fenvozo.ffmob.aggregation.base.listener.InterstitialListener;
import com.fenvozo.ffmob.aggregation.model.AdErrorInfo;

import java.util.concurrent.atomic.AtomicReference;

public class ToutiaoInterstitialAd implements RewardAd {
    private TTAdNative adNative;
    private AdSlot adSlot;
    private InterstitialListener listener;
    private AtomicReference<TTInteractionAd> interactionRef = new AtomicReference<>();

    /**
     * Kept to pass to showInteractionAd in load().
     */
    private Activity activity;

    public ToutiaoInterstitialAd(Activity activity, AdSlotSetting adSlotSetting, InterstitialListener listener) {
        TTAdManager manager = TTAdSdk.getAdManager();

        this.adNative = manager.createAdNative(activity);
        this.listener = listener;
        this.adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setNativeAdType(2)
                .setCodeId(adSlotSetting.getCodeId())
                .setImageAcceptedSize(adSlotSetting.getWidth(), adSlotSetting.getHeight())
                .setSupportDeepLink(true)
                .build();
        this.activity = activity;
    }

    @Override
    public void show() {
        // A fresh reference means a load() before the new callback finds null, even if an earlier
        // ad was stored. Callbacks read this field when they run, so a late result from any
        // earlier request also lands in the current reference.
        interactionRef = new AtomicReference<>();
        adNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {

            //请求广告失败回调
            @Override
            public void onError(int i, String s) {
                // On failure nothing is stored.
                listener.onAdError(new AdErrorInfo(i, s));
            }

            //广告加载到资源后的回调
            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                // The ad is stored before onAdLoaded, so load() called inside that callback shows
                // it.
                interactionRef.set(ad);
                listener.onAdLoaded();
                ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        listener.onAdClicked();
                    }

                    // Dismissal is not relayed to the listener.
                    @Override
                    public void onAdDismiss() {

                    }

                    @Override
                    public void onAdShow() {
                        listener.onAdShow();
                    }
                });
            }
        });
    }

    @Override
    public void load() {
        // Shows nothing until show() has run and its load callback has stored an ad.
        TTInteractionAd ad = interactionRef.get();
        if (ad != null) {
            // The reference is not cleared after showing, so a later load() shows the same ad
            // again.
            ad.showInteractionAd(activity);
        }
    }

    @Override
    public void setListener(InterstitialListener listener) {

    }

    /**
     * Does nothing; the stored ad and listener are kept.
     */
    @Override
    public void destroy() {

    }
}
