/*
 * Loads one native feed ad or one banner ad through the ad SDK and binds the loaded ad to views
 * supplied by the caller. Each load method builds a one-ad slot, creates a new loader for the
 * given Activity from TTSdkUtil's manager, and stores the delivered ad in feedAd or bannerAd when
 * the SDK calls back. The bind methods read those fields, so they do nothing until a matching load
 * has succeeded. Binding fills in text and images, registers views for click and show tracking,
 * and forwards SDK events to the caller's listener. A feed load clears the previous feed ad at
 * once, while a banner load keeps the old banner until a new one arrives.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.ViewClickListener;
import com.app.core.ViewLifecycleListener;
import com.app.core.listener.FeedAdListener;
import com.ixretra.ttadsdk.R;
import com.ixretra.ttadsdk.TTSdkUtil;
import com.ixretra.ttadsdk.impl.MzAdvFeedsCallBack;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装今日头条接口调用
 */

public class AdFeedsShowTTUtil {

    /**
     * Replaced by a new loader on every load call.
     */
    private TTAdNative adNative;
    /**
     * Set by each load call or by setActivity; bindFeedAdViews uses this field for Glide and
     * download setup, so it must be set before that method runs.
     */
    private Activity activity;
    /**
     * Last banner delivered to loadBannerAd; only bindBannerAdViews reads it.
     */
    private TTBannerAd bannerAd;
    /**
     * Holds the single feed ad used by every feed bind method; it is null from the start of
     * loadFeedAd until the SDK delivers an ad.
     */
    private TTFeedAd feedAd;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public TTAdNative getAdNative() {
        return adNative;
    }

    public void setAdNative(TTAdNative adNative) {
        this.adNative = adNative;
    }

    public TTBannerAd getBannerAd() {
        return bannerAd;
    }

