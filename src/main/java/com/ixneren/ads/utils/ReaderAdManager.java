/*
 * Shows one chapter-end ad in the reader's plaque slot and reports how it went. showAd clears the
 * slot with reset, then sends the AdvertData either to a third-party SDK loader (ad type 4, chosen
 * by sdkId prefix) or to showSelfAd, which builds the view from the data itself. The loaders fill
 * adView, show mParentLayout, and pass failures to retryLoad. Their outcomes go into the shared
 * pending fields, and dispatchReport forwards them only when the host is a ReadActivity that has
 * reporting enabled. reset runs before each new ad, and release ends use by clearing hostActivity.
 */
package com.ixneren.ads.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.core.listener.InsertAdListener;
import com.app.core.manager.AdManager;
import com.app.core.model.slot.ChapterEndSlot;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdCallback;
import com.ixneren.ads.view.AdRelativeLayout;
import com.ixneren.ads.view.GifView;
import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.ThemeUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.WebViewCallback;
import com.ixneren.readerapi.utils.UrlSigner;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 阅读器中的广告管理类
 */
public class ReaderAdManager {

    private static final String TAG = ReaderAdManager.class.getSimpleName();

    /**
     * Every load and report path reads this activity. release sets it to null, and after that
     * showAd returns at its guard and dispatchReport sends nothing.
     */
    private android.app.Activity hostActivity;
    /**
     * Holds the current Baidu feed request. A new Baidu load, reset and release each call its a()
     * and drop it before anything else uses the field.
     */
    private com.baidu.mobad.feeds.a_2 baiduNativeAd;
    private com.qq.e.ads.nativ.NativeExpressAD gdtExpressAd;
    private NativeAD gdtNativeAd;
    /**
     * Holds the express view now inside adView. It is destroyed before a newer list replaces it,
     * and also in reset and release.
     */
    private NativeExpressADView gdtExpressView;
    /**
     * Every path shows its ad in this container. Each path clears it with removeAllViews before
     * adding its own view, so only one ad is shown at a time.
     */
    private AdRelativeLayout adView;

    /**
     * Id of the ad passed to the latest showAd. retryLoad sends it back to requestAdvert. The
     * loaders' local adId variables shadow this field and do not change it.
     */
    private int adId;
    private String chapterId;

    private RelativeLayout mParentLayout;
    /**
     * Counts consecutive re-requests made by retryLoad. A successful SDK load or a self ad sets it
     * back to 0.
     */
    private int retryCount = 0;
    /**
     * Read only as the starting limit of AdShowLimiter.
     */
    private int maxShowCount = 3;
    /**
     * Width from the first value of the screen-size pair. Image scaling and the TT slot use it,
     * and showAd reads it again on every call.
     */
    private int screenWidth;

    /**
     * Close button of the slot. Only showAd's self-ad path passes it on, through
     * WebViewCallback.bindCloseView.
     */
    private android.widget.ImageView bookEndClose;
    /**
     * Taken from the app's handler map each time the TT path runs. It is stored here but read only
     * inside loadTtAd.
     */
    private AdManager ttAdManager;

    /**
     * The views are looked up only when contentView is non-null. With a null contentView,
     * mParentLayout and adView stay null and every showAd call returns at its first guard.
     */
    public ReaderAdManager(android.app.Activity activity, View contentView, String chapterId, String adId) {
        this.hostActivity = activity;
        this.chapterId = chapterId;
        this.screenWidth = com.ixneren.readerapi.utils.NetworkUtil.getScreenSize().first;

        if (null != contentView) {
            mParentLayout = (RelativeLayout) contentView.findViewById(R.id.adv_plaque_layout);
            adView = (AdRelativeLayout) contentView.findViewById(R.id.adv_plaque_view);
            bookEndClose = (ImageView) contentView.findViewById(R.id.adv_plaque_closed_view);
        }
        retryCount = 0;
    }

