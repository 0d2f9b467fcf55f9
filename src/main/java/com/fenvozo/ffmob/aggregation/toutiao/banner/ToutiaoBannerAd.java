/*
 * Loads one ByteDance banner ad and exposes its view: the constructor builds a single-ad slot
 * sized from the slot setting, show() sends the request, and a successful load stores the banner
 * view, tells the listener and attaches click and show relays. destroy() and setListener() do
 * nothing.
 */
package com.fenvozo.ffmob.aggregation.toutiao.banner;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.fenvozo.ffmob.aggregation.adapter.InterstitialAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;
import com.fenvozo.ffmob.aggregation.base.listener.BannerListener2;
import com.fenvozo.ffmob.aggregation.model.AdErrorInfo;

import java.util.concurrent.atomic.AtomicReference;

public class ToutiaoBannerAd implements InterstitialAd {
    private TTAdNative adNative;
    private AdSlot adSlot;
    private BannerListener2 listener;
    /**
     * Holds the latest banner view, null until a load succeeds; the atomic reference makes the
     * callback's write visible to getView() callers on other threads.
     */
    private AtomicReference<View> bannerView;

    public ToutiaoBannerAd(Activity activity, AdSlotSetting adSlotSetting, BannerListener2 listener) {
        TTAdManager manager = TTAdSdk.getAdManager();

        this.adNative = manager.createAdNative(activity);
        this.adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setNativeAdType(1)
                .setCodeId(adSlotSetting.getCodeId())
                .setImageAcceptedSize(adSlotSetting.getWidth(), adSlotSetting.getHeight())
                .build();
        this.listener = listener;
        bannerView = new AtomicReference<>();
    }

    @Override
    public void show() {
        // Each call sends a new request, and a later success overwrites the stored view.
        adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {

            //请求广告失败回调
            @Override
            public void onError(int code, String message) {
                // A failure leaves any earlier banner view in place.
                listener.onAdError(new AdErrorInfo(code, message));
            }

            //广告加载到资源后的回调
            @Override
            public void onBannerAdLoad(final TTBannerAd ad) {
                // The view is stored before onAdLoaded, so getView() called inside that callback
                // returns it.
                bannerView.set(ad.getBannerView());
                listener.onAdLoaded();
                // The interaction listener is attached only after onAdLoaded returns, so clicks
                // and shows reach the listener from then on.
                ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdShow();
                    }
                });
            }
        });
    }

    @Override
    public void destroy() {

    }

    /**
     * The argument is ignored; the listener stays the one given to the constructor.
     */
    @Override
    public void setListener(BannerListener2 listener) {

    }

    @Override
    public View getView() {
        return bannerView.get();
    }
}
