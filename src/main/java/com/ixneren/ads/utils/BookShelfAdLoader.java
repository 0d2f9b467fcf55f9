/*
 * Loads one bookshelf feed ad for an activity and passes the result to the rest of the app as
 * MessageCenter messages. showAd sorts each advert by its fields. A hidden advert produces the
 * empty message. An advert whose type is not 4 is posted straight away with what 1031. A type-4
 * advert goes to the GDT, Baidu or TT loader, chosen by its sdkId prefix. Each loader resolves a
 * placement id through AdvertManager, falling back to a string resource, and reports the request.
 * On success it stores the SDK object as the advert's extra and posts the advert locally with what
 * 1031; most failure paths call sendAdEmpty and report through AdReportUtils. The activity, the
 * current Baidu request and the last GDT view are shared between loads, and release clears or
 * frees them.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixretra.ttadsdk.TTSdkUtil;
import com.ixretra.ttadsdk.impl.MzAdvFeedsCallBack;
import com.app.core.manager.FeedsAdManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.view.FeedAdView.AdClickCallback;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * 书架广告位加载（广点通、百度、头条）
 */

public class BookShelfAdLoader {
    private static final String TAG = "AdMzBookShelfUtils";

    /**
     * Host activity. It is null after release, and the load callbacks that check it return without
     * dispatching.
     */
    private Activity activity;
    /**
     * Current Baidu request object, kept so that a new Baidu load or release can call a() on it
     * first.
     */
    private com.baidu.mobad.feeds.a_2 baiduFeedAd;
    private NativeExpressAD nativeExpressAD;
    /**
     * Last GDT express view that was handed out; it is destroyed when a newer list arrives or on
     * release.
     */
    private NativeExpressADView nativeExpressAdView;
    /**
     * Handler taken from GlobalApp's handler map. It is also stored as the advert's extra, and it
     * is cleared when the manager reports onFeedRelease.
     */
    private FeedsAdManager ttFeedsAdManager;
    private TTFeedAd ttFeedAd;
    private TTAdNative ttAdNative;

    public BookShelfAdLoader(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns with no message at all when the activity is gone or the advert is null; only the
     * isVisiable-false branch sends the empty message.
     */
    public void showAd(final AdvertData advert, final AdClickCallback callback) {
        if (activity == null || activity.isFinishing() || advert == null) {
            return;
        }

        if (advert.isVisiable()) {
            if (advert.getAdType() == 4) {
                Logger.info(TAG, "sdkId = " + advert.getSdkId());
                // Prefixes are tested in the order GDT_MD, BD_FEEDS, TT_FEED. For example, a
                // type-4 advert with sdkId "TT_FEED_A" reaches loadTtFeedsManagerAd, while one
                // matching none of the three gets no load and no message.
                if (advert.getSdkId().startsWith("GDT_MD")) {
                    loadGdtFeedAd(advert, callback);
                } else if (advert.getSdkId().startsWith("BD_FEEDS")) {
                    loadBaiduFeedAd(advert);
                } else if (advert.getSdkId().startsWith("TT_FEED")) {
                    loadTtFeedsManagerAd(advert);
                }
            } else {
                // Non-SDK adverts need no loading, so they are posted at once through dispatch;
                // the SDK paths use dispatchLocally instead.
                Message message = Message.obtain();
                message.obj = advert;
                message.what = 1031;
                MessageCenter.dispatch(message);
            }
        } else {
            sendAdEmpty();
        }
    }

    /**
     * The resource id replaces AdvertManager's value only when that value is an empty string. If
     * the result is still empty, nothing is reported or requested.
     */
    private void loadBaiduFeedAd(final AdvertData advert) {
        String sdkId = AdvertManager.getAdValue(advert.getSdkId(), advert.getAdvId());
        if (sdkId.equals("")) {
            sdkId = activity.getString(R.string.baidu_bookshelf_mz_id);
        }
        if (!TextUtils.isEmpty(sdkId)) {
            AdReportUtils.reportLoadRequest(advert, sdkId, "默认");
            // Only one Baidu request object is kept: the previous one receives a() and is dropped
            // before the new one is built.
            if (null != baiduFeedAd) {
                baiduFeedAd.a();
                baiduFeedAd = null;
            }

            com.baidu.mobad.feeds.a_2.b baiduFeedListener = new com.baidu.mobad.feeds.a_2.b() {
                @Override
                public void onNativeLoad(List<NativeResponse> list) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // Only the first response is used, and only when its a(activity) check passes.
                    // Any other outcome counts as empty and is reported as a failure. On success,
                    // d() supplies the image URL and the response itself becomes the extra.
                    if (list != null && !list.isEmpty() && list.get(0).a(activity)) {
                        NativeResponse nativeResponse = list.get(0);
                        advert.setImageUrl(nativeResponse.d());
                        advert.setExtra(nativeResponse);
                        Message message = Message.obtain();
                        message.what = 1031;
                        message.obj = advert;
                        MessageCenter.dispatchLocally(message);
                    } else {
                        sendAdEmpty();
                        AdReportUtils.reportAdFail(advert.getAdvId(), advert);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    // This path does not check the activity, so the empty message and reports
                    // still go out after release.
                    sendAdEmpty();
                    AdReportUtils.reportAdFail(advert.getAdvId(), advert);
                    AdReportUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 1, nativeErrorCode.name());
                }
            };

            // The listener is handed over at construction, and the new object replaces the field
            // so that a later load or release can reach it.
            baiduFeedAd = new com.baidu.mobad.feeds.a_2(activity, sdkId, baiduFeedListener);
            com.baidu.mobad.feeds.d requestParameters = new com.baidu.mobad.feeds.d.a_2()
                    .c(1)
                    .a();
            baiduFeedAd.a(requestParameters);
        }
    }