    /**
     * Nothing loads, and reset is not called, when the slot views or the activity are missing, the
     * activity is finishing, the ad is null or not visible, or chapterId is empty. In those cases
     * an ad shown earlier stays on screen.
     */
    public void showAd(final AdvertData adv, AdCallback adCallback) {
        Logger.info(TAG, "-------");

        if (mParentLayout == null || adView == null || hostActivity == null || hostActivity.isFinishing()
                || adv == null || !adv.isVisiable() || TextUtils.isEmpty(chapterId)) {
            return;
        }
        // Clearing comes first, so the old express view is destroyed and the slot stays hidden
        // until the new ad fills it.
        reset();
        adId = adv.getId();
        Logger.info(TAG, "showChapterEndAd  data: " + adv);
        screenWidth = com.ixneren.readerapi.utils.NetworkUtil.getScreenSize().first;
        if (adv.isVisiable()) {
            // Type 4 marks an SDK ad, and its source comes from the sdkId prefix. For example,
            // "BAI_DU…" goes to loadBaiduAd. A type-4 ad with any other prefix loads nothing and
            // leaves the slot hidden. Every other type goes to showSelfAd.
            if (adv.getAdType() == 4) {
                if (adv.getSdkId().startsWith("TT_SDK")) {
                    loadTtAd(adv, adCallback);
                } else if (adv.getSdkId().startsWith("TT_FEED")) {
                    loadTtAd(adv, adCallback);
                } else if (adv.getSdkId().startsWith("BAI_DU")) {
                    loadBaiduAd(adv, adCallback);
                } else if (adv.getSdkId().startsWith("GDT_MD")) {
                    loadGdtExpressAd(adv, adCallback);
                }
            } else {
                showSelfAd(adv, adCallback);
            }
        }
    }

    /**
     * 加载广点通模版广告
     */
    private void loadGdtExpressAd(final AdvertData data, final AdCallback adCallback) {
        // The app id and placement id come from AdvertManager by sdkId and advId. An empty result
        // falls back to the built-in string resource.
        String appId = AdvertManager.getAdAppKey(data.getSdkId());
        if (appId.isEmpty()) {
            appId = hostActivity.getString(R.string.gdt_app_id);
        }
        String placementId = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (placementId.isEmpty()) {
            placementId = hostActivity.getString(R.string.gdt_chapter_end_id);
        }
        Logger.info(TAG, "appid = " + appId + "; adId = " + placementId + "; sdkId = " + data.getSdkId() + "; advId = " + data.getAdvId());

        // The load request is reported before the SDK is created, so a request is counted even if
        // no callback follows.
        AdReportUtils.reportLoadRequest(data, placementId, appId);


        // placementId is reassigned above, so it is not effectively final. This final copy lets
        // the anonymous listener read it.
        final String placementID = placementId;
        gdtExpressAd = new NativeExpressAD(hostActivity, new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), appId, placementId,
                new NativeExpressAD.NativeExpressADListener() {

                    @Override
                    public void onNoAD(AdError adError) {
                        // Error code 5004 is stored as errortype:3 and every other code as
                        // errortype:1, each with sdkre set to the code. For example, code 5004
                        // gives the message pair "errortype:3", "sdkre:5004".
                        if (adError != null) {
                            if (5004 == adError.getErrorCode()) {
                                saveGdtMdReport(chapterId, data, 0, "errortype:3", "sdkre:" + adError.getErrorCode());
                            } else {
                                saveGdtMdReport(chapterId, data, 0, "errortype:1", "sdkre:" + adError.getErrorCode());
                            }
                            AdReportUtils.logSdkResponse(data.getAdvId(), placementID, 2, adError.getErrorCode() + ", " + adError.getErrorMsg());
                        } else {
                            saveGdtMdReport(chapterId, data, 0, "errortype:1", "sdkre:0");
                        }
                        // The re-request happens only after the failure has been stored and
                        // dispatched.
                        retryLoad();
                    }

                    @Override
                    public void onADLoaded(List<NativeExpressADView> list) {
                        // The previous view is destroyed as soon as any list arrives, including an
                        // empty one.
                        if (gdtExpressView != null) {
                            gdtExpressView.destroy();
                        }
                        // Only the first view is used, matching the single ad asked for by
                        // loadAD(1).
                        if (null != list && list.size() != 0) {
                            retryCount = 0;
                            // reset hid the parent, so it becomes visible again only once a real
                            // ad view exists.
                            mParentLayout.setVisibility(View.VISIBLE);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            adView.setLayoutParams(lp);
                            if (adView.getChildCount() > 0) {
                                adView.removeAllViews();
                            }
                            gdtExpressView = list.get(0);
                            adView.addView(gdtExpressView);
                            // render is called after the view is attached. Render failure is
                            // stored as errortype:1 and retried. Render success has no effect.
                            gdtExpressView.render();
                        } else {
                            retryLoad();
                            saveGdtMdReport(chapterId, data, 0, "errortype:2", "sdkre:0");
                        }
                    }

                    @Override
                    public void onRenderFail(NativeExpressADView nativeExpressADView) {
                        saveGdtMdReport(chapterId, data, 0, "errortype:1", "sdkre:0");
                        retryLoad();
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADExposure(NativeExpressADView nativeExpressADView) {
                        Logger.error(TAG, "onADExposure----------");
                        // For this SDK, only the exposure callback stores showType 1. Load and
                        // render success alone store no report.
                        saveGdtMdReport(chapterId, data, 1);
                    }

                    @Override
                    public void onADClicked(NativeExpressADView nativeExpressADView) {
                        // A click is reported first, and then the caller's callback is told.
                        AdReportUtils.reportAdClick(hostActivity, chapterId, data);
                        if (adCallback != null) {
                            adCallback.onAdClicked();
                        }
                    }

                    @Override
                    public void onADClosed(NativeExpressADView nativeExpressADView) {

                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                    }
                });
        gdtExpressAd.loadAD(1);
    }

