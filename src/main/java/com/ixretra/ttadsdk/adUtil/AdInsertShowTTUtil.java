/*
 * Loads one feed ad from the ad SDK (TTAdNative) for an InsertSlot and shows it as a card in the
 * slot's sub-container. loadAd copies the slot's views and sizes into fields, requests one ad,
 * keeps the first result in feedAd and picks a renderer by image mode: single image, image group,
 * video or plain image. Each renderer inflates the same adv_jx_feed_view layout and replaces the
 * sub-container's children with it. It then fills the card and registers click and show callbacks
 * with the SDK. For download-type ads it also attaches the activity and a download listener.
 * Results go back through InsertAdListener: load and image failures via onAdClosedWithResult with
 * an errortype tag, a ready image via onAdFailed(1, ...), clicks via onAdLoaded and impressions
 * via onAdShown. The renderers read fields set by applyConfig, so they only work after loadAd;
 * release drops the SDK and ad references.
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
import com.app.core.model.slot.InsertSlot;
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

/*穿山甲插屏广告*/
public class AdInsertShowTTUtil {
    private final String logTag = AdInsertShowTTUtil.class.getSimpleName();
    private Activity activity;
    private RelativeLayout parentLayout;
    private RelativeLayout contentLayout;
    private TTAdNative ttAdNative;
    /**
     * Upper bound on images shown by a group ad, and the divisor for each image's width there.
     */
    private int maxImages = 3;
    /**
     * Last ad taken from a load; isVideoAd reads its image mode and release clears it.
     */
    private TTFeedAd feedAd;
    /**
     * One Glide option set shared by every bitmap load in this object.
     */
    private RequestOptions requestOptions;
    /**
     * Target width in pixels for ad images; showGroupImageAd overwrites it with the per-image
     * width until the next applyConfig.
     */
    private int imageWidth;
    /**
     * Applied to the title view by the single and group renderers.
     */
    private int titleTextColor;
    private int descTextColor;