    /**
     * Needs a handler registered in GlobalApp under the TTFeedsAdManager class name. If none is
     * registered, only a debug line is logged, and the load request has already been reported by
     * then.
     */
    private void loadTtFeedsManagerAd(final AdvertData advert) {
        String sdkId = AdvertManager.getAdValue(advert.getSdkId(), advert.getAdvId());
        if (sdkId.equals("")) {
            sdkId = activity.getString(R.string.ttsdk_bookshelf_mz_id);
        }
        if (!TextUtils.isEmpty(sdkId)) {
            AdReportUtils.reportLoadRequest(advert, sdkId, "默认");
            if (GlobalApp.getInstance().getHandlers().containsKey("com.ixretra.ttadsdk.TTFeedsAdManager")) {
                ttFeedsAdManager = (FeedsAdManager) GlobalApp.getInstance().getHandlers().get("com.ixretra.ttadsdk.TTFeedsAdManager");
                MzAdvFeedsCallBack listener = new MzAdvFeedsCallBack() {
                    @Override
                    public void onFeedLoad(TTFeedAd ad) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        // An ad without images counts as empty, because the first image's URL is
                        // needed for the advert.
                        if (ad == null || ad.getImageList() == null || ad.getImageList().size() == 0) {
                            sendAdEmpty();
                            AdReportUtils.reportAdFail(advert.getAdvId(), advert);
                            return;
                        }

                        advert.setImageUrl(ad.getImageList().get(0).getImageUrl());
                        // The extra is the manager rather than the loaded TTFeedAd, unlike
                        // loadTtFeedAd, which stores the ad itself.
                        advert.setExtra(ttFeedsAdManager);

                        Message message = Message.obtain();
                        message.what = 1031;
                        message.obj = advert;
                        MessageCenter.dispatchLocally(message);
                    }

                    @Override
                    public void onFeedError(int error, String message, boolean sendEmpty) {
                        Log.d("TTFeedAd", " utils onFeedAdLoad onError");
                        // Failure is always reported. Error 20001 is logged with status 3 and any
                        // other code with status 1; the empty message is posted only when the
                        // manager passes sendEmpty as true.
                        AdReportUtils.reportAdFail(advert.getAdvId(), advert);
                        if (20001 == error) {
                            AdReportUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 3, error + "");
                        } else {
                            AdReportUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 1, error + "");
                        }

                        if (sendEmpty) {
                            sendAdEmpty();
                        }
                    }

                    @Override
                    public void onFeedInfo(String adId) {

                    }

                    @Override
                    public void onFeedRelease() {
                        // Only the field is cleared; every call to this loader reads the handler
                        // from GlobalApp again.
                        ttFeedsAdManager = null;
                    }
                };
                // Asks for a 690 by 338 size, the same pair that loadTtFeedAd passes as its
                // accepted image size.
                ttFeedsAdManager.loadFeeds(activity, sdkId, 690, 338, listener);
            } else {
                Logger.debug(TAG, "class not init ");
            }
        }
    }

    /**
     * Loads through the TT SDK directly, creating a new TTAdNative on each call instead of using
     * the shared manager.
     */
    public void loadTtFeedAd(final AdvertData advert) {
        String sdkId = AdvertManager.getAdValue(advert.getSdkId(), advert.getAdvId());
        if (sdkId.equals("")) {
            sdkId = activity.getString(R.string.ttsdk_bookshelf_mz_id);
        }

        if (!TextUtils.isEmpty(sdkId)) {
            if (ttFeedAd != null) {
                ttFeedAd = null;
            }
            AdReportUtils.reportLoadRequest(advert, sdkId, "默认");

            AdSlot mAdSlot = new AdSlot.Builder().setAdCount(1).setCodeId(sdkId).setImageAcceptedSize(690, 338).build();
            ttAdNative = TTSdkUtil.getAdManager().createAdNative(activity);
            ttAdNative.loadFeedAd(mAdSlot, new TTAdNative.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    sendAdEmpty();
                    AdReportUtils.reportAdFail(advert.getAdvId(), advert);
                    AdReportUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 1, code + "");
                }

                @Override
                public void onFeedAdLoad(List<TTFeedAd> list) {
                    // Only the first ad is used. It must have at least one image, otherwise the
                    // result counts as empty and is reported as a failure.
                    if (list == null || list.isEmpty()) {
                        sendAdEmpty();
                        AdReportUtils.reportAdFail(advert.getAdvId(), advert);
                        return;

                    }
                    ttFeedAd = list.get(0);
                    if (ttFeedAd == null || ttFeedAd.getImageList() == null || ttFeedAd.getImageList().size() == 0) {
                        sendAdEmpty();
                        AdReportUtils.reportAdFail(advert.getAdvId(), advert);
                        return;
                    }

                    advert.setImageUrl(ttFeedAd.getImageList().get(0).getImageUrl());
                    advert.setExtra(ttFeedAd);

                    Message message = Message.obtain();
                    message.what = 1031;
                    message.obj = advert;
                    MessageCenter.dispatchLocally(message);
                }
            });
        }
    }

    /**
     * Both the app id and the placement id fall back to resources when AdvertManager returns empty
     * strings. There is no emptiness test after that, so the request is reported and loadAD is
     * called on every call.
     */
    private void loadGdtFeedAd(final AdvertData advert, final AdClickCallback callback) {
        String sdkId = AdvertManager.getAdValue(advert.getSdkId(), advert.getAdvId());
        // Holds the raw sdkId, not the resolved app id; onNoAD and onRenderFail use it in their
        // SDK-response logs.
        final String appId = advert.getSdkId();
        String mAppId = AdvertManager.getAdAppKey(advert.getSdkId());
        if (mAppId.equals("")) {
            mAppId = activity.getString(R.string.gdt_app_id);
        }
        if (sdkId.equals("")) {
            sdkId = activity.getString(R.string.gdt_bookshelf_mz_id);
        }
        Logger.info(TAG, "appid = " + mAppId + "; adId = " + sdkId + "; sdkId = " + advert.getSdkId() + "; advId = " + advert.getAdvId());
        AdReportUtils.reportLoadRequest(advert, sdkId, mAppId);

        // The width follows the container and the height follows the content.
        nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                mAppId, sdkId, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.d("NativeExpressAD", " GDT onNoAD");
                // Always posts the empty message. With an error object it logs the code and
                // message with status 2; without one it reports a failure and logs status 0.
                sendAdEmpty();
                if (adError != null) {
                    AdReportUtils.logSdkResponse(advert.getAdvId(), appId, 2, adError.getErrorCode() + ", " + adError.getErrorMsg());
                } else {
                    AdReportUtils.reportAdFail(advert.getAdvId(), advert);
                    AdReportUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 0, "sdkre:0");
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // The previous view is destroyed before the new list is checked, so this happens
                // even when the list turns out empty.
                if (null != nativeExpressAdView) {
                    nativeExpressAdView.destroy();
                }
                if (list == null || list.size() == 0) {
                    sendAdEmpty();
                    AdReportUtils.reportAdFail(advert.getAdvId(), advert);
                    return;
                }
                nativeExpressAdView = list.get(0);
                // The express view itself is the extra, and no image URL is set on this path.
                advert.setExtra(nativeExpressAdView);

                Message message = Message.obtain();
                message.what = 1031;
                message.obj = advert;
                MessageCenter.dispatchLocally(message);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                // A render failure is only logged; no empty message is posted.
                AdReportUtils.logSdkResponse(advert.getAdvId(), appId,
                        2, "0, sdkre:0");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // The show is reported on exposure rather than on load. The extra status-3 log is
                // written only when GlobalApp reports debug.
                AdReportUtils.reportAdShow(activity, advert.getAdvId(), advert);
                if (GlobalApp.getInstance().isDebug()) {
                    AdReportUtils.logSdkResponse(advert.getAdvId(), advert.getSdkId(), 3, null);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // Ads whose bound data has pattern type 2 are reported here as a click tagged
                // adType:VIDEO. Every other type is passed to the caller's callback instead.
                if (nativeExpressADView.getBoundData().getAdPatternType() != 2) {
                    callback.onAdClick(advert);
                } else {
                    AdReportUtils.reportAdClickWithParams(activity, advert.getAdvId(), advert,
                            new String[]{"adType:VIDEO"});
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

        nativeExpressAD.loadAD(1);
    }

    /**
     * Posts what 1032 with no payload through dispatch, the same channel showAd uses for non-SDK
     * adverts, not dispatchLocally.
     */
    private void sendAdEmpty() {
        Message message = Message.obtain();
        message.what = 1032;
        MessageCenter.dispatch(message);
    }

    /**
     * Clearing the activity makes the load callbacks that check it return early. Then the current
     * Baidu request and the last GDT view are released.
     */
    public void release() {
        activity = null;

        if (baiduFeedAd != null) {
            baiduFeedAd.a();
        }

        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
    }
}
