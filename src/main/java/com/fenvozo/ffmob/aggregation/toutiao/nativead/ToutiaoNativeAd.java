/*
 * Loads one ByteDance native ad into a caller-supplied container behind the BannerAd interface.
 * load() requests a single ad; on success it wraps the first result in ToutiaoNativeAdData for the
 * listener, replaces the container's children with the SDK's ad view, and registers the container
 * for click and show tracking. The nested class reads SDK fields on each call and returns an empty
 * string or null where the SDK gives nothing.
 */
package com.fenvozo.ffmob.aggregation.toutiao.nativead;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.fenvozo.ffmob.aggregation.adapter.BannerAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;
import com.fenvozo.ffmob.aggregation.base.listener.NativeListener2;
import com.fenvozo.ffmob.aggregation.model.AdErrorInfo;
import com.fenvozo.ffmob.aggregation.model.NativeAdData;

import java.util.ArrayList;
import java.util.List;

public class ToutiaoNativeAd implements BannerAd {

    private TTAdNative adNative;
    private AdSlot adSlot;
    private NativeListener2 listener;
    /**
     * When built through ToutiaoPlatform it is non-null, since that factory rejects a null
     * container.
     */
    private ViewGroup container;

    public ToutiaoNativeAd(Activity activity, ViewGroup container, AdSlotSetting slotSetting, NativeListener2 listener) {
        TTAdManager manager = TTAdSdk.getAdManager();

        this.adNative = manager.createAdNative(activity);
        this.adSlot = new AdSlot.Builder()
                .setCodeId(slotSetting.getCodeId())
                .setAdCount(1)
                .setImageAcceptedSize(slotSetting.getWidth(), slotSetting.getHeight())
                .setSupportDeepLink(true)
                .build();
        this.listener = listener;
        this.container = container;
    }

    @Override
    public void load() {
        // Each call sends a new request, and each success replaces what the container shows.
        adNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {

            //请求广告失败回调
            @Override
            public void onError(int i, String s) {
                listener.onAdError(new AdErrorInfo(i, s));
            }

            //广告加载到资源后的回调
            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first ad is used, matching the count of 1 set in the slot; an empty
                // list would make get(0) throw.
                TTNativeAd ad = ads.get(0);
                // The listener runs before the view is added, so during onAdLoaded the container
                // still holds its previous children.
                listener.onAdLoaded(new ToutiaoNativeAdData(ad));
                container.removeAllViews();
                container.addView(ad.getAdView());
                // The container is passed for both view arguments; of the interaction events, only
                // onAdClicked and onAdShow reach the listener.
                ad.registerViewForInteraction(container, container, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {

                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        listener.onAdShow();
                    }
                });
            }
        });
    }

    static public class ToutiaoNativeAdData implements NativeAdData {
        private TTNativeAd nativeAd;

        public ToutiaoNativeAdData(TTNativeAd ad) {
            this.nativeAd = ad;
        }

        @Override
        public String getAppName() {
            return null;
        }

        @Override
        public String getTitle() {
            return nativeAd.getTitle();
        }

        @Override
        public String getIconUrl() {
            // A missing icon gives an empty string rather than null.
            TTImage icon = nativeAd.getIcon();
            if (icon == null) {
                return "";
            } else {
                return icon.getImageUrl();
            }
        }

        @Override
        public String getDescription() {
            return nativeAd.getDescription();
        }

        @Override
        public String getAdTag() {
            return null;
        }

        @Override
        public String getImageUrl() {
            // Returns the first image's URL, e.g. the first of two, or an empty string when the
            // list is null or empty.
            List<TTImage> images = nativeAd.getImageList();
            if (images != null && !images.isEmpty()) {
                return images.get(0).getImageUrl();
            }
            return "";
        }

        @Override
        public String getButtonText() {
            return nativeAd.getButtonText();
        }

        @Override
        public List<String> getImageUrls() {
            // Unlike getImageUrl, a null or empty list gives null rather than an empty list;
            // otherwise one URL per image, in SDK order.
            List<TTImage> nameImages = nativeAd.getImageList();
            if (nameImages == null || nameImages.isEmpty()) {
                return null;
            }

            List<String> urls = new ArrayList<>();
            for (TTImage image : nameImages) {
                urls.add(image.getImageUrl());
            }

            return urls;
        }

        /**
         * No-op: load() already registered the container with the SDK.
         */
        @Override
        public void registerView(View v) {
        }

        @Override
        public void unregisterView(View v) {
        }
    }
}
