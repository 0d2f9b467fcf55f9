/*
 * Loads one feed ad for the end of a chapter and renders it into the slot's sub-container. The
 * inflated layout holds a title, a description, an icon and either one large image or a row of
 * images. loadFeedAd copies the slot values through applyParams, requests an ad with a 5:4
 * accepted image size, and passes it to showLargeImage or showGroupImages according to its image
 * mode. Images load through Glide with the shared RequestOptions, and how those downloads end
 * decides which InsertAdListener callback fires. For the row of images, GroupImageResult is locked
 * while it counts finished downloads, so success is reported at most once.
 */
package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.core.listener.InsertAdListener;
import com.app.core.model.slot.ChapterEndSlot;
import com.ixretra.ttadsdk.R;
import com.ixretra.ttadsdk.TTSdkUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdChapterEndTTUtil {

    private final String tag = AdInsertShowTTUtil.class.getSimpleName();
    private Activity activity;
    private TTAdNative adNative;
    private TTFeedAd feedAd;
    private RelativeLayout contentLayout, outerLayout;
    private int imageWidth;
    /**
     * Upper limit on images in the row, and the divisor for each image's width.
     */
    private int maxImageCount = 3;
    /**
     * Caches the transformed resource on disk and turns off Glide's animation for every ad image
     * loaded by this class.
     */
    private RequestOptions requestOptions;

    public AdChapterEndTTUtil() {
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestOptions.dontAnimate();
    }

    /**
     * Must run before the view methods, which read the activity, both layouts and imageWidth from
     * these fields.
     */
    public void applyParams(ChapterEndSlot chapterSlot) {
        activity = chapterSlot.getActivity();
        contentLayout = chapterSlot.getSubContainer();
        outerLayout = chapterSlot.getContainer();
        imageWidth = chapterSlot.getWidth();
    }

    /**
     * Requests one ad with an accepted size of width by 0.8 × width, so a width of 600 gives
     * 600×480, with the int cast truncating any fraction. An empty codeId returns without any
     * listener call. The native loader is created from the first activity and reused afterwards.
     */
    public void loadFeedAd(ChapterEndSlot chapterSlot, String codeId, final InsertAdListener listener) {
        applyParams(chapterSlot);
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        AdSlot mAdProvider = new AdSlot.Builder()
                .setAdCount(1)
                .setCodeId(codeId)
                .setImageAcceptedSize(imageWidth, (int) (imageWidth * 0.8f))
                .build();
        if (adNative == null) {
            adNative = TTSdkUtil.getAdManager().createAdNative(activity);
        }
        adNative.loadFeedAd(mAdProvider, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // SDK code 20001 is reported as error type 3 and any other code as type 1. Both
                // pass true as the last argument, while failures found after the ad has loaded
                // pass false.
                if (20001 == code) {
                    listener.onAdClosedWithResult(0, "errortype:3", "sdkre:" + code, true);
                } else {
                    listener.onAdClosedWithResult(0, "errortype:1", "sdkre:" + code, true);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A missing or finishing activity drops the result without telling the listener,
                // because inflating views and loading images need a live activity.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (list == null || list.isEmpty()) {
                    listener.onAdClosedWithResult(0, "errortype:2", "sdkre:0", true);
                    return;
                }
                TTFeedAd loadedAd = list.get(0);
                // A non-null ad whose image mode is not 2, 3 or 4 is neither shown nor reported to
                // the listener.
                if (loadedAd != null) {
                    // image modes 2 and 3 show one large image, mode 4 a group of images
                    if (loadedAd.getImageMode() == 3 ||
                            loadedAd.getImageMode() == 2) {
                        showLargeImage(loadedAd, listener);
                    } else if (loadedAd.getImageMode() == 4) {
                        showGroupImages(loadedAd, listener);
                    }
                } else {
                    listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
                }
            }
        });
    }

    /**
     * Shows the ad's first image at the full slot width. outerLayout is made visible and
     * contentLayout is switched to wrap its height before the inflated layout replaces any earlier
     * content.
     */
    private void showLargeImage(TTFeedAd ad, final InsertAdListener listener) {

        final ViewGroup adLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
        outerLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
        contentLayout.removeAllViews();
        contentLayout.addView(adLayout);
        contentLayout.postInvalidate();
        TextView adTitle = adLayout.findViewById(R.id.desc);
        TextView adDesc = adLayout.findViewById(R.id.adtitle);
        View layoutDetail = adLayout.findViewById(R.id.adv_details_view);
        layoutDetail.setVisibility(View.GONE);
        adTitle.setText(ad.getTitle());
        adDesc.setText(ad.getDescription());
        ImageView icon = adLayout.findViewById(R.id.icon);
        if (ad.getIcon() != null && ad.getIcon().isValid()) {
            Glide.with(activity).load(ad.getIcon().getImageUrl()).into(icon);
        }
        final ImageView image = adLayout.findViewById(R.id.adimg);

        // A missing, empty or invalid first image reports failure at once. The layout has already
        // been added, though, and is still registered for interaction below.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            TTImage ttImage = ad.getImageList().get(0);
            if (ttImage != null && ttImage.isValid()) {
                Glide.with(activity)
                        .asBitmap()
                        .load(ttImage.getImageUrl())
                        .apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
                                // Returning false lets Glide go on with its normal handling of the
                                // target.
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The download can finish after the activity has closed or the
                                // layout is gone, and in that case the image size is left
                                // unchanged.
                                if (activity == null || activity.isFinishing()) {
                                    return false;
                                }
                                if (outerLayout == null || resource == null || resource.isRecycled()) {
                                    return false;
                                }
                                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                                layoutParams.width = imageWidth;
                                // Keeps the bitmap's aspect ratio at the slot width: a 1280×720
                                // bitmap at width 640 gives a coef of 0.5 and a height of 360.
                                float coef = imageWidth * 1.0f / resource.getWidth();
                                layoutParams.height = (int) (resource.getHeight() * coef);
                                image.setLayoutParams(layoutParams);
                                listener.onAdFailed(1, "");
                                return false;
                            }
                        })
                        .into(image);
            } else {
                listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
            }
        } else {
            listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
        }

        // The whole layout counts for impressions, but only the image takes clicks.
        List<View> nativeAd = new ArrayList<>();
        nativeAd.add(adLayout);
        List<View> nativeAdClick = new ArrayList<>();
        nativeAdClick.add(image);
        ad.registerViewForInteraction(adLayout, nativeAd, nativeAdClick, new TTNativeAd.AdInteractionListener() {
            boolean clicked = false;

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                listener.onAdLoaded("");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                listener.onAdLoaded("");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdShown();
            }
        });

        // interaction type 4 downloads an app
        if (ad.getInteractionType() == 4) {
            ad.setActivityForDownloadApp(activity);
            ad.setDownloadListener(TTSdkUtil.createDownloadListener(activity));
        }
    }

    /**
     * Swaps the single image view for a horizontal LinearLayout that takes over its layout
     * parameters. One image view is added per valid image, and each loads through Glide.
     */
    private void showGroupImages(TTFeedAd ad, final InsertAdListener listener) {

        final ViewGroup adLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
        outerLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(params);
        contentLayout.removeAllViews();
        contentLayout.addView(adLayout);
        contentLayout.postInvalidate();
        TextView adTitle = adLayout.findViewById(R.id.desc);
        TextView adDesc = adLayout.findViewById(R.id.adtitle);
        View layoutDetail = adLayout.findViewById(R.id.adv_details_view);
        layoutDetail.setVisibility(View.GONE);
        adTitle.setText(ad.getTitle());
        adDesc.setText(ad.getDescription());
        ImageView icon = adLayout.findViewById(R.id.icon);
        if (ad.getIcon() != null && ad.getIcon().isValid()) {
            Glide.with(activity).load(ad.getIcon().getImageUrl()).into(icon);
        }

        // the single image view is replaced by a horizontal row of images
        ImageView image = adLayout.findViewById(R.id.adimg);
        LinearLayout imageContainer = new LinearLayout(activity);
        imageContainer.setOrientation(LinearLayout.HORIZONTAL);
        imageContainer.setLayoutParams(image.getLayoutParams());
        adLayout.removeView(image);
        adLayout.addView(imageContainer);
        // Overwrites the field, and applyParams resets it on the next load. Each image gets (width
        // − 60) / 3, so 660 gives 200, leaving room for the 10 px left and right margins of three
        // images.
        imageWidth = (imageWidth - 60) / maxImageCount;
        final GroupImageResult result = new GroupImageResult();
        // Download callbacks that fire while the loop is still running compare against this value.
        // After the loop it is replaced with the number of image views actually created.
        int count = (ad.getImageList().size() > maxImageCount ? maxImageCount : ad.getImageList().size());
        result.setMaxCount(count);
        // count starts at 1, so count − 1 after the loop is the number of images added. The loop
        // ends once count reaches maxImageCount: with three valid images, count goes 1, 2, 3, two
        // views are added and maxCount becomes 2.
        count = 1;
        for (int i = 0; i < ad.getImageList().size() && count < maxImageCount; i++) {
            TTImage ttImage = ad.getImageList().get(i);
            if (ttImage != null && ttImage.isValid()) {
                ImageView img = new ImageView(activity);
                img.setTag(ttImage.getImageUrl());
                LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(imageWidth,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLayoutParams.leftMargin = 10;
                imgLayoutParams.rightMargin = 10;
                img.setLayoutParams(imgLayoutParams);
                imageContainer.addView(img);

                Glide.with(activity)
                        .asBitmap()
                        .load(ttImage.getImageUrl())
                        .apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // Several Glide requests report to the same result, so the counter
                                // and the notified flag are changed only while holding its lock.
                                synchronized (result) {
                                    int loadedCount = result.addResult(0);
                                    // Failure is reported only once the recorded count reaches
                                    // the number of images loading and nothing has been reported before.
                                    if (result.isFull() && !result.isNotified()) {
                                        result.setNotified(true);
                                        listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
                                    }
                                    return false;
                                }

                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The first image that loads reports success and marks the result
                                // notified. After that, a full count of failures no longer reports
                                // failure.
                                synchronized (result) {
                                    result.addResult(1);
                                    if (!result.isNotified()) {
                                        result.setNotified(true);
                                        listener.onAdFailed(1, "");
                                    }
                                    return false;
                                }
                            }
                        })
                        .into(img);
                count++;
            }
        }
        result.setMaxCount(count - 1);
        // No valid image means no request was started, so failure is reported here directly.
        if (count <= 1) {
            listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
        }

        List<View> nativeAd = new ArrayList<>();
        nativeAd.add(adLayout);
        List<View> nativeAdClick = new ArrayList<>();
        // Impressions count on the whole layout and clicks on the image row.
        nativeAdClick.add(imageContainer);
        ad.registerViewForInteraction(adLayout, nativeAd, nativeAdClick, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                listener.onAdLoaded("");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                listener.onAdLoaded("");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdShown();
            }
        });

        // interaction type 4 downloads an app
        if (ad.getInteractionType() == 4) {
            ad.setActivityForDownloadApp(activity);
            ad.setDownloadListener(TTSdkUtil.createDownloadListener(activity));
        }
    }

    /**
     * Tracks how the image downloads of one group render end. addResult records 1 for success or 0
     * for failure at the next index until maxCount entries exist. isFull tells when every expected
     * download has answered, and notified keeps the listener from being told twice.
     */
    private class GroupImageResult {

        Map<Integer, Integer> results = new HashMap<>();
        int loadedCount = 0;
        /**
         * Starts at the outer maxImageCount until showGroupImages sets the real number.
         */
        int maxCount = maxImageCount;
        boolean notified = false;

        public boolean isNotified() {
            return notified;
        }

        public void setNotified(boolean notified) {
            this.notified = notified;
        }

        public int addResult(int result) {
            // Results beyond maxCount are dropped and the count stays put, so isFull stays true.
            if (loadedCount < maxCount) {
                results.put(loadedCount, result);
                loadedCount++;
            }
            return loadedCount;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public boolean isFull() {
            return loadedCount >= maxCount;
        }
    }

}