    /**
     * 加载广点通原生广告
     */
    private void loadGdtNativeAd(final AdvertData data, final AdCallback adCallback) {
        // The ids are resolved the same way as in loadGdtExpressAd: empty AdvertManager values
        // fall back to the string resources.
        String appId = AdvertManager.getAdAppKey(data.getSdkId());
        if (appId.isEmpty()) {
            appId = hostActivity.getString(R.string.gdt_app_id);
        }
        String adId = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (adId.isEmpty()) {
            adId = hostActivity.getString(R.string.gdt_chapter_end_id);
        }

        AdReportUtils.reportLoadRequest(data, adId, appId);

        gdtNativeAd = new NativeAD(hostActivity, appId, adId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> list) {
                Logger.debug(TAG, "onADLoaded ");
                // The result can arrive after the reader has closed, so nothing is built for a
                // missing or finishing activity.
                if (hostActivity == null || hostActivity.isFinishing()) {
                    return;
                }
                Logger.debug(TAG, "onADLoaded 1");
                if (list == null || list.isEmpty()) {
                    retryLoad();
                    // An empty list re-requests first and then stores errortype:2 with sdkre:0.
                    saveGdtReport(null, null, false, data, 0, "errortype:2", "sdkre:0");
                    return;
                }
                retryCount = 0;
                final NativeADDataRef ref = list.get(0);

                // The shared feed layout is inflated without a parent. adView gets MATCH_PARENT by
                // WRAP_CONTENT params before the layout is added.
                final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(hostActivity).inflate(R.layout.adv_jx_feed_view, null);

                mParentLayout.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                adView.setLayoutParams(lp);
                adView.removeAllViews();
                adView.addView(layout);
                adView.postInvalidate();

                Logger.debug(TAG, "onADLoaded 2");
                TextView title = (TextView) layout.findViewById(R.id.adtitle);
                TextView desc = (TextView) layout.findViewById(R.id.desc);
                ImageView adlogo = (ImageView) layout.findViewById(R.id.icon);
                ImageView adimg = (ImageView) layout.findViewById(R.id.adimg);

                layout.findViewById(R.id.adv_details_view).setVisibility(View.GONE);

                // In night mode, only the title gets the gray color. The description keeps the
                // layout's color.
                if (ThemeUtil.isNightMode()) {
                    title.setTextColor(hostActivity.getResources().getColor(R.color.gray_888888));
                }

                title.setText(ref.getTitle());
                desc.setText(ref.getDesc());

                if (!TextUtils.isEmpty(ref.getIconUrl())) {
                    ImageLoader.getInstance().displayImage(ref.getIconUrl(), adlogo, GlobalApp.getInstance().getDisplayOptions(), null);
                }

                // Success (showType 1) is stored only when fitBitmap accepts the loaded image. A
                // failed load, a rejected bitmap or a missing image URL each store errortype:1.
                if (!TextUtils.isEmpty(ref.getImgUrl())) {
                    adimg.setTag(ref.getImgUrl());
                    ImageLoader.getInstance().displayImage(ref.getImgUrl(), adimg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            saveGdtReport(ref, layout, true, data, 0, "errortype:1", "sdkre:0");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (fitBitmap(imageUri, view, loadedImage)) {
                                saveGdtReport(ref, layout, true, data, 1);
                            } else {
                                saveGdtReport(ref, layout, true, data, 0, "errortype:1", "sdkre:0");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                } else {
                    saveGdtReport(ref, layout, true, data, 0, "errortype:1", "sdkre:0");
                }

                //设置“优量汇”LOGO
                TextView ver_text = layout.findViewById(R.id.promotion_text);
                Drawable drawable = hostActivity.getResources().getDrawable(R.drawable.ad_gdt_sign);
                // The badge is drawn at two thirds of its size, with integer division first. For
                // example, a 100-pixel width gives 100/3*2 = 66.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3 * 2, drawable.getIntrinsicHeight() / 3 * 2);
                ver_text.setCompoundDrawables(null, null, drawable, null);

                // The whole layout is clickable. ref.onClicked is called before the click is
                // reported and the callback runs.
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ref.onClicked(v);
                        AdReportUtils.reportAdClick(hostActivity, chapterId, data);
                        if (adCallback != null) {
                            adCallback.onAdClicked();
                        }
                    }
                });
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.error(TAG, String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                if (adError != null) {
                    // Error codes map the same way as in the express listener: 5004 gives
                    // errortype:3, any other code gives errortype:1.
                    if (5004 == adError.getErrorCode()) {
                        saveGdtReport(null, null, false, data, 0, "errortype:3", "sdkre:" + adError.getErrorCode());
                    } else {
                        saveGdtReport(null, null, false, data, 0, "errortype:1", "sdkre:" + adError.getErrorCode());
                    }
                    AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 2, adError.getErrorCode() + ", " + adError.getErrorMsg());
                } else {
                    saveGdtReport(null, null, false, data, 0, "errortype:1", "sdkre:0");
                }
                retryLoad();
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                Logger.info(TAG, "GDT getH5Ads NativeAD initFeedData onADStatusChanged");
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                Logger.error(TAG, String.format("onADError, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                if (adError != null) {
                    saveGdtReport(null, null, false, data, 0, "errortype:1", "sdkre:" + adError.getErrorCode());
                    Logger.error(TAG, String.format("showGDT, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                    AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, adError.getErrorCode() + ", " + adError.getErrorMsg());
                } else {
                    saveGdtReport(null, null, false, data, 0, "errortype:1", "sdkre:0");
                }
                retryLoad();
            }
        });
        gdtNativeAd.loadAD(1);
    }