    /**
     * Builds the shared Glide options once: the decoded resource is cached on disk and no fade-in
     * animation is applied.
     */
    public AdInsertShowTTUtil() {
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE); //磁盘缓存策略
        requestOptions.dontAnimate();
    }


    /**
     * Copies the slot's activity, outer container, sub-container and width into fields; the two
     * text colors are read from the slot's height and mode values as the code stands. Running at
     * the start of every loadAd also restores imageWidth after a group ad divided it.
     */
    private void applyConfig(InsertSlot slot) {
        activity = slot.getActivity();
        contentLayout = slot.getSubContainer();
        parentLayout = slot.getContainer();
        imageWidth = slot.getWidth();
        titleTextColor = slot.getHeight();
        descTextColor = slot.getMode();
    }


    public void loadAd(InsertSlot slot, String adCodeId, final InsertAdListener listener) {
        applyConfig(slot);
        // A null or empty code id returns with no listener callback, after the fields have already
        // been updated.
        if (TextUtils.isEmpty(adCodeId)) {
            return;
        }
        // The accepted image height is 0.8 of the width, e.g. width 720 asks for 720 x 576.
        AdSlot adSlot = new AdSlot.Builder()
                .setAdCount(1) //请求广告的数量
                .setCodeId(adCodeId)//广告位id
                .setImageAcceptedSize(imageWidth, (int) (imageWidth * 0.8f)) //期望的图片尺寸
                .build();
        // The native instance is created once, with the first load's activity, and reused by later
        // loads until release.
        if (ttAdNative == null) {
            ttAdNative = TTSdkUtil.getAdManager().createAdNative(activity);
        }
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Code 20001 is reported as errortype:3 and every other code as errortype:1, each
                // with the SDK code in the sdkre text and a final true.
                if (20001 == code) {
                    listener.onAdClosedWithResult(0, "errortype:3", "sdkre:" + code, true);
                } else {
                    listener.onAdClosedWithResult(0, "errortype:1", "sdkre:" + code, true);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> list) {
                // A null or empty result is reported as errortype:2, which no other path uses.
                if (null == list || list.isEmpty()) {
                    listener.onAdClosedWithResult(0, "errortype:2", "sdkre:0", true);
                    return;
                }
                if (feedAd != null) {
                    feedAd = null;
                }
                // Only the first ad is used, matching the ad count of 1 requested above.
                feedAd = list.get(0);
                // A null first ad reports errortype:1. Otherwise the ad is routed by image mode,
                // and a mode other than 2, 3, 4, 5 or 16 leaves the container untouched and calls
                // no listener method.
                if (feedAd == null) {
                    listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
                    return;
                }
                //按图片模式选择展示方式
                if (feedAd.getImageMode() == 2 || feedAd.getImageMode() == 3) {
                    showSingleImageAd(feedAd, listener);
                } else if (feedAd.getImageMode() == 4) { //多图广告
                    showGroupImageAd(feedAd, listener);
                } else if (feedAd.getImageMode() == 5) {//视频类型
                    showVideoAd(feedAd, listener);
                } else if (feedAd.getImageMode() == 16) {//图片类型
                    showImageAd(feedAd, listener);
                }
            }
        });
    }


    //显示图片广告
    private void showImageAd(TTFeedAd loadedAd, InsertAdListener listener) {
        // The card is inflated without a parent, so its root layout params are dropped and the
        // sub-container is set to full width and wrap content. removeAllViews runs first so a
        // previous ad's card is replaced rather than stacked.
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup imgView = (ViewGroup) inflater.inflate(R.layout.adv_jx_feed_view, null);
        parentLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(cardLayoutParams);
        contentLayout.removeAllViews();
        contentLayout.addView(imgView);
        contentLayout.postInvalidate();
        ImageView adImg = imgView.findViewById(R.id.adimg);//广告图片
        ImageView logoImg = imgView.findViewById(R.id.adlogo_image);//logo
        LinearLayout detailsView = imgView.findViewById(R.id.adv_title_layout);
        RelativeLayout.LayoutParams detailViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Padding and image margins are cleared so the picture spans the card edge to edge.
        detailsView.setPadding(0, 0, 0, 0);
        detailsView.setLayoutParams(detailViewLayoutParams);
        RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) adImg.getLayoutParams();
        imgLayoutParams.setMargins(0, 0, 0, 0);
        // The logo is shown only when the SDK supplies a bitmap; otherwise the layout's own
        // visibility stands.
        if (loadedAd.getAdLogo() != null) {
            logoImg.setVisibility(View.VISIBLE);
            logoImg.setImageBitmap(loadedAd.getAdLogo());
        }
        // Image-only mode hides the text, details and icon, leaving just the picture and logo.
        imgView.findViewById(R.id.adv_details_view).setVisibility(View.GONE);
        ((TextView) imgView.findViewById(R.id.promotion_text)).setText("");
        imgView.findViewById(R.id.desc).setVisibility(View.GONE);
        imgView.findViewById(R.id.adtitle).setVisibility(View.GONE);
        imgView.findViewById(R.id.icon).setVisibility(View.GONE);

        // A missing list, a null first image or an invalid one reports errortype:1 with a final
        // false. The interaction registration below still runs in these cases.
        if (loadedAd.getImageList() != null && !loadedAd.getImageList().isEmpty()) {
            TTImage image = loadedAd.getImageList().get(0);
            if (image == null || !image.isValid()) {
                listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
            } else {
                // Loaded as a bitmap so its pixel size is known for scaling in onResourceReady.
                Glide.with(activity)
                        .asBitmap()
                        .load(image.getImageUrl())
                        .apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // Returning false here or below leaves Glide to put the bitmap
                                // into adImg as usual; this guard only skips resizing and the
                                // callback when the activity or bitmap is gone.
                                if (activity == null || activity.isFinishing() || parentLayout == null || resource == null || resource.isRecycled()) {
                                    return false;
                                }
                                ViewGroup.LayoutParams layoutParams = adImg.getLayoutParams();
                                layoutParams.width = imageWidth;
                                // The height keeps the bitmap's aspect ratio: width 720 and a 600
                                // x 400 bitmap give 720 / 600 * 400 = 480.
                                layoutParams.height = (int) (imageWidth * 1.0f / resource.getWidth() * resource.getHeight());
                                adImg.setLayoutParams(layoutParams);
                                // A ready image is reported through onAdFailed with code 1 and an
                                // empty message, only after the view is sized.
                                listener.onAdFailed(1, "");
                                return false;
                            }
                        })
                        .into(adImg);
            }
        } else {
            listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
        }

        //可以被点击的view
        List<View> clickViewList = new ArrayList<>();
        // The whole card takes clicks, while the image alone is registered as the creative view.
        clickViewList.add(imgView);

        //触发创意点击的view
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(adImg);

        // Both click callbacks pass "download" to onAdLoaded when the interaction type is 4 and ""
        // otherwise; onAdShow forwards to onAdShown.
        loadedAd.registerViewForInteraction(imgView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            boolean isDownLoader = false;

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad.getInteractionType() == 4) {
                    listener.onAdLoaded("download");
                } else {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad.getInteractionType() == 4) {
                    listener.onAdLoaded("download");
                } else {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdShown();
            }
        });


        // Interaction type 4 ads get the activity and a download listener from TTSdkUtil, set
        // after view registration.
        if (loadedAd.getInteractionType() == 4) {
            loadedAd.setActivityForDownloadApp(activity);
            loadedAd.setDownloadListener(TTSdkUtil.createDownloadListener(activity)); // 注册下载监听器
        }
    }


    //显示视频广告
    private void showVideoAd(TTFeedAd loadedAd, InsertAdListener listener) {
        // Same card replacement as the image renderers: the sub-container is cleared, sized to
        // full width and wrap content, and given the new card.
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup videoView = (ViewGroup) inflater.inflate(R.layout.adv_jx_feed_view, null);
        parentLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(cardLayoutParams);
        contentLayout.removeAllViews();
        contentLayout.addView(videoView);
        contentLayout.postInvalidate();

        RelativeLayout adVideoView = videoView.findViewById(R.id.ad_video_play_layout);
        TextView contentTextView = videoView.findViewById(R.id.desc);
        TextView titleView = videoView.findViewById(R.id.adtitle);
        TextView detailsView = videoView.findViewById(R.id.adv_details_view);

        // Places the details view below the video frame instead of its layout position.
        RelativeLayout.LayoutParams detailLayoutParams = (RelativeLayout.LayoutParams) detailsView.getLayoutParams();
        detailLayoutParams.addRule(RelativeLayout.BELOW, R.id.ad_video_play_layout);
        detailsView.setLayoutParams(detailLayoutParams);
        // The ad's title goes into the desc view and its description into the adtitle view.
        contentTextView.setText(loadedAd.getTitle());
        titleView.setText(loadedAd.getDescription());


        // Video ads report onAdFailed(1, "adType:VIDEO") at once, before the video view is
        // attached, whereas image ads wait for their bitmap.
        listener.onAdFailed(1, "adType:VIDEO");
        loadedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {

            @Override
            public void onVideoLoad(TTFeedAd ad) {
            }

            // Only a video error reaches the listener, as errortype:4; the other video events are
            // ignored.
            @Override
            public void onVideoError(int errorCode, int extraCode) {
                listener.onAdClosedWithResult(0, "errortype:4", "sdkre:0", false);
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ad) {
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ad) {
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ad) {
            }
        });

        ImageView iconImgView = videoView.findViewById(R.id.icon);
        if (loadedAd.getIcon() != null && loadedAd.getIcon().isValid()) {
            Glide.with(activity).load(loadedAd.getIcon().getImageUrl()).into(iconImgView);
        }

        // The SDK supplies the video view, which is placed inside the frame.
        adVideoView.addView(loadedAd.getAdView());

        RelativeLayout.LayoutParams videoLayoutParams = (RelativeLayout.LayoutParams) adVideoView.getLayoutParams();
        // The frame height follows a 1.78 width-to-height ratio: width 720 gives 720 / 1.78 =
        // 404.49, truncated to 404.
        videoLayoutParams.height = (int) (imageWidth / 1.78);
        adVideoView.setLayoutParams(videoLayoutParams);


        //可以被点击的view
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(videoView);
        //触发创意点击的view
        List<View> creativeViewList = new ArrayList<>();

        // The video frame is the creative view. Both click callbacks report onAdLoaded("VIDEO")
        // whatever the interaction type.
        creativeViewList.add(adVideoView);
        /**
         * 注册View交互事件
         * */
        loadedAd.registerViewForInteraction(videoView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                listener.onAdLoaded("VIDEO");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                listener.onAdLoaded("VIDEO");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdShown();
            }
        });


        if (loadedAd.getInteractionType() == 4) {
            //apk下载类广告需要设置下载监听
            loadedAd.setActivityForDownloadApp(activity);
            loadedAd.setDownloadListener(TTSdkUtil.createDownloadListener(activity)); // 注册下载监听器
        }
    }

    //显示单个图片广告
    private void showSingleImageAd(TTFeedAd loadedAd, InsertAdListener listener) {
        // Same card replacement as showImageAd, but this layout keeps the title, description and
        // icon and applies the configured text colors.
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.adv_jx_feed_view, null);
        parentLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(cardLayoutParams);
        contentLayout.removeAllViews();
        contentLayout.addView(cardView);
        contentLayout.postInvalidate();

        TextView contentTextView = cardView.findViewById(R.id.desc);
        TextView titleView = cardView.findViewById(R.id.adtitle);
        contentTextView.setTextColor(descTextColor);
        titleView.setTextColor(titleTextColor);
        // As in the video card, the title goes into the desc view and the description into the
        // adtitle view.
        contentTextView.setText(loadedAd.getTitle());
        titleView.setText(loadedAd.getDescription());

        ImageView iconImgView = cardView.findViewById(R.id.icon);
        if (loadedAd.getIcon() != null && loadedAd.getIcon().isValid()) {
            Glide.with(activity).load(loadedAd.getIcon().getImageUrl()).into(iconImgView);
        }

        ImageView adImg = cardView.findViewById(R.id.adimg);
        // Same validation as showImageAd: a missing list or a null or invalid first image reports
        // errortype:1, and registration still follows.
        if (loadedAd.getImageList() != null && !loadedAd.getImageList().isEmpty()) {
            TTImage image = loadedAd.getImageList().get(0);
            if (image == null || !image.isValid()) {
                listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
            } else {
                Glide.with(activity)
                        .asBitmap()
                        .load(image.getImageUrl())
                        .apply(requestOptions)
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                if (activity == null || activity.isFinishing() || parentLayout == null || resource == null || resource.isRecycled()) {
                                    return false;
                                }
                                ViewGroup.LayoutParams layoutParams = adImg.getLayoutParams();
                                layoutParams.width = imageWidth;
                                // Same aspect-ratio height as the image-only card, e.g. 720 / 600
                                // * 400 = 480.
                                layoutParams.height = (int) (imageWidth * 1.0f / resource.getWidth() * resource.getHeight());
                                adImg.setLayoutParams(layoutParams);
                                // The ready image is reported as onAdFailed(1, ""), after the view
                                // is resized.
                                listener.onAdFailed(1, "");
                                return false;
                            }
                        })
                        .into(adImg);
            }
        } else {
            listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
        }

        //可以被点击的view
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(cardView);

        //触发创意点击的view
        List<View> creativeViewList = new ArrayList<>();

        // The single image is the creative view, while the whole card is the clickable view.
        creativeViewList.add(adImg);

        loadedAd.registerViewForInteraction(cardView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
            boolean isDownLoader = false;

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad.getInteractionType() == 4) {
                    listener.onAdLoaded("download");
                } else {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (ad.getInteractionType() == 4) {
                    listener.onAdLoaded("download");
                } else {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdShown();
            }
        });


        if (loadedAd.getInteractionType() == 4) {
            loadedAd.setActivityForDownloadApp(activity);
            loadedAd.setDownloadListener(TTSdkUtil.createDownloadListener(activity)); // 注册下载监听器
        }
    }

    //显示多图广告
    private void showGroupImageAd(TTFeedAd loadedAd, InsertAdListener listener) {
        // Builds the same card, then swaps the single image view for a row of up to maxImages
        // images.
        LayoutInflater inflater = LayoutInflater.from(activity);
        ViewGroup cardView = (ViewGroup) inflater.inflate(R.layout.adv_jx_feed_view, null);
        parentLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams cardLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        contentLayout.setLayoutParams(cardLayoutParams);
        contentLayout.removeAllViews();
        contentLayout.addView(cardView);
        contentLayout.postInvalidate();

        TextView contentTextView = cardView.findViewById(R.id.desc);
        TextView titleView = cardView.findViewById(R.id.adtitle);
        contentTextView.setTextColor(descTextColor);
        titleView.setTextColor(titleTextColor);
        contentTextView.setText(loadedAd.getTitle());
        titleView.setText(loadedAd.getDescription());

        ImageView iconImgView = cardView.findViewById(R.id.icon);
        if (loadedAd.getIcon() != null && loadedAd.getIcon().isValid()) {
            Glide.with(activity).load(loadedAd.getIcon().getImageUrl()).into(iconImgView);
        }

        // The placeholder's layout params are handed to a horizontal LinearLayout before the
        // placeholder is removed, so the new row takes the image's position in the card.
        ImageView placeHolderImg = cardView.findViewById(R.id.adimg);

        LinearLayout containerView = new LinearLayout(activity);
        containerView.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams mShowItemLayoutParams = placeHolderImg.getLayoutParams();
        containerView.setLayoutParams(mShowItemLayoutParams);
        cardView.removeView(placeHolderImg);
        cardView.addView(containerView);

        //设宽时，需要减掉外边距
        imageWidth = (imageWidth - 60) / maxImages;
        final GroupImageResult groupImageResult = new GroupImageResult(); //记录图片加载结果
        // maxCount is the list size capped at 3, and it counts invalid entries as well as valid
        // ones.
        groupImageResult.setMaxCount(loadedAd.getImageList().size() > maxImages ? maxImages : loadedAd.getImageList().size()); //最多加载maxImages张图片
        int index = 0;

        // The loop stops once three loads have started; invalid entries are skipped without
        // counting toward index.
        for (int i = 0; i < loadedAd.getImageList().size() && index < maxImages; i++) {
            TTImage image = loadedAd.getImageList().get(i);
            if (image == null || !image.isValid()) {
                continue;
            }
            ImageView itemView = new ImageView(activity);
            // The URL tag is what updateImageView searches for to find this view.
            itemView.setTag(image.getImageUrl());//以图片url作为tag

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayoutParams.leftMargin = 10;
            itemLayoutParams.rightMargin = 10;
            itemView.setLayoutParams(itemLayoutParams);
            containerView.addView(itemView);

            Glide.with(activity)
                    .asBitmap()
                    .load(image.getImageUrl())
                    .apply(requestOptions)
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            // Failure is reported only once the recorded count reaches the expected
                            // count and no success has finished the result first.
                            synchronized (groupImageResult) {
                                // With maxCount 3 and results fail, success, fail, the success
                                // sets finished first, so the third failure sends nothing.
                                if ((groupImageResult.recordImage(0) >= groupImageResult.maxCount) && !groupImageResult.isFinished()) {
                                    groupImageResult.setFinished(true);
                                    listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
                                }
                                return false;
                            }
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            // Every success is recorded, but only the first result of the whole
                            // group, success or failure, reaches the listener.
                            synchronized (groupImageResult) {
                                groupImageResult.recordImage(1);
                                if (!groupImageResult.isFinished()) {
                                    groupImageResult.setFinished(true);
                                    listener.onAdFailed(1, "");
                                }
                                return false;
                            }
                        }
                    })
                    .into(itemView);
            // index counts image loads started, not images loaded.
            index++;
        }

        // Fewer than two valid images fails the ad. Setting finished stops any later Glide
        // callback from reporting again.
        if (index <= 1) {//如果加载的素材达不到标准，则视为加载失败
            groupImageResult.setFinished(true);
            listener.onAdClosedWithResult(0, "errortype:1", "sdkre:0", false);
        }


        //可以被点击的view
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(cardView);

        //触发创意点击的view
        List<View> creativeViewList = new ArrayList<>();
        // The whole image row is the creative view, while the card is the clickable view.
        creativeViewList.add(containerView);

        /**
         * 注册View交互事件
         * */
        loadedAd.registerViewForInteraction(cardView, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (ad.getInteractionType() == 4) {
                    listener.onAdLoaded("download");
                } else {
                    listener.onAdLoaded("");
                }

            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {

                if (ad.getInteractionType() == 4) {
                    listener.onAdLoaded("download");
                } else {
                    listener.onAdLoaded("");
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                listener.onAdShown();
            }
        });


        // Download-type ads (interaction type 4) get the activity and download listener after view
        // registration, as in the other renderers.
        if (loadedAd.getInteractionType() == 4) {
            loadedAd.setActivityForDownloadApp(activity);
            loadedAd.setDownloadListener(TTSdkUtil.createDownloadListener(activity)); // 注册下载监听器
        }

    }

    /*
    多图加载结果变量。多线程用
     */
    private class GroupImageResult {
        /**
         * Results recorded so far, never above maxCount; recordImage returns it for the completion
         * check.
         */
        int count = 0; //已记录的图片数量
        /**
         * Starts at maxImages; showGroupImageAd replaces it with the expected image count.
         */
        int maxCount = maxImages;//最多图片数量
        /**
         * Set once a result has gone to the listener, so later callbacks stay silent.
         */
        boolean finished = false; //是否已回调结果
        /**
         * Maps recording order to each result, 0 for failure and 1 for success.
         */
        Map<Integer, Integer> images = new HashMap<>();

        public boolean isFinished() {
            return finished;
        }

        public void setFinished(boolean finished) {
            this.finished = finished;
        }

        /*
        @result 请求结果, 0 失败, 1 成功
         */
        public int recordImage(int result) {
            // Once count reaches maxCount, further results are dropped and the count returns
            // unchanged. For example, with maxCount 2 a third call still returns 2.
            if (count < maxCount) {
                images.put(count, result);
                count++;
            }
            return count;
        }

        public void setMaxCount(int maxCount) {
            this.maxCount = maxCount;
        }

        public boolean isFull() {
            return count >= maxCount;
        }
    }

    /* 按tag找到对应的ImageView，按图片比例设置尺寸并显示图片
     */
    public boolean updateImageView(String imageTag, View view, Bitmap resource) {
        // Any guard failure returns false and leaves the views unchanged.
        if (activity == null || activity.isFinishing() || parentLayout == null || TextUtils.isEmpty(imageTag) || resource == null || resource.isRecycled()) {
            return false;
        }
        // Searches the outer container's tree for the view tagged with this string; group images
        // carry their URL as the tag.
        View imageView = parentLayout.findViewWithTag(imageTag);
        if (imageView != null && imageView instanceof ImageView) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = imageWidth;
            // Uses the current imageWidth, which after a group ad is the per-image width: 220 wide
            // and a 600 x 400 bitmap give 146.
            layoutParams.height = (int) (imageWidth * 1.0f / resource.getWidth() * resource.getHeight());
            imageView.setLayoutParams(layoutParams);
            ((ImageView) imageView).setImageBitmap(resource);
            return true;
        }
        return false;
    }

    /**
     * True only while a native instance exists and the last ad's image mode is 5; release makes it
     * false.
     */
    public boolean isVideoAd() {
        return ttAdNative != null && feedAd != null && (feedAd.getImageMode() == 5);
    }


    /**
     * Clears the references only; views already added to the containers stay in place.
     */
    public void release() {
        if (ttAdNative != null) {
            ttAdNative = null;
        }
        if (feedAd != null) {
            feedAd = null;
        }
    }
}
