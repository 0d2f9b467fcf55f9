/*
 * Loads one ad from the ad SDK and places its view in the slot's sub-container, either as a
 * ready-made banner or as a feed ad wrapped in a FeedsBannerView. Both public load methods first
 * copy the activity, containers, size and code id from the slot into fields through applyParams.
 * They then build a one-ad request sized to the slot and pass the results to the BannerAdListener.
 * The TTAdNative instance is created on the first load and reused by later loads on the same
 * object. Errors map SDK code 20001 to "errortype:3", any other code to "errortype:1", and an
 * empty feed result to "errortype:2".
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.core.listener.BannerAdListener;
import com.app.core.model.AdSlot2;
import com.app.core.model.slot.BannerSlot;
import com.app.core.model.slot.TextBannerSlot;
import com.ixretra.ttadsdk.TTSdkUtil;
import com.ixretra.ttadsdk.view.FeedsBannerView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdBannerShowTTUtil {

    private Activity activity;
    private RelativeLayout adContainer;
    private String codeId;
    private ImageView imageView;
    /**
     * Shared by both display paths so the ad view fills the whole sub-container.
     */
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * Created from the slot's activity on the first load and kept afterwards, so later loads reuse
     * it even when a slot brings a different activity.
     */
    private TTAdNative adNative;
    private FeedsBannerView feedsBannerView;

    private RelativeLayout parentLayout;
    private int imageWidth;
    private int imageHeight;

    public AdBannerShowTTUtil() {
    }

    /**
     * A slot of any other type, or null, matches neither branch and leaves the previous field
     * values in place. The codeId field set here is the one passed to FeedsBannerView, while the
     * requests use the codeId argument.
     */
    private void applyParams(AdSlot2 chapterSlot) {
        if (chapterSlot instanceof BannerSlot) {
            activity = ((BannerSlot) chapterSlot).getActivity();
            parentLayout = ((BannerSlot) chapterSlot).getContainer();
            adContainer = ((BannerSlot) chapterSlot).getSubContainer();
            imageHeight = ((BannerSlot) chapterSlot).getHeight();
            imageWidth = ((BannerSlot) chapterSlot).getWidth();
            codeId = ((BannerSlot) chapterSlot).getCodeId();
        } else if (chapterSlot instanceof TextBannerSlot) {
            activity = ((TextBannerSlot) chapterSlot).getActivity();
            parentLayout = ((TextBannerSlot) chapterSlot).getContainer();
            adContainer = ((TextBannerSlot) chapterSlot).getSubContainer();
            imageHeight = ((TextBannerSlot) chapterSlot).getHeight();
            imageWidth = ((TextBannerSlot) chapterSlot).getWidth();
            codeId = ((TextBannerSlot) chapterSlot).getCodeId();
        }
    }

    /**
     * Requests one banner of the slot's width and height. A null or empty id returns without any
     * listener call.
     */
    public void loadBannerAd(BannerSlot chapterSlot, String codeId, final BannerAdListener listener) {
        applyParams(chapterSlot);
        if (codeId == null || TextUtils.isEmpty(codeId)) {
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        if (adNative == null) {
            adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        }
        adNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                // Code 20001 is reported as error type 3 and every other SDK error as type 1, with
                // the raw code appended, so code 40006 gives "sdkre:40006".
                if (20001 == code) {
                    listener.onAdError(0, "errortype:3", "sdkre:" + code);
                } else {
                    listener.onAdError(0, "errortype:1", "sdkre:" + code);
                }
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                // Clears whatever an earlier load put here before the new banner view is added.
                adContainer.removeAllViews();
                listener.onAdLoadFailed(1, "");
                adContainer.addView(ttBannerAd.getBannerView(), layoutParams);
                // interaction type 4 downloads an app
                if (ttBannerAd.getInteractionType() == 4) {
                    ttBannerAd.setDownloadListener(TTSdkUtil.createDownloadListener(activity));
                }
                ttBannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        listener.onAdLoaded("");
                    }
                    @Override
                    public void onAdShow(View view, int type) {
                        listener.onAdShown();
                    }
                });
                // Picking a dislike reason is reported as a close, and cancelling the dislike
                // dialog does nothing.
                ttBannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int position, String value) {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Uses the same sizing and error mapping as the banner path. An empty id returns without any
     * listener call, and a null or empty result list reports "errortype:2".
     */
    public void loadFeedAd(final TextBannerSlot chapterSlot, String codeId, final BannerAdListener listener) {
        applyParams(chapterSlot);
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        AdSlot mAdProvider = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .build();
        if (adNative == null) {
            adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        }
        adNative.loadFeedAd(mAdProvider, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (20001 == code) {
                    listener.onAdError(0, "errortype:3", "sdkre:" + code);
                } else {
                    listener.onAdError(0, "errortype:1", "sdkre:" + code);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                if (list == null || list.isEmpty()) {
                    listener.onAdError(0, "errortype:2", "sdkre:0");
                    return;
                }
                // Only the first ad is used, since the request asks for one.
                TTFeedAd feedAd = list.get(0);
                showFeedBanner(feedAd, listener);
            }
        });
    }

    /**
     * Replaces the container content with a FeedsBannerView sized by the slot height. The
     * container itself is then registered as both the shown view and the clickable view, so the
     * SDK tracks impressions and clicks over the whole area.
     */
    private void showFeedBanner(TTFeedAd feedAd, final BannerAdListener listener) {
        feedsBannerView = new FeedsBannerView(activity, imageHeight, feedAd, codeId);
        adContainer.removeAllViews();
        listener.onAdLoadFailed(1, "");
        adContainer.addView(feedsBannerView, layoutParams);
        adContainer.postInvalidate();

        List<View> views = new ArrayList<>();
        views.add(adContainer);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adContainer);
        feedAd.registerViewForInteraction(adContainer, views, clickViews, new TTNativeAd.AdInteractionListener() {
            boolean clicked = false;

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Callbacks that come with a null ad are ignored.
                if (ad != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad != null) {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (ad != null) {
                    listener.onAdShown();
                }
            }
        });

        switch (feedAd.getInteractionType()) {
            // interaction type 4 downloads an app
            case 4:
                feedAd.setActivityForDownloadApp(activity);
                feedAd.setDownloadListener(TTSdkUtil.createDownloadListener(activity));
                break;
            default:
                break;
        }
    }

}