    public void setBannerAd(TTBannerAd bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setFeedAd(TTFeedAd feedAd) {
        this.feedAd = feedAd;
    }

    public TTFeedAd getFeedAd() {
        return feedAd;
    }

    /**
     * Requests one ad whose image size is width by height in px. The result arrives later through
     * the callback. The listener then gets either onAdFailed, or a load callback followed by
     * onAdShown.
     */
    public void loadFeedAd(Activity activity, String codeId, int width, int height, final FeedAdListener listener) {
        this.activity = activity;
        if (feedAd != null) {
            feedAd = null;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId)
                //设置广告图片大小，单位为px
                .setImageAcceptedSize(width, height).build();
        adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        adNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // An SDK error passes true as the last argument, while an empty result and banner
                // errors pass false.
                listener.onAdFailed(code, message, true);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    listener.onAdFailed(0, "", false);
                } else {
                    // Only the first ad is kept, matching the ad count of one in the slot.
                    feedAd = ads.get(0);
                    // A listener implementing MzAdvFeedsCallBack gets the whole ad object. Any
                    // other listener gets only the first image URL, or "" when the image list is
                    // null or empty.
                    if (listener instanceof MzAdvFeedsCallBack) {
                        ((MzAdvFeedsCallBack) listener).onFeedAdLoaded(feedAd);
                    } else {
                        listener.onAdLoaded(feedAd.getImageList() != null && !feedAd.getImageList().isEmpty()
                                ? feedAd.getImageList().get(0).getImageUrl() : "");
                    }
                    // Fires as soon as the ad loads, before any view has been bound.
                    listener.onAdShown();
                }
            }
        });
    }

    /**
     * 加载输入流广告Banner
     */
    public void loadBannerAd(Activity activity, String codeId, int width, int height, final FeedAdListener listener) {
        this.activity = activity;
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(width, height)
                .setAdCount(1)
                .build();
        adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        // The callback runs later; bannerAd stays unchanged until it does.
        adNative.loadBannerAd(slot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(code, message, false);
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ad) {
                // A null banner is ignored with no listener call, so the caller hears nothing in
                // that case.
                if (ad != null) {
                    bannerAd = ad;
                    // The empty string is passed because the banner gives no image URL here.
                    listener.onAdLoaded("");
                }
            }
        });
    }

    /**
     * 绑定信息流广告View
     */
    public void bindFeedAdViews(ViewGroup viewGroup, View title, View desc, View image, View button,
                                View advlogo, final ViewClickListener listener) {
        // Without a loaded feed ad nothing happens. The casts below need title and desc to be
        // TextViews and image and advlogo to be ImageViews.
        if (feedAd != null) {
            String imageUrl = null;
            TTImage icon = feedAd.getIcon();
            // Only a valid icon supplies a URL; otherwise imageUrl stays null and the placeholder
            // remains.
            if (icon != null && icon.isValid()) {
                imageUrl = icon.getImageUrl();
            }
            ((TextView) title).setText(feedAd.getTitle());
            ((TextView) desc).setText(feedAd.getDescription());
            ((ImageView) image).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView) image).setImageResource(R.drawable.default_ttad_book_bg_small);
            if (!TextUtils.isEmpty(imageUrl)) {
                // Uses the activity field, not a parameter.
                Glide.with(activity).load(imageUrl).into(((ImageView) image));
            }
            advlogo.setVisibility(View.VISIBLE);
            ((ImageView) advlogo).setImageBitmap(feedAd.getAdLogo());
            // 下载类广告
            if (feedAd.getInteractionType() == 4) {
                ((TextView) button).setText(activity.getResources().getString(R.string.ad_download));
                // Only for the interaction type marked as download: the SDK is given the Activity
                // and a download listener from TTSdkUtil.
                if (activity instanceof Activity) {
                    feedAd.setActivityForDownloadApp(activity);
                    feedAd.setDownloadListener(TTSdkUtil.createDownloadListener(activity));
                }
            }
            // The whole container is registered as both a click view and a creative view. Either
            // kind of tap goes to onViewClicked, and the show event goes to onViewPressed.
            List<View> clickViews = new ArrayList<>();
            clickViews.add(viewGroup);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(viewGroup);
            feedAd.registerViewForInteraction(viewGroup,
                    clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            if (ad != null) {
                                listener.onViewClicked(view);
                            }
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            if (ad != null) {
                                listener.onViewClicked(view);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            if (ad != null) {
                                listener.onViewPressed();
                            }
                        }
                    });
        }
    }

    /**
     * 绑定图标信息流
     */
    public void bindFeedAdIconViews(Activity activity, View composeView, View iconView, View creativeView,
                                    final ViewClickListener listener) {
        // The icon view is made visible and loaded only when the icon is valid; otherwise it keeps
        // its current state. composeView must be a ViewGroup. Uses the activity parameter rather
        // than the field.
        if (feedAd != null) {
            if (feedAd.getIcon() != null && feedAd.getIcon().isValid()) {
                iconView.setVisibility(View.VISIBLE);
                Glide.with(activity).load(feedAd.getIcon().getImageUrl()).into(((ImageView) iconView));
            }
            List<View> clickViews = new ArrayList<>();
            clickViews.add(composeView);
            List<View> creativeViews = new ArrayList<>();
            creativeViews.add(creativeView);
            // Plain clicks are tracked on composeView and creative clicks on creativeView. These
            // callbacks forward even when ad is null, unlike the other feed binds.
            feedAd.registerViewForInteraction((ViewGroup) composeView, clickViews, creativeViews,
                    new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                            listener.onViewClicked(view);
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            listener.onViewClicked(view);
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            listener.onViewPressed();
                        }
                    });
            // 下载类广告
            if (feedAd.getInteractionType() == 4) {
                feedAd.setActivityForDownloadApp(activity);
                feedAd.setDownloadListener(TTSdkUtil.createDownloadListener(activity));
            }
        }
    }

    /**
     * Moves the banner view into feedsAdBanner, which must be a ViewGroup, and makes both views
     * visible.
     */
    public void bindBannerAdViews(View composeView, View feedsAdBanner, final ViewLifecycleListener listener) {
        if (bannerAd != null) {
            // A view may have only one parent. If an earlier bind attached the banner, its old
            // parent is emptied so the addView below does not throw. Every child of that parent is
            // removed, not only the banner.
            if (bannerAd.getBannerView().getParent() != null) {
                ViewGroup remove = (ViewGroup) bannerAd.getBannerView().getParent();
                remove.removeAllViews();
            }
            composeView.setVisibility(View.VISIBLE);
            feedsAdBanner.setVisibility(View.VISIBLE);
            // The banner fills feedsAdBanner in both directions.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((ViewGroup) feedsAdBanner).addView(bannerAd.getBannerView(), lp);
            bannerAd.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    // A click is reported as onViewAttached with the clicked view; show events are
                    // not forwarded.
                    listener.onViewAttached(view);
                }

                @Override
                public void onAdShow(View view, int type) {

                }
            });
            // Picking a dislike option calls onViewDetached, and cancel does nothing. Removing the
            // banner from the layout is left to the listener.
            bannerAd.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int i, String s) {
                    listener.onViewDetached();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * Text-only binding. It returns early when there is no feed ad. The logo view gets a bundled
     * drawable through Glide instead of the SDK's logo bitmap.
     */
    public void bindFeedAdTextViews(Activity activity, View clickView, TextView title, TextView desc, View advlogo,
                                    View composeView, final ViewClickListener listener) {
        if (feedAd == null) return;
        title.setVisibility(View.VISIBLE);
        desc.setVisibility(View.VISIBLE);

        title.setText(feedAd.getTitle());
        desc.setText(feedAd.getDescription());
        advlogo.setVisibility(View.VISIBLE);
        Glide.with(activity).load(R.drawable.toutiao_adv_logo).into(((ImageView) advlogo));
        // Clicks are tracked on the whole composeView, while creative clicks come only from
        // clickView. composeView must be a ViewGroup.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(composeView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(clickView);
        feedAd.registerViewForInteraction((ViewGroup) composeView,
                clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        if (ad != null) {
                            listener.onViewClicked(view);
                        }
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        if (ad != null) {
                            listener.onViewClicked(view);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (ad != null) {
                            listener.onViewPressed();
                        }
                    }
                });
        // 下载类广告
        if (feedAd.getInteractionType() == 4) {
            feedAd.setActivityForDownloadApp(activity);
            feedAd.setDownloadListener(TTSdkUtil.createDownloadListener(activity));
        }
    }
}