    /**
     * 加载百度信息流广告
     */
    private void loadBaiduAd(final AdvertData data, final AdCallback adCallback) {
        // The Baidu placement falls back to its own string resource. The fixed text 默认 fills the
        // app-id position of the load report.
        String adId = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (adId.isEmpty()) {
            adId = hostActivity.getString(R.string.baidu_chapter_end_id);
        }

        AdReportUtils.reportLoadRequest(data, adId, "默认");

        // Any earlier request object is passed to a() and dropped before a new one replaces it.
        if (null != baiduNativeAd) {
            baiduNativeAd.a();
            baiduNativeAd = null;
        }

        baiduNativeAd = new com.baidu.mobad.feeds.a_2(hostActivity, adId, new com.baidu.mobad.feeds.a_2.b() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // The counter is cleared before the list is checked. An empty list then brings it
                // back to 1 through retryLoad, so each empty response starts the retry count over.
                retryCount = 0;
                if (null != list && !list.isEmpty()) {
                    showBaiduAd(list.get(0), data, adCallback);
                } else {
                    saveBaiduReport(null, null, false, data, 0, "errortype:2", "sdkre:0");
                    AdReportUtils.logSdkResponse(chapterId, data.getSdkId(), 2, "");
                    retryLoad();
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // The sdkre entry uses the error enum's name rather than a number.
                saveBaiduReport((NativeResponse) null, (RelativeLayout) null, false, data, 0, new String[]{"errortype:1", "sdkre:" + nativeErrorCode.name()});
                retryLoad();
                AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, nativeErrorCode.name());
            }
        });

        com.baidu.mobad.feeds.d requestParameters = new com.baidu.mobad.feeds.d.a_2().c(1).a();
        baiduNativeAd.a(requestParameters);
    }

    /**
     * Fills the shared feed layout from the response. Each text or icon whose value is empty is
     * hidden, and its view is left unset.
     */
    private void showBaiduAd(final NativeResponse nativeResponse, final AdvertData data, final AdCallback callback) {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(hostActivity).inflate(R.layout.adv_jx_feed_view, null);

        mParentLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        adView.setLayoutParams(lp);
        adView.removeAllViews();
        adView.addView(layout);
        adView.postInvalidate();


        // The promotion text, which carries the GDT badge in the native path, is hidden for Baidu.
        layout.findViewById(R.id.promotion_text).setVisibility(View.GONE);
        ImageView baidulogo = (ImageView) layout.findViewById(R.id.adlogo_image);

        layout.findViewById(R.id.adv_details_view).setVisibility(View.GONE);

        // The adlogo_image view is normally hidden and becomes visible only when i() returns a
        // non-empty value, which is then loaded as an image URL.
        if (!TextUtils.isEmpty(nativeResponse.i())) {
            baidulogo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(nativeResponse.i(), baidulogo);
        }

        TextView desc = (TextView) layout.findViewById(R.id.desc);
        if (!TextUtils.isEmpty(nativeResponse.b())) {
            desc.setText(nativeResponse.b());
        } else {
            desc.setVisibility(View.GONE);
        }

        TextView title = (TextView) layout.findViewById(R.id.adtitle);
        if (!TextUtils.isEmpty(nativeResponse.a())) {
            title.setText(nativeResponse.a());
        } else {
            title.setVisibility(View.GONE);
        }

        ImageView baiduLogo = (ImageView) layout.findViewById(R.id.icon);
        if (!TextUtils.isEmpty(nativeResponse.c())) {
            ImageLoader.getInstance().displayImage(nativeResponse.c(), baiduLogo);
        } else {
            baiduLogo.setVisibility(View.GONE);
        }

        ImageView adimg = (ImageView) layout.findViewById(R.id.adimg);
        // Unlike the other fields, the main image is requested without an emptiness check.
        adimg.setTag(nativeResponse.d());
        ImageLoader.getInstance().displayImage(nativeResponse.d(), adimg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed image stores isRender false, so reportBaiduExposure skips its view
                // call. A completed image stores isRender true, whether or not fitBitmap accepts
                // it.
                saveBaiduReport(nativeResponse, layout, false, data, 0, "errortype:1", "sdkre:" + failReason.getType().name());
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (fitBitmap(imageUri, view, loadedImage)) {
                    saveBaiduReport(nativeResponse, layout, true, data, 1);
                } else {
                    saveBaiduReport(nativeResponse, layout, true, data, 0, "errortype:1", "sdkre:0");
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

        // b(v) is called with the clicked view before the click is reported and the callback runs.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeResponse.b(v);
                AdReportUtils.reportAdClick(hostActivity, chapterId, data);

                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
    }

    private void loadTtAd(final AdvertData data, final AdCallback adCallback) {
        // The TT placement falls back to its own string resource when AdvertManager has no value.
        String adId = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (adId.isEmpty()) {
            adId = hostActivity.getString(R.string.ttsdk_chapter_end_id);
        }
        // The TT path runs only when the app's handler map holds an entry under
        // "com.ixretra.ttadsdk.TTAdManager". Without it nothing is requested, reported or retried,
        // and the slot stays hidden from reset().
        if (!TextUtils.isEmpty(adId) && GlobalApp.getInstance().getHandlers().containsKey("com.ixretra.ttadsdk.TTAdManager")) {
            // The handler object is cast to AdManager, so the entry stored under that key has to
            // implement it.
            ttAdManager = (AdManager) GlobalApp.getInstance().getHandlers().get("com.ixretra.ttadsdk.TTAdManager");
            AdReportUtils.reportLoadRequest(data, adId, "默认");

            ChapterEndSlot slot = createTtRequest(adId);

            // onAdFailed stores only showType 1 with no ext message. onAdShown only logs, and only
            // in debug builds.
            ttAdManager.showAd(slot, new InsertAdListener() {
                @Override
                public void onAdFailed(int code, String msg) {
                    saveReport(data,1);
                }

                @Override
                public void onAdShown() {
                    if (GlobalApp.getInstance().isDebug()) {
                        AdReportUtils.logSdkResponse(chapterId, data.getSdkId(), 3, null);
                    }
                }

                @Override
                public void onAdClosedWithResult(int type, String reaultMessage, String ecpm, boolean triggerRerequest) {
                    AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, "无");
                    saveReport(data, type, reaultMessage, ecpm);
                    if (triggerRerequest) {
                        retryLoad();
                    }
                }

                @Override
                public void onAdLoaded(String reaultMessage) {
                    AdReportUtils.reportAdClick(hostActivity, chapterId, data);
                    if (adCallback != null) {
                        adCallback.onAdClicked();
                    }
                    if (reaultMessage.equals("download")) {
                        AdvertManager.getAdvert78(false);
                    }
                }
            });
        }
    }

    /**
     * Bundles the activity, both slot containers, the current screenWidth and the placement id for
     * the TT handler. Call it after showAd has refreshed screenWidth.
     */
    private ChapterEndSlot createTtRequest(String adId) {
        ChapterEndSlot slot = new ChapterEndSlot();
        slot.setActivity(hostActivity);
        slot.setContainer(mParentLayout);
        slot.setSubContainer(adView);
        slot.setWidth(screenWidth);
        slot.setCodeId(adId);

        return slot;
    }

    // 显示网盟广告
    private void showSelfAd(final AdvertData data, final AdCallback adCallback) {
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(hostActivity).inflate(R.layout.adv_jx_feed_view, null);
        mParentLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        adView.setLayoutParams(lp);
        adView.removeAllViews();
        adView.addView(layout, lp);
        adView.postInvalidate();
        // A self ad needs no network load to appear, so the retry count is cleared at once.
        retryCount = 0;

        layout.findViewById(R.id.adv_details_view).setVisibility(View.GONE);

        // Only type 1 fills the title, description and icon row. Other types hide that row and
        // show just the image.
        if (data.getAdType() == 1) {
            TextView title = (TextView) layout.findViewById(R.id.adtitle);
            title.setText(data.getAdName());

            if (ThemeUtil.isNightMode()) {
                title.setTextColor(hostActivity.getResources().getColor(R.color.gray_888888));
            }

            TextView desc = (TextView) layout.findViewById(R.id.desc);
            desc.setText(data.getAdText());
            ImageView adlogo = (ImageView) layout.findViewById(R.id.icon);
            ImageLoader.getInstance().displayImage(data.getIconUrl(), adlogo, GlobalApp.getInstance().getDisplayOptions(), null);
        } else {
            layout.findViewById(R.id.adv_title_layout).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getImageUrl())) {
            final String url = data.getImageUrl();
            // A GIF URL uses GifView and hides the static image. A cached file is decoded and
            // reported at once. Otherwise the download is queued, and the view is found again by
            // its URL tag when the download finishes.
            if (BookFileChecker.isGifFile(url)) {
                layout.findViewById(R.id.adimg).setVisibility(View.GONE);

                final GifView gifView = layout.findViewById(R.id.ad_gif_img);
                gifView.setVisibility(View.VISIBLE);

                if (BookFileChecker.isGifCached(url)) {
                    gifView.setMovie(BookFileChecker.decodeGifMovie(url));
                    reportExposure(chapterId, data, 1);
                } else {
                    gifView.setTag(data.getImageUrl());
                    AdvertManager.queueGifDownload(url, new AdvertManager.DownloadCallback() {
                        @Override
                        public void onGifDownloaded(String _url, boolean status) {
                            // The check skips callbacks for other URLs. A failed download applies
                            // nothing and reports nothing.
                            if (url.equals(_url)) {
                                View imgView = layout.findViewWithTag(_url);
                                if (null != imgView && imgView instanceof GifView && status) {
                                    mParentLayout.setVisibility(View.VISIBLE);
                                    ((GifView) imgView).setMovie(BookFileChecker.decodeGifMovie(url));
                                    reportExposure(chapterId, data, 1);
                                }
                            }
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.ad_gif_img).setVisibility(View.GONE);

                final ImageView adimg = layout.findViewById(R.id.adimg);
                adimg.setVisibility(View.VISIBLE);
                adimg.setTag(data.getImageUrl());
                ImageLoader.getInstance().displayImage(data.getImageUrl(), adimg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        reportExposure(chapterId, data, 0);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Runs the same checks and width scaling as fitBitmap. Exposure is
                        // reported as failed when the checks fail and the image is not applied.
                        if (hostActivity != null && !hostActivity.isFinishing() && mParentLayout != null
                                && !TextUtils.isEmpty(imageUri) && loadedImage != null && !loadedImage.isRecycled()
                                && view != null && view instanceof ImageView) {
                            ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
                            viewLayoutParams.width = screenWidth;
                            viewLayoutParams.height = (int) ((1.0F * screenWidth / loadedImage.getWidth()) * loadedImage.getHeight());
                            view.setLayoutParams(viewLayoutParams);
                            ((ImageView) view).setImageBitmap(loadedImage);
                            reportExposure(chapterId, data, 1);
                        } else {
                            reportExposure(chapterId, data, 0);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
        }

        // The click listener is set on adView itself. A quote URL ending in "&md=" is first
        // replaced by UrlSigner's signed URL, and then AdActionRouter handles the ad.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && !TextUtils.isEmpty(data.getQuoteUrl()) && data.getQuoteUrl().endsWith("&md=")) {
                    data.setQuoteUrl(UrlSigner.buildSignedUrl(hostActivity, data.getQuoteUrl()));
                }

                AdActionRouter.handleAdDisplayed(hostActivity, data, null);
                if (adCallback != null) {
                    adCallback.onAdClicked();
                }
            }
        });
        // The close view is bound only on the self-ad path. The SDK paths leave it as it is.
        WebViewCallback.getInstance().bindCloseView(adCallback, bookEndClose, chapterId);
    }

    /**
     * Destroys or drops each SDK object, empties and hides the slot, and clears pendingAd, so the
     * next report starts fresh. retryCount and hostActivity are kept, so the manager can be used
     * again.
     */
    public void reset() {
        if (gdtExpressView != null) {
            gdtExpressView.destroy();
            gdtExpressView = null;
        }
        if (gdtExpressAd!=null){
            gdtExpressAd = null;
        }
        if (adView != null) {
            adView.removeAllViews();
        }
        if (mParentLayout != null) {
            mParentLayout.setVisibility(View.GONE);
        }

        if (baiduNativeAd != null) {
            baiduNativeAd.a();
            baiduNativeAd = null;
        }
        if(gdtNativeAd != null){
            gdtNativeAd = null;
        }
        if(pendingAd !=null ){
            pendingAd = null;
        }
    }

    /**
     * Works like reset but also clears hostActivity, so the manager ends here. The pending report
     * fields stay set, but dispatchReport sends nothing once the activity is null.
     */
    public void release() {
        if (gdtExpressView != null) {
            gdtExpressView.destroy();
            gdtExpressView = null;
        }
        if (baiduNativeAd != null) {
            baiduNativeAd.a();
            baiduNativeAd = null;
        }
        if (adView != null) {
            adView.removeAllViews();
        }
        if (mParentLayout != null) {
            mParentLayout.setVisibility(View.GONE);
        }
        hostActivity = null;
    }

    /**
     * Starting from 0, seven failures in a row each re-request the ad and raise the count to 7.
     * The eighth failure only resets the count to 0 without requesting, so the cycle can start
     * again.
     */
    private void retryLoad() {
        if (retryCount > 6) {
            retryCount = 0;
        } else {
            // The flag is set before requestAdvert runs, using the chapter and the adId field of
            // the last shown ad.
            AdvertManager.firstAdvert78Pending = true;
            AdvertManager.requestAdvert(chapterId, adId, null, 1);
            retryCount = retryCount + 1;
        }
    }

    /**
     * Stores the GDT native result in the shared pending fields and dispatches it at once. The
     * Baidu-only fields keep their earlier values, but the GDT branch never reads them.
     */
    private void saveGdtReport(NativeADDataRef adDataRef, RelativeLayout adParentLayout, boolean isRender, AdvertData advert, int showType, String... message) {
        if (advert != null) {
            reportParams = AdReportUtils.buildAdExtJson(advert.getAdId(), message);
            pendingAd = advert;
            pendingShowType = showType;
            pendingView = adParentLayout;

            dispatchReport();
        }
    }

    /**
     * The chapterId parameter shadows the field. Only the ext json, ad and showType are updated,
     * and pendingView keeps whatever value it had.
     */
    private void saveGdtMdReport(String chapterId, AdvertData advert, int showType, String... message) {
        if (advert != null) {
            reportParams = AdReportUtils.buildAdExtJson(advert.getAdId(), message);
            pendingAd = advert;
            pendingShowType = showType;
            Logger.error(TAG, "saveGDTMDReportEvent----------");
            dispatchReport();
        }
    }

    /**
     * Sets every Baidu-specific pending field, so reportBaiduExposure sees this response, view and
     * render flag together.
     */
    private void saveBaiduReport(NativeResponse nativeResponse, RelativeLayout adParentLayout, boolean isRender, AdvertData advert, int showType, String... message) {
        if (advert != null) {
            reportParams = AdReportUtils.buildAdExtJson(advert.getAdId(), message);

            pendingBaiduAd = nativeResponse;
            pendingRenderFlag = isRender;
            pendingShowType = showType;
            pendingView = adParentLayout;
            pendingAd = advert;

            dispatchReport();
        }
    }

    /**
     * Used by the TT listener. The varargs become the ext json entries, so a call with no message
     * builds the json from the ad id alone.
     */
    private void saveReport(AdvertData advert, int showType, String... message) {
        if (advert != null) {
            reportParams = AdReportUtils.buildAdExtJson(advert.getAdId(), message);
            pendingAd = advert;
            pendingShowType = showType;
            dispatchReport();
        }
    }

    /**
     * A ReadActivity host handles self-ad exposure itself. Any other host reports it directly:
     * showType 1 counts as a show, and any other value counts as a failure.
     */
    private void reportExposure(String chapterId, AdvertData advert, int showType) {
        if (hostActivity instanceof ReadActivity) {
            ((ReadActivity) hostActivity).reportChapterEndAd(chapterId, advert, showType);
        } else {
            if (1 == showType) {
                AdReportUtils.reportAdShow(hostActivity, chapterId, advert);
            } else {
                AdReportUtils.reportAdFail(chapterId, advert);
            }
        }
    }

    /**
     * Returns false without touching the view when the activity is gone, the slot is missing, or
     * the URI, bitmap or view is unusable. Otherwise it widens the view to the screen, keeps the
     * aspect ratio, and sets the bitmap.
     */
    public boolean fitBitmap(String imageUri, View view, Bitmap loadedImage) {
        if (hostActivity == null || hostActivity.isFinishing()) {
            return false;
        }
        if (mParentLayout == null) {
            return false;
        }
        if (TextUtils.isEmpty(imageUri) || loadedImage == null || loadedImage.isRecycled() || view == null || !(view instanceof ImageView)) {
            return false;
        }

        ViewGroup.LayoutParams viewLayoutParams = view.getLayoutParams();
        viewLayoutParams.width = screenWidth;
        // Example: with screenWidth 1080 and a 720×360 bitmap, the factor is 1.5, so the height is
        // 540.
        viewLayoutParams.height = (int) ((1.0F * screenWidth / loadedImage.getWidth()) * loadedImage.getHeight());
        view.setLayoutParams(viewLayoutParams);
        ((ImageView) view).setImageBitmap(loadedImage);
        return true;
    }

    // 上报信息流广告曝光信息
    private String reportParams = "";
    /**
     * The last ad passed to any save*Report method. dispatchReport chooses its route from this ad,
     * and reset clears it.
     */
    private AdvertData pendingAd = null;
    /**
     * Stays -1 until a report is stored. The value 1 sends a show, and anything else sends
     * reportParams as an event.
     */
    private int pendingShowType = -1;
    // 百度信息流广告参数，用于上报
    private NativeResponse pendingBaiduAd = null;
    /**
     * Only the Baidu and GDT native report methods set this view. reportBaiduExposure passes it to
     * the stored response.
     */
    private View pendingView = null;
    /**
     * Set only by saveBaiduReport. It tells reportBaiduExposure whether to call the response with
     * the stored view.
     */
    private boolean pendingRenderFlag = false;


    /**
     * 阅读页允许上报时，按广告来源上报暂存的曝光结果
     */
    public void dispatchReport() {
        // The pending fields stay in place after a dispatch, so every call re-sends the last
        // stored result. A host that is not a ReadActivity never receives these reports.
        if (hostActivity instanceof ReadActivity) {
            if (((ReadActivity) hostActivity).isAdReportEnabled()) {
                // Only type-4 ads are reported here. The plain "GDT" prefix also matches GDT_MD,
                // so both GDT loaders share one branch.
                if (pendingAd != null && pendingAd.getAdType() == 4) {
                    if (pendingAd.getSdkId().startsWith("TT_SDK") || pendingAd.getSdkId().startsWith("TT_FEED")) {
                        reportTtExposure();
                    } else if (pendingAd.getSdkId().startsWith("BAI_DU")) {
                        reportBaiduExposure();
                    } else if (pendingAd.getSdkId().startsWith("GDT")) {
                        reportGdtExposure();
                    }
                }
            }
        }

    }

    /**
     * A show passes the ad's advId where the other show reports pass a chapter id. A failure sends
     * the stored ext json as an event.
     */
    private void reportTtExposure() {
        Logger.info(TAG, "上报章末尾头条广告曝光信息");

        if (1 == pendingShowType) {
            AdReportUtils.reportAdShow(hostActivity, pendingAd.getAdvId(), pendingAd);
        } else {
            AdReportUtils.reportAdEvent(pendingAd, reportParams);
        }
    }

    /**
     * When the image was rendered and both the response and the view are stored, a(pendingView) is
     * called on the response before the show or the event is reported.
     */
    private void reportBaiduExposure() {
        Logger.info(TAG, "上报章末尾百度广告曝光信息");
        if (pendingRenderFlag) {
            if (null != pendingBaiduAd && null != pendingView) {
                Logger.info(TAG, "上报章末尾百度广告曝光信息到头条");
                pendingBaiduAd.a(pendingView);
            }
            if (GlobalApp.getInstance().isDebug()) {
                AdReportUtils.logSdkResponse(pendingAd.getAdvId(), pendingAd.getSdkId(), 3, null);
            }
        }
        if (1 == pendingShowType) {
            AdReportUtils.reportAdShow(hostActivity, pendingAd.getAdvId(), pendingAd);
        } else {
            AdReportUtils.reportAdEvent(pendingAd, reportParams);
        }
    }

    /**
     * Reports in the same way as the TT path: showType 1 gives a show, and anything else gives an
     * event with reportParams.
     */
    private void reportGdtExposure() {
        Logger.error(TAG, "上报章末尾广点通广告曝光信息");

        if (1 == pendingShowType) {
            AdReportUtils.reportAdShow(hostActivity, pendingAd.getAdvId(), pendingAd);
        } else {
            AdReportUtils.reportAdEvent(pendingAd, reportParams);
        }
    }

    /**
     * Records values by insertion index until limit entries are stored. The limit starts as
     * maxShowCount (3) when the object is created, and setLimit can change it later.
     */
    private class AdShowLimiter {
        Map<Integer, Integer> valueMap = new HashMap<>();
        int count = 0;
        int limit = maxShowCount;
        boolean flag = false;

        public boolean getFlag() {
            return flag;
        }

        public void setFlag(boolean flag) {
            this.flag = flag;
        }

        /**
         * With limit 3, calls return 1, 2 and 3. A fourth call stores nothing and returns 3 again,
         * and isFull is then true.
         */
        public int add(int v) {
            if (count < limit) {
                valueMap.put(count, v);
                count++;
            }
            return count;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public boolean isFull() {
            return count >= limit;
        }
    }
}
