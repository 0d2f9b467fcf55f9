/*
 * Provider that plugs the ByteDance ad SDK into the aggregation layer: it reports itself enabled
 * only when the SDK class loads, and each factory returns a Toutiao wrapper whose type name
 * differs from the factory's, so feed gives the splash wrapper, interstitial the banner wrapper,
 * reward the interstitial wrapper and banner the native wrapper. The splash and native factories
 * return null.
 */
package com.fenvozo.ffmob.aggregation.toutiao;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.fenvozo.ffmob.aggregation.adapter.AbstractAdapterProvider;
import com.fenvozo.ffmob.aggregation.adapter.BannerAd;
import com.fenvozo.ffmob.aggregation.adapter.FeedAd;
import com.fenvozo.ffmob.aggregation.adapter.InterstitialAd;
import com.fenvozo.ffmob.aggregation.adapter.NativeAd;
import com.fenvozo.ffmob.aggregation.adapter.RewardAd;
import com.fenvozo.ffmob.aggregation.ad.SplashAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;
import com.fenvozo.ffmob.aggregation.base.listener.BannerListener2;
import com.fenvozo.ffmob.aggregation.base.listener.BannerSlotListener;
import com.fenvozo.ffmob.aggregation.base.listener.FeedListener;
import com.fenvozo.ffmob.aggregation.base.listener.InterstitialListener;
import com.fenvozo.ffmob.aggregation.base.listener.NativeListener2;
import com.fenvozo.ffmob.aggregation.base.listener.NativeListener3;
import com.fenvozo.ffmob.aggregation.toutiao.banner.ToutiaoBannerAd;

public class ToutiaoPlatform extends AbstractAdapterProvider {

    @Override
    public boolean isEnabled() {
        // Catching Throwable turns both a missing class and a linkage error into false instead of
        // a crash.
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdSdk");
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    @Override
    public String getName() {
        return "toutiao";
    }

    @Override
    public SplashAd createSplashAd(Activity activity, ViewGroup container, AdSlotSetting setting, BannerSlotListener listener) {
        // No splash wrapper here; callers receive null.
        return null;
    }

    @Override
    public FeedAd createFeedAd(Activity activity, ViewGroup container, View skipView, AdSlotSetting setting, FeedListener listener) {
        // skipView is not passed on; the splash wrapper gets only the activity, container, setting
        // and listener.
        return new com.fenvozo.ffmob.aggregation.toutiao.splash.ToutiaoSplashAd(activity, container, setting, listener);
    }

    @Override
    public InterstitialAd createInterstitialAd(Activity activity, AdSlotSetting setting, BannerListener2 listener) {
        return new ToutiaoBannerAd(activity, setting, listener);
    }

    @Override
    public NativeAd createNativeAd(Activity activity, AdSlotSetting setting, NativeListener3 listener) {
        // Returns null as well.
        return null;
    }

    @Override
    public RewardAd createRewardAd(Activity activity, AdSlotSetting setting, InterstitialListener listener) {
        return new com.fenvozo.ffmob.aggregation.toutiao.interstitial.ToutiaoInterstitialAd(activity, setting, listener);
    }

    @Override
    public BannerAd createBannerAd(Activity activity, ViewGroup container, AdSlotSetting setting, NativeListener2 listener) {
        // ToutiaoNativeAd adds its ad view to this container when a load succeeds, so a null
        // container is rejected here at creation instead.
        if (container == null) {
            throw new RuntimeException("adContainer should not be null");
        }
        return new com.fenvozo.ffmob.aggregation.toutiao.nativead.ToutiaoNativeAd(activity, container, setting, listener);
    }
}
