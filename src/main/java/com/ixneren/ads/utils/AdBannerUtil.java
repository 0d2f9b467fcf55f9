/*
 * Shows one rotating banner ad inside a caller-supplied layout, choosing a third-party SDK, a web
 * page or a self-served image from the AdvertData passed to showBanner. showBanner tears down
 * whatever was shown, resizes the container and dispatches on ad type and sdk id to a show method.
 * Each show method resolves its app and block ids, falling back to string resources, then requests
 * the ad and wires its callbacks. The success and failure paths call doShowSuccess or doShowFail,
 * which share the fail counter, the current id and a main-thread Handler with destroyBanner;
 * doLoadAd then asks AdvertManager.showOrRequestAdvert for the next ad, either at once or after a
 * delay. onPause, onPauseInList, onResume and destroy gate this loop through the isPaused flag.
 */
package com.ixneren.ads.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.core.listener.BannerAdListener;
import com.app.core.manager.AdManager;
import com.app.core.model.slot.BannerSlot;
import com.app.core.model.slot.TextBannerSlot;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.AdView;
import com.baidu.mobads.b_2;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdLoadListener;
import com.ixneren.ads.provider.IcliFactoryProvider;
import com.ixneren.ads.ttapi.TTAdData;
import com.ixneren.ads.ttapi.TTAdHelper;
import com.ixneren.ads.ttapi.TtApiListener;
import com.ixneren.ads.view.AdRelativeLayout;
import com.ixneren.ads.view.FeedsBannerView;
import com.ixneren.ads.view.GifView;
import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.ThemeUtil;
import com.ixneren.reader.ui.util.EarnMoneyReporter;
import com.ixneren.reader.ui.util.WebViewCallback;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.util.EarnMoneyUtil;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliFactory;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.MaterialAdapter;
import com.ly.adpoymer.interfaces.BannerListener;
import com.ly.adpoymer.manager.BannerManager;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Holds the state of one banner slot: the activity, the container views, at most one live object
 * per SDK kind, and the reload schedule. View work and the reload Handler run on the main thread,
 * and the DIAN_GUAN branch posts its content callback to the UI thread with runOnUiThread before
 * touching views.
 */
@SuppressLint("DefaultLocale")
public class AdBannerUtil {

    private static final String TAG = AdBannerUtil.class.getSimpleName();
    
    /**
     * Set to null by destroy. The WebView client, the TT_API result callback and the GIF download
     * callback check it before touching views.
     */
    private Activity mActivity;
    /**
     * Receives onAdLoaded from doShowSuccess, and onAdClosed when destroyBanner runs with needLoad
     * true; it may be null, and each use checks it.
     */
    private AdLoadListener mListener;
    
    //广告布局
    private RelativeLayout mMainLayout;
    /**
     * Inner container that every ad view is added to. Each branch replaces the previous ad by
     * calling removeAllViews here, and each branch that sets a click listener on it replaces the
     * earlier listener.
     */
    private AdRelativeLayout mImageLayout;
    /**
     * Only passed on to WebViewCallback.showGdtBanner in the GDT branch.
     */
    private ImageView mClosedLayout;
    /**
     * Shared MATCH_PARENT params used for most ad views. showBaidu adds ALIGN_PARENT_BOTTOM to
     * this same object, so that rule stays on for every view added with it afterwards.
     */
    private RelativeLayout.LayoutParams mAdLp;
    //第三方广告
    private BannerView mGdtBannerView;
    private FeedsBannerView mFeedsBannerView;
    private NativeAD mGdtNativeAd;
    private com.baidu.mobad.feeds.a_2 mBaiduNative;
    private AdView baiduAdView;
    private WebView mBaiduUrlWebView;
    private MaterialAdapter mMaterialAdapter;
    private com.fenvozo.ffmob.nativead.AdLoader mADXNativeAd;
    private BannerManager bannerManager;
    private AdManager iAdManager;

    //handler
    private Handler mHandler;
    /**
     * Delay in ms before the next ad after a success. showBanner sets it per ad from the carousel
     * time, with a floor of 30000, or 24 hours when no carousel time is given.
     */
    private long mRecyleTime = 30000;
    private String mAdvId;
    /**
     * Id of the ad on screen, passed to AdvertManager.showOrRequestAdvert. It is set in showBanner
     * and reset to -1 after a success, after the failure limit, and on resume.
     */
    private int mCurrId;
    /**
     * Consecutive failures since the last success. doShowFail retries at once while the count is
     * at most 6 and waits 30 s once it exceeds 6; each load-funnel report also carries this count.
     */
    private int mFailCount = 0;
    private long mRetryTime = 0;
    private String mPageId;
    /**
     * Set by onPause, onPauseInList and destroy, and cleared only by onResume. While it is set,
     * showBanner returns at once and neither doLoadAd nor loadAdRunnable requests anything.
     */
    private boolean isPaused = false;//用来确定应用是否在后台

    //广告位高
    private int mBannerHeight;
    /**
     * Screen width from NetworkUtil.getScreenSize().first. Together with mBannerHeight it sizes
     * the container in resetView and the TT slots.
     */
    private int mBannerWidth;

    /**
     * @param activity activity
     * @param adView   layout
     * @param type     广告位置
     * @param pageId   页码data
     * @param listener listener
     */
    public AdBannerUtil(Activity activity, View adView, String type, String pageId, AdLoadListener listener) {
        // adView may be null. The layout fields then stay null, and every later showBanner returns
        // before showing anything.
        this.mActivity = activity;
        this.mListener = listener;
        this.mAdvId = type;
        this.mPageId = pageId;
        this.mBannerHeight = mActivity.getResources().getDimensionPixelSize(R.dimen.banner_ad_height);
        mBannerWidth = NetworkUtil.getScreenSize().first;

        if (adView != null) {
            mMainLayout = (RelativeLayout) adView.findViewById(R.id.adv_plaque_layout);
            // The outer layout stays hidden until doShowSuccess makes it visible.
            mMainLayout.setVisibility(View.GONE);
            mImageLayout = (AdRelativeLayout) adView.findViewById(R.id.adv_plaque_view);
            mImageLayout.setBackgroundColor(Color.parseColor("#F7F7F7"));
            mClosedLayout = (ImageView) adView.findViewById(R.id.adv_plaque_closed_view);
        }

        mAdLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Handler on the main looper, so delayed reloads posted by doLoadAd run on the UI thread
        // whatever thread called it.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Replaces the listener for later success and close notifications; null is accepted and turns
     * them off.
     */
    public void setAdViewListener(AdLoadListener listener) {
        this.mListener = listener;
    }

    /**
     * Restores the default size before each ad: full screen width and banner_ad_height on the
     * outer layout, and the same height on the inner one. showBaidu enlarges both afterwards, and
     * this reset shrinks them back for the next ad. Both layouts must be non-null, which
     * showBanner checks before calling it.
     */
    private void resetView() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
        params.width = mBannerWidth;
        params.height = mBannerHeight;
        mMainLayout.requestLayout();

        params = (RelativeLayout.LayoutParams) mImageLayout.getLayoutParams();
        params.height = mBannerHeight;
        mImageLayout.requestLayout();
    }

    /**
     * 显示广告
     *
     * @param ad AdvertData
     */
    public void showBanner(AdvertData ad) {
        if (isPaused) {//在后台直接返回 不再请求和显示广告
            return;
        }

        // Runs before the guard checks. It releases the previous SDK objects, clears the container
        // and cancels any pending reload. With needLoad false it neither hides the outer layout
        // nor calls onAdClosed, so the layout keeps its current visibility while the next ad
        // loads.
        destroyBanner(false);
        // The guard also covers a finishing activity and a missing position id. These returns come
        // after the teardown above, so nothing is scheduled afterwards.
        if (mMainLayout == null || mImageLayout == null || mActivity == null || mActivity.isFinishing() || ad == null || TextUtils.isEmpty(mAdvId)) {
            return;
        }
        resetView();

        // An ad that the server marks invisible or in error is not retried soon. mFailCount is
        // forced to 7, so doShowFail takes its over-limit branch, resets the counter and schedules
        // the next request after 30 s.
        if (!ad.isVisiable() || ad.isError()) {
            destroyBanner(true);
            mFailCount = 7;
            doShowFail();
            return;
        }

        // Carousel time is in seconds. Examples: 10 gives 10000, which is raised to the 30000
        // floor; 45 gives 45000; 0 or a negative value gives 86400000, one day.
        mRecyleTime = ad.getCarouselTime() * 1000;
        if (mRecyleTime <= 0) {
            mRecyleTime = 24 * 60 * 60 * 1000;
        } else if (mRecyleTime < 30000) {
            mRecyleTime = 30000;
        }

        mCurrId = ad.getId();
        Logger.i(TAG, "showBanner AdvertData : " + ad.toString());

        // Type 4 dispatches on sdk id prefixes, and the order of the checks matters. "TT_API" also
        // matches "TT_API_02". "BAI_DU" is compared with equals, so "BAI_DU_FEEDS" falls through
        // to its own branch. An unknown id only tears down and closes the slot. The sdk id must be
        // non-null from here on.
        if (ad.getAdType() == 4) { //第三方SDK广告
            if ("GDT".equals(ad.getSdkId()) || (ad.getSdkId().startsWith("GDT_SDK"))) {
                showGDT(ad);
            } else if (ad.getSdkId().startsWith("GDT_FEED")) {
                showGDTFeeds(ad);
            } else if (ad.getSdkId().startsWith("TT_API")) {
                showTTApi(ad);
            } else if (ad.getSdkId().startsWith("DIAN_GUAN")) {
                showDianGuan(ad);
            } else if (ad.getSdkId().startsWith("TT_SDK")) {
                showTTSdk(ad);
            } else if (ad.getSdkId().startsWith("TT_FEED")) {
                showTTSdkFeeds(ad);
            } else if (ad.getSdkId().equals("BAI_DU")) {
                showBaidu(ad);
            } else if (ad.getSdkId().startsWith("BAI_DU_FEEDS")) {
                showBaiduFeeds(ad);
            } else if (ad.getSdkId().startsWith("LY_SDK")) {
                showLYSdk(ad);
            } else if (ad.getSdkId().startsWith("ADX_SDK")) {
                showADX(ad);
            } else {
                destroyBanner(true);
            }

        } else if (ad.getAdType() == 9) {
            // Type 9 handles only web-page ads whose sdk id starts with BAI_DU_URL.
            if (ad.getSdkId().startsWith("BAI_DU_URL")) {
                showBaiduUrl(ad);
            } else {
                destroyBanner(true);
            }
        } else {//自有广告
            // All remaining ad types go to showZT, which uses only the image url.
            showZT(ad);
        }
    }

    /**
     * Loads one native ad through the ADX AdLoader, offering styles 19 and 21, and renders the
     * style that comes back. The app id falls back to adx_appid and the block id to a per-position
     * resource. A position that is not listed keeps the value returned by AdvertManager.
     */
    private void showADX(final AdvertData ad) {
        String appId = AdvertManager.getAdAppKey(ad.getSdkId());
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (TextUtils.isEmpty(appId)) {
            appId = mActivity.getString(R.string.adx_appid);
        }
        if (TextUtils.isEmpty(blockId)) {
            if (ad.getAdvId().equals("GG-30")) {//阅读页
                blockId = mActivity.getString(R.string.adx_read_banner_id);
            } else if (ad.getAdvId().equals("GG-55")) {//赚钱模块
                blockId = mActivity.getString(R.string.adx_makemoney_banner_id);
            } else if (ad.getAdvId().equals("GG-14")) {//详情页
                blockId = mActivity.getString(R.string.adx_book_detail_banner_id);
            } else if (ad.getAdvId().equals("GG-17")) {//搜索顶部
                blockId = mActivity.getString(R.string.adx_search_top_banner_id);
            } else if (ad.getAdvId().equals("GG-40")) {//赚积分
                blockId = mActivity.getString(R.string.adx_EarnIntegral_banner_id);
            } else if (ad.getAdvId().equals("GG-6")) {//排行榜
                blockId = mActivity.getString(R.string.adx_board_top_banner_id);
            } else if (ad.getAdvId().equals("GG-3")) {//书架
                blockId = mActivity.getString(R.string.adx_book_shelf_banner_id);
            }
        }
        // Every SDK branch logs a load-funnel entry like this one before its request, with the
        // current fail count.
        AdReportUtils.reportLoadFunnel(ad, blockId, "默认", mFailCount);
        // The request extension travels in the activity intent under sdk_req_ext, keyed by block
        // id. For block id B the map holds B_tmids -> "19,21", which lists the two styles this
        // method can render.
        final HashMap<String, Object> map = new HashMap<>();
        map.put("" + blockId + "_tmids", "19,21");
        mActivity.getIntent().putExtra("sdk_req_ext", map);
        mADXNativeAd = new com.fenvozo.ffmob.nativead.AdLoader(mActivity, appId, blockId);
        mADXNativeAd.loadAd(new com.fenvozo.ffmob.nativead.AdLoadListener() {
            @Override
            public void onAdLoaded(com.fenvozo.ffmob.model.AdInfo adInfo) {
                if (null != adInfo) {
                    // Style 19 is drawn as a single image; style 21 and any other style use
                    // FeedsBannerView.
                    switch (adInfo.getStyleId()) {
                        case "19":
                            showADXStyle19(adInfo, ad);
                            break;
                        case "21":
                            showADXStyle21(adInfo, ad);
                            break;
                        default:
                            showADXStyle21(adInfo, ad);
                            break;
                    }
                } else {
                    // A load that returns no ad info is reported as errortype:2 and logged with
                    // response code 2.
                    sendReportEvent(ad, 0, "errortype:2", "sdkre:" + 0);
                    AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 2, "");
                }
            }

            @Override
            public void onAdFailed(int errorCode, String message) {
                // On SDK failure the error is reported as errortype:1, then doShowFail destroys
                // the slot and schedules a retry.
                sendReportEvent(ad, 0, "errortype:1", "sdkre:" + 0);
                AdReportUtils.logSdkResponse(mAdvId, ad.getSdkId(), 1, "");
                doShowFail();
            }
        });
    }

    /**
     * Shows a native ad as a FeedsBannerView. doShowSuccess runs first, before the view exists, so
     * the slot becomes visible and the carousel timer starts at this point. Exposure is reported
     * straight after the view is added.
     */
    private void showADXStyle21(final com.fenvozo.ffmob.model.AdInfo adInfo, final AdvertData ad) {
        doShowSuccess();
        mImageLayout.removeAllViews();
        mFeedsBannerView = new FeedsBannerView(adInfo, mAdvId);
        invalidate();
        mImageLayout.addView(mFeedsBannerView, mAdLp);
        mImageLayout.postInvalidate();
        adInfo.onExposure();
        sendReportEvent(ad, 1);
        // A click passes the event to the SDK with the activity and records it. It then replaces
        // the carousel timer with a reload 2000 ms later, so a fresh ad follows the click.
        mImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "mImageLayout onClick");
                adInfo.onClick(mActivity);
                AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                doLoadAd(2 * 1000);
            }
        });
    }
    /**
     * Shows the first image of the ad; when the image list is empty, a null url is passed to
     * ImageLoader. doShowSuccess runs now and again when the image finishes, and each call
     * restarts the carousel timer. Exposure and the show report wait for the bitmap.
     */
    private void showADXStyle19(final com.fenvozo.ffmob.model.AdInfo adInfo, final AdvertData ad) {
        doShowSuccess();
        mImageLayout.removeAllViews();
        ImageView imageView = new ImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        final String url;
        if (adInfo.getImageList() != null && adInfo.getImageList().size() > 0) {
            url = adInfo.getImageList().get(0);
        } else {
            url = null;
        }
        ImageLoader.getInstance().displayImage(url, imageView, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // A failed image counts as an ad failure. destroyBanner(true) closes the slot,
                // which also cancels the carousel timer set above.
                AdReportUtils.reportAdFail(mAdvId, ad);
                destroyBanner(true);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                adInfo.onExposure();
                AdReportUtils.reportAdShow(mActivity, mAdvId, ad);
                doShowSuccess();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        invalidate();
        mImageLayout.addView(imageView, mAdLp);
        mImageLayout.postInvalidate();
        mImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfo.onClick(mActivity);
                AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                doLoadAd(2 * 1000);
            }
        });
    }

    /**
     * Requests a banner from the LY BannerManager with mImageLayout passed in as its container.
     * The SDK draws the view, so this code only reacts to callbacks. The block id falls back to
     * lysdk_read_banner_id, and nothing is requested if that is also empty.
     */
    private void showLYSdk(final AdvertData ad) {
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (blockId.isEmpty()) {
            blockId = mActivity.getString(R.string.lysdk_read_banner_id);
        }
        if (TextUtils.isEmpty(blockId)) {
            return;
        }
        AdReportUtils.reportLoadFunnel(ad, blockId, "默认", mFailCount);
        bannerManager = BannerManager.getInstance(mActivity);
        bannerManager.requestAd(mActivity, blockId, new BannerListener() {
            @Override
            public void onAdClick(String s) {
                AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                doLoadAd(2 * 1000);
            }

            @Override
            public void onAdDisplay(String s) {
                sendReportEvent(ad, 1);
                if (GlobalApp.getInstance().isDebug()) {
                    AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 3, null);
                }
            }

            @Override
            public void onAdFailed(String s) {
                sendReportEvent(ad, 0, "errortype:1", "sdkre:" + s);
                AdReportUtils.logSdkResponse(mAdvId, ad.getSdkId(), 1, s);
                doShowFail();
            }

            @Override
            public void onAdClose(String s) {
                // A user close empties the slot and tries again after 30 s, not after the carousel
                // time.
                destroyBanner(true);
                doLoadAd(30 * 1000);
            }

            @Override
            public void onAdReady(String s) {
                // Readiness, not display, marks success and starts the carousel timer; onAdDisplay
                // only sends the show report.
                doShowSuccess();
            }
        }, mImageLayout, 1);
    }

    /**
     * Loads one native feed ad. Any earlier loader held in mBaiduNative gets a() and is dropped
     * first, because the field holds only one. The request goes out in the final
     * mBaiduNative.a(params) call, after the listener is attached.
     */
    private void showBaiduFeeds(final AdvertData ad) {
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (blockId.isEmpty()) {
            blockId = mActivity.getString(R.string.baidu_read_feed_banner_id);
        }
        if (!TextUtils.isEmpty(blockId)) {
            if (mBaiduNative != null) {
                mBaiduNative.a();
                mBaiduNative = null;
            }
            AdReportUtils.reportLoadFunnel(ad, blockId, "默认", mFailCount);
            mBaiduNative = new com.baidu.mobad.feeds.a_2(mActivity, blockId, new com.baidu.mobad.feeds.a_2.b() {
                @Override
                public void onNativeLoad(final List<NativeResponse> responses) {
                    if (responses != null && !responses.isEmpty()) {
                        Logger.i(TAG, "BaiduNative NativeResponse initFeedsBanner onADLoaded:" + responses.size());
                        final NativeResponse nativeResponse = responses.get(0);
                        // Only the first response is used. When its a(mActivity) check returns
                        // false, the response is reported as errortype:2 and nothing is shown.
                        if (!nativeResponse.a(mActivity)) {
                            sendReportEvent(ad, 0, "errortype:2", "sdkre:" + 0);
                            return;
                        }
                        doShowSuccess();

                        mImageLayout.removeAllViews();
                        mFeedsBannerView = new FeedsBannerView(nativeResponse, mAdvId);
                        invalidate();
                        mImageLayout.addView(mFeedsBannerView, mAdLp);
                        mImageLayout.postInvalidate();

                        // The response is given the container after the view is added, and only
                        // then is the show reported.
                        nativeResponse.a(mImageLayout);
                        sendReportEvent(ad, 1);
                        mImageLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.d(TAG, "mImageLayout onClick");
                                nativeResponse.b(v);
                                AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                                doLoadAd(2 * 1000);
                            }
                        });
                    } else {
                        Logger.e(TAG, "BaiduNative NativeResponse initFeedsBanner onADLoaded is empty");
                        sendReportEvent(ad, 0, "errortype:2", "sdkre:" + 0);
                        AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 2, "");
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode code) {
                    // A failure logs the error code name and retries through doShowFail.
                    AdReportUtils.logSdkResponse(mAdvId, ad.getSdkId(), 1, code.name());
                    doShowFail();
                }

            });
            com.baidu.mobad.feeds.d params = new com.baidu.mobad.feeds.d.a_2()
                    .c(1).a();
            mBaiduNative.a(params);
        }
    }

    /**
     * Shows a banner AdView. The block id falls back to the book-detail resource for GG-14 and to
     * the reading resource otherwise. Both layouts are resized here to banner_ad_baidu_height,
     * after resetView ran in showBanner, so this height lasts only until the next showBanner.
     */
    private void showBaidu(final AdvertData ad) {
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (blockId.isEmpty()) {
            if ("GG-14".equals(mAdvId)) { // 详情页
                blockId = mActivity.getString(R.string.baidu_book_detail_banner_id);
            } else {
                blockId = mActivity.getString(R.string.baidu_read_banner_id);
            }
        }
        if (!TextUtils.isEmpty(blockId)) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
            params.width = NetworkUtil.getScreenSize().first;
            params.height = mActivity.getResources().getDimensionPixelSize(R.dimen.banner_ad_baidu_height);
            mMainLayout.requestLayout();

            params = (RelativeLayout.LayoutParams) mImageLayout.getLayoutParams();
            params.height = mActivity.getResources().getDimensionPixelSize(R.dimen.banner_ad_baidu_height);
            mImageLayout.requestLayout();

            AdReportUtils.reportLoadFunnel(ad, blockId, "默认", mFailCount);
            // Success is marked in onAdShow, not in onAdReady. A close empties the slot and
            // retries after 30 s.
            baiduAdView = new AdView(mActivity, blockId);
            baiduAdView.setListener(new b_2() {
                @Override
                public void onAdReady(AdView adView) {
                }

                @Override
                public void onAdShow(JSONObject jsonObject) {
                    doShowSuccess();
                    sendReportEvent(ad, 1);
                    if (GlobalApp.getInstance().isDebug()) {
                        AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 3, null);
                    }
                }

                @Override
                public void onAdClick(JSONObject jsonObject) {
                    AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                    doLoadAd(2 * 1000);
                }

                @Override
                public void onAdFailed(String s) {
                    sendReportEvent(ad, 0, "errortype:1", "sdkre:" + s);
                    AdReportUtils.logSdkResponse(mAdvId, ad.getSdkId(), 1, s);
                    doShowFail();
                }

                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdClose(JSONObject jsonObject) {
                    destroyBanner(true);
                    doLoadAd(30 * 1000);
                }
            });

            // Pins the AdView to the bottom of the inner layout. The view is added right away, and
            // the results come back through the listener above.
            mAdLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            mImageLayout.removeAllViews();
            invalidate();
            mImageLayout.addView(baiduAdView, mAdLp);
            mImageLayout.postInvalidate();

        }
    }

    /**
     * Shows a web-page ad in a WebView. Without a configured block id only GG-30 has a fallback,
     * so other positions request nothing. Success and the show report are sent right after
     * loadUrl, before the page finishes.
     */
    private void showBaiduUrl(final AdvertData ad) {
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (TextUtils.isEmpty(blockId) && TextUtils.equals("GG-30", mAdvId)) { // URL类型只针对阅读页
            blockId = mActivity.getString(R.string.baidu_url_read_banner_id);
        }

        if (!TextUtils.isEmpty(blockId)) {
            AdReportUtils.reportLoadFunnel(ad, blockId, "默认", mFailCount);

            // The destroyBanner call in showBanner destroys and nulls this WebView before each
            // dispatch, so a new one is built on every show.
            if (mBaiduUrlWebView == null) {
                mBaiduUrlWebView = new WebView(mActivity);
                mBaiduUrlWebView.getSettings().setJavaScriptEnabled(true);
                mBaiduUrlWebView.setBackgroundColor(Color.parseColor("#ffffff"));
                mBaiduUrlWebView.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Once the activity is gone, navigation falls back to the default
                        // WebViewClient handling.
                        if (mActivity == null || mActivity.isFinishing()) {
                            return super.shouldOverrideUrlLoading(view, url);
                        } else {
                            // The tag makes each page load count at most one click. It is null
                            // after loadUrl, set to true on the first navigation, and later
                            // navigations skip the report. That first navigation also schedules a
                            // reload in 2 s and opens StartNewWebActivity with the url.
                            if (mBaiduUrlWebView.getTag() == null) {
                                mBaiduUrlWebView.setTag(true);
                                Logger.i(TAG, "BaiduUrl 广告被点击");
                                AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                                doLoadAd(2 * 1000);

                                Intent intent = new Intent(mActivity, StartNewWebActivity.class);
                                intent.putExtra("url", url);
                                mActivity.startActivity(intent);
                            }
                            // Returning false lets the WebView load the url itself as well.
                            return false;
                        }
                    }
                });
            }
            mImageLayout.removeAllViews();
            // Uses WRAP_CONTENT height, aligned to the bottom and centred horizontally, instead of
            // the shared mAdLp.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            invalidate();
            mImageLayout.addView(mBaiduUrlWebView, lp);

            // For quote url Q and block id B the request is Q&source_id=B. Night mode appends the
            // fc and fontcolor parameters, which is why handleNightStyleChanged requests again.
            String url = ad.getQuoteUrl() + "&source_id=" +  blockId;
            if(ThemeUtil.isNightMode()) {
                url = url + "&fc=$888888&fontcolor=$888888";
            }
            mBaiduUrlWebView.loadUrl(url);
            mBaiduUrlWebView.setTag(null);
            doShowSuccess();
            sendReportEvent(ad, 1);
            if (GlobalApp.getInstance().isDebug()) {
                AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 3, null);
            }
        }
    }

    /**
     * Shows a feed ad through the AdManager registered in GlobalApp's handlers under the
     * TTAdManager class name. Without that entry, or without a block id, nothing is requested. The
     * slot carries both layouts, and the manager works with those containers.
     */
    private void showTTSdkFeeds(final AdvertData ad) {
        Logger.i(TAG, "请求头条信息流");
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (blockId.isEmpty()) {
            if ("GG-14".equals(mAdvId)) {
                blockId = mActivity.getString(R.string.ttsdk_feed_book_detail_banner_id);
            } else {
                blockId = mActivity.getString(R.string.ttsdk_feed_read_banner_id);
            }
        }

        if ((TextUtils.isEmpty(blockId)) || !(GlobalApp.getInstance().getHandlers().containsKey("com.ixretra.ttadsdk.TTAdManager"))) {
            return;
        }
        Object handler = GlobalApp.getInstance().getHandlers().get("com.ixretra.ttadsdk.TTAdManager");
        iAdManager = (AdManager) handler;
        AdReportUtils.reportLoadFunnel(ad, blockId, "默认", mFailCount);
        TextBannerSlot slot = creatTTFeedsAdEntity(blockId);
        
        // In this listener, onAdLoadFailed is the callback that marks success and reports the
        // show, and onAdLoaded records a click and reloads after 2 s. onAdError is the failure
        // path, and onAdClosed does nothing.
        iAdManager.showAd(slot, new BannerAdListener() {
            @Override
            public void onAdLoadFailed(int code, String message) {
                doShowSuccess();
                invalidate();
                sendReportEvent(ad, 1);
            }

            @Override
            public void onAdShown() {
                if (GlobalApp.getInstance().isDebug()) {
                    AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 3, null);
                }
            }

            @Override
            public void onAdError(int code, String message, String errorCode) {
                sendReportEvent(ad, 0, message, errorCode);
                AdReportUtils.logSdkResponse(mAdvId, ad.getSdkId(), 1, message);
                doShowFail();
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded(String adId) {
                AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                doLoadAd(2 * 1000);
            }
        });
    }
    
    /**
     * Builds the feed slot from the activity, the block id, the outer and inner layouts, the
     * banner size, and the position id as the title.
     */
    private TextBannerSlot creatTTFeedsAdEntity(String adId) {
        TextBannerSlot entity = new TextBannerSlot();
        entity.setActivity(mActivity);
        entity.setCodeId(adId);
        entity.setContainer(mMainLayout);
        entity.setSubContainer(mImageLayout);
        entity.setHeight(mBannerHeight);
        entity.setWidth(mBannerWidth);
        entity.setTitle(mAdvId);
        return entity;
    }
    
    /**
     * Same fields as creatTTFeedsAdEntity, but as a BannerSlot, for showTTSdk.
     */
    private BannerSlot creatTTAdEntity(String adId) {
        BannerSlot entity = new BannerSlot();
        entity.setActivity(mActivity);
        entity.setCodeId(adId);
        entity.setContainer(mMainLayout);
        entity.setSubContainer(mImageLayout);
        entity.setHeight(mBannerHeight);
        entity.setWidth(mBannerWidth);
        entity.setTitle(mAdvId);
        return entity;
    }

    /**
     * Banner counterpart of showTTSdkFeeds. Only GG-30 and GG-3 have fallback block ids, so other
     * positions need an id from AdvertManager.
     */
    private void showTTSdk(final AdvertData ad) {
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (blockId.isEmpty()) {
            if ("GG-30".equals(ad.getAdvId())) {
                blockId = mActivity.getString(R.string.ttsdk_read_banner_id);
            } else if ("GG-3".equals(ad.getAdvId())) {
                blockId = mActivity.getString(R.string.ttsdk_shelf_banner_id);
            }
        }
        //容错
        if (blockId == null) {
            return;
        }

        if ((TextUtils.isEmpty(blockId)) || !(GlobalApp.getInstance().getHandlers().containsKey("com.ixretra.ttadsdk.TTAdManager"))) {
            return;
        }
        
        Object handler = GlobalApp.getInstance().getHandlers().get("com.ixretra.ttadsdk.TTAdManager");
        iAdManager = (AdManager) handler;
        BannerSlot slot = creatTTAdEntity(blockId);
        
        AdReportUtils.reportLoadFunnel(ad, blockId, "默认", mFailCount);
        // Callback roles match showTTSdkFeeds, except that a close here empties the slot and
        // reloads after 2 s.
        iAdManager.showAd(slot, new BannerAdListener() {
            @Override
            public void onAdLoadFailed(int code, String message) {
                doShowSuccess();
                invalidate();
                sendReportEvent(ad, 1);
            }

            @Override
            public void onAdShown() {
                if (GlobalApp.getInstance().isDebug()) {
                    AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 3, null);
                }
            }

            @Override
            public void onAdError(int errorCode, String errorMessage, String extra) {
                sendReportEvent(ad, 0, errorMessage, extra);
                AdReportUtils.logSdkResponse(mAdvId, ad.getSdkId(), 1, errorMessage);
                doShowFail();
            }

            @Override
            public void onAdLoaded(String s) {
                AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                doLoadAd(2 * 1000);
            }

            @Override
            public void onAdClosed() {
                destroyBanner(true);
                doLoadAd(2 * 1000);
            }
        });

    }


    /**
     * Requests one ad from the ICliFactory held by IcliFactoryProvider; with no factory, nothing
     * happens. For GG-30 the fallback block id depends on the sdk id: DIAN_GUAN_2 and DIAN_GUAN_3
     * get their own resources, and any other id uses the first. Every other position uses
     * dg_banner_id.
     */
    private void showDianGuan(final AdvertData ad) {
        ICliFactory mFactory = IcliFactoryProvider.getFactory(mActivity);
        if (mFactory == null) return;
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (blockId.isEmpty()) {
            if ("GG-30".equals(mAdvId)) {
                if ("DIAN_GUAN".equals(ad.getSdkId())) {
                    blockId = mActivity.getString(R.string.dg_read_banner_new_id);
                } else if ("DIAN_GUAN_2".equals(ad.getSdkId())) {
                    blockId = mActivity.getString(R.string.dg_read_banner_new_id_2);
                } else if ("DIAN_GUAN_3".equals(ad.getSdkId())) {
                    blockId = mActivity.getString(R.string.dg_read_banner_new_id_3);
                } else {
                    blockId = mActivity.getString(R.string.dg_read_banner_new_id);
                }
            } else {
                blockId = mActivity.getString(R.string.dg_banner_id);
            }
        }
        if (!TextUtils.isEmpty(blockId)) {
            AdReportUtils.reportLoadFunnel(ad, blockId, "默认", mFailCount);
            final AdRequest request = mFactory.getADRequest();
            request.bindAdContentListener(new ICliUtils.AdContentListener() {
                @Override
                public void onContentDelivered(final ICliBundle bundle) {
                    // The result is posted to the UI thread before any view work. If the activity
                    // is already finishing, the content is dropped and nothing is reported.
                    if (mActivity != null && !mActivity.isFinishing()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != bundle) {
                                    Logger.w(TAG, "DianGuan Delivered:" + bundle.lastError + "     " + bundle.DataContent);
                                    // An empty lastError means the content can be used; otherwise
                                    // the error string is reported as errortype:1. A null bundle
                                    // counts as errortype:2.
                                    if (TextUtils.isEmpty(bundle.lastError)) {
                                        mMaterialAdapter = new MaterialAdapter(bundle);
                                        addDianGuanView(ad, request, bundle);
                                    } else {
                                        doShowFail();
                                        sendReportEvent(ad, 0, "errortype:1", "sdkre:" + bundle.lastError);
                                        AdReportUtils.logSdkResponse(mAdvId, ad.getSdkId(), 1, bundle.lastError);
                                    }
                                } else {
                                    doShowFail();
                                    AdReportUtils.logSdkResponse(mAdvId, ad.getSdkId(), 1, null);
                                    sendReportEvent(ad, 0, "errortype:2", "sdkre:" + 0);
                                }
                            }
                        });
                    }
                }
            });
            // The request is issued after the listener is bound, with the banner height followed
            // by the width.
            request.InvokeADV(blockId, 1, mBannerHeight, mBannerWidth);
        }
    }

    /**
     * Renders delivered content. Only DataType 1 with at least one image url is accepted, and
     * anything else fails as errortype:3. DataContent 1 or 3 becomes a FeedsBannerView, and 2
     * becomes a plain image of the first url. Any other value adds no view and calls neither
     * doShowSuccess nor doShowFail.
     */
    private void addDianGuanView(final AdvertData ad, final AdRequest request, final ICliBundle bundle) {
        if (bundle.DataType != 1 || bundle.bmpurlarr == null || bundle.bmpurlarr.length < 1) {
            doShowFail();
            sendReportEvent(ad, 0, "errortype:3", "sdkre:" + 0);
            AdReportUtils.reportAdFail(mAdvId, ad);
            return;
        }
        View dgView = null;
        if (bundle.DataContent == 1 || bundle.DataContent == 3) {
            mFeedsBannerView = new FeedsBannerView(bundle, mAdvId);
            dgView = mFeedsBannerView;
        } else if (bundle.DataContent == 2) {
            ImageView imageView = new ImageView(mActivity);
            dgView = imageView;
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageLoader.getInstance().displayImage(bundle.bmpurlarr[0], imageView);
        }

        if (dgView != null) {
            // The show is reported through the MaterialAdapter built in showDianGuan before the
            // view is added. Clicks go through the same adapter, together with the inner layout.
            mMaterialAdapter.onShowedReport();
            sendReportEvent(ad, 1);
            mImageLayout.removeAllViews();
            invalidate();
            mImageLayout.addView(dgView, mAdLp);

            mImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMaterialAdapter.doClick(mImageLayout);
                    AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                    // The earn description is DIANGUAN_ followed by the first image url.
                    doEarnIntegral("DIANGUAN_" + bundle.bmpurlarr[0]);
                    doLoadAd(2 * 1000);
                }
            });
            doShowSuccess();
        }
    }

    /**
     * Requests one ad through the TTAdHelper API and shows its image. countType depends on the
     * position: 2 for GG-30, GG-40 and GG-56, 3 for GG-45 and GG-57 to GG-61, and 1 for the rest;
     * it is passed on to requestAd. Fallback block ids exist for TT_API at any position, and for
     * TT_API_02 and TT_API_03 only at GG-30.
     */
    private void showTTApi(final AdvertData ad) {
        final int countType;
        if ("GG-30".equals(mAdvId) || "GG-40".equals(mAdvId) || "GG-56".equals(mAdvId)) {
            countType = 2;
        }
        else if ("GG-45".equals(mAdvId) || "GG-57".equals(mAdvId) || "GG-58".equals(mAdvId) || "GG-59".equals(mAdvId) ||
                "GG-60".equals(mAdvId) || "GG-61".equals(mAdvId)) {
            countType = 3;
        } else {
            countType = 1; //其他页
        }
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        String appId = AdvertManager.getAdAppKey(ad.getSdkId());
        if (appId.isEmpty()) {
            appId = mActivity.getString(R.string.tt_app_id);
        }
        if (blockId.isEmpty()) {
            if ("TT_API".equals(ad.getSdkId())) {
                if ("GG-3".equals(mAdvId)) {
                    blockId = mActivity.getString(R.string.tt_shelf_banner_id);
                } else if ("GG-30".equals(mAdvId)) {
                    blockId = mActivity.getString(R.string.tt_read_banner_id);
                } else {
                    blockId = mActivity.getString(R.string.tt_banner_id);
                }
            } else if ("TT_API_02".equals(ad.getSdkId())) {
                if ("GG-30".equals(mAdvId)) {
                    blockId = mActivity.getString(R.string.tt02_read_banner_id);
                }
            } else if ("TT_API_03".equals(ad.getSdkId())) {
                if ("GG-30".equals(mAdvId)) {
                    blockId = mActivity.getString(R.string.tt03_read_banner_id);
                }
            }
        }
        // A request needs both a block id and an app id.
        if (TextUtils.isEmpty(blockId) || TextUtils.isEmpty(appId)) {
            return;
        }
        AdReportUtils.reportLoadFunnel(ad, blockId, appId, mFailCount);
        TTAdHelper.requestAd(blockId, appId, countType, new TtApiListener() {
            @Override
            public void onResult(final TTAdData data, final int errId) {
                // A result that arrives after the activity has finished is ignored.
                if (mActivity == null || mActivity.isFinishing()) {
                    return;
                }

                // No data or no images counts as a failure. errId 20001 is reported as
                // errortype:3, and any other id as errortype:1.
                if (data == null || data.getImageList() == null || data.getImageList().isEmpty()) {
                    doShowFail();
                    if (20001 == errId) {
                        sendReportEvent(ad, 0, "errortype:3", "sdkre:" + errId);
                    } else {
                        sendReportEvent(ad, 0, "errortype:1", "sdkre:" + errId);
                    }
                    AdReportUtils.logSdkResponse(mAdvId, ad.getSdkId(), 1, "" + errId);
                    return;
                }


                // Reuses an ImageView with id banner_ad_image_view if the container has one;
                // otherwise a new full-size one is added.
                ImageView imageView = (ImageView) mImageLayout.findViewById(R.id.banner_ad_image_view);
                if (imageView == null) {
                    imageView = new ImageView(mActivity);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    invalidate();
                    mImageLayout.addView(imageView, mAdLp);
                }
                String imageUrl = data.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    // Show urls are reported as soon as an image url exists, before the bitmap
                    // loads. The show report and doShowSuccess wait for the image.
                    TTAdHelper.reportShown(data.getShowUrls());
                    if (GlobalApp.getInstance().isDebug()) {
                        AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 3, null);
                    }
                    ImageLoader.getInstance().displayImage(imageUrl, imageView, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            sendReportEvent(ad, 0, "errortype:1", "sdkre:" + errId);
                            doShowFail();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            sendReportEvent(ad, 1);
                            doShowSuccess();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TTAdHelper.handleClick(mActivity, data);
                            AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                            // The earn description is TT_Api_ followed by the ad id; for example,
                            // id 42 gives TT_Api_42.
                            doEarnIntegral("TT_Api_" + data.getId());
                            doLoadAd(2 * 1000);
                        }
                    });
                } else {
                    doShowFail();
                    if (20001 == errId) {
                        sendReportEvent(ad, 0, "errortype:3", "sdkre:" + errId);
                    } else {
                        sendReportEvent(ad, 0, "errortype:1", "sdkre:" + errId);
                    }
                }
            }
        });
    }

    /**
     * Loads one native ad with loadAD(1) and draws it as a FeedsBannerView. The app id falls back
     * to gdt_app_id. The block id falls back to a shelf resource for GG-3 and GG-4, a reading
     * resource for GG-30, a book-detail resource for GG-14, and a general one otherwise.
     */
    private void showGDTFeeds(final AdvertData ad) {
        String appId = AdvertManager.getAdAppKey(ad.getSdkId());
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (appId.isEmpty()) {
            appId = mActivity.getString(R.string.gdt_app_id);
        }
        if (blockId.isEmpty()) {
            if ("GG-3".equals(mAdvId) || "GG-4".equals(mAdvId)) {
                blockId = mActivity.getString(R.string.gdt_shelf_feeds_banner_id);
            } else if ("GG-30".equals(mAdvId)) {
                blockId = mActivity.getString(R.string.gdt_read_feeds_banner_id);
            } else if ("GG-14".equals(mAdvId)) {
            	blockId = mActivity.getString(R.string.gdt_book_detail_feeds_banner_id);
            } else {
                blockId = mActivity.getString(R.string.gdt_feeds_banner_id);
            }
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(blockId)) {
            return;
        }
        AdReportUtils.reportLoadFunnel(ad, blockId, appId, mFailCount);

        mGdtNativeAd = new NativeAD(mActivity, appId, blockId, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> nativeADDataRefs) {
                if (nativeADDataRefs != null && !nativeADDataRefs.isEmpty()) {
                    Logger.i(TAG, "GDT NativeAD initFeedsBanner onADLoaded:" + nativeADDataRefs.size());

                    // Only the first ad is used, and success is marked before the view is built.
                    final NativeADDataRef adDataRef = nativeADDataRefs.get(0);
                    doShowSuccess();
                    mImageLayout.removeAllViews();
                    Logger.d("AdBannerUtil", "url: " + adDataRef.getIconUrl());
                    Logger.d("AdBannerUtil", "title: " + adDataRef.getTitle());
                    Logger.d("AdBannerUtil", "des: " + adDataRef.getDesc());

                    mFeedsBannerView = new FeedsBannerView(adDataRef, mAdvId);
                    invalidate();
                    mImageLayout.addView(mFeedsBannerView, mAdLp);
                    mImageLayout.postInvalidate();
                    // Exposure is reported against the container after the view is added, and then
                    // the show is recorded.
                    adDataRef.onExposured(mImageLayout);
                    sendReportEvent(ad, 1);
                    mImageLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            adDataRef.onClicked(v);
                            AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                            doEarnIntegral(adDataRef.getIconUrl());
                            doLoadAd(2 * 1000);
                        }
                    });
                } else {
                    Logger.e(TAG, "GDT NativeAD initFeedsBanner onADLoaded empty");
                    doShowFail();
                    sendReportEvent(ad, 0, "errortype:2", "sdkre:" + 0);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adError != null) {
                    // Error 5004 is reported as errortype:3 and any other code as errortype:1; a
                    // null error is reported as errortype:1 with code 0. Every case ends in
                    // doShowFail.
                    if (5004 == adError.getErrorCode()) {
                        sendReportEvent(ad, 0, "errortype:3", "sdkre:" + adError.getErrorCode());
                    } else {
                        sendReportEvent(ad, 0, "errortype:1", "sdkre:" + adError.getErrorCode());
                    }
                    Logger.e(TAG, String.format(mAdvId + " showGDTFeeds, error code: %d, error msg: %s",
                            adError.getErrorCode(), adError.getErrorMsg()));
                    AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 2, adError.getErrorCode() + ", " + adError.getErrorMsg());
                } else {
                    sendReportEvent(ad, 0, "errortype:1", "sdkre:" + 0);
                }
                doShowFail();
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                Logger.i(TAG, "GDT NativeAD initFeedsBanner onADStatusChanged");
            }

            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                if (adError != null) {
                    Logger.e(TAG, String.format(mAdvId + " showGDTFeeds, error code: %d, error msg: %s",
                            adError.getErrorCode(), adError.getErrorMsg()));
                    AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 1, adError.getErrorCode() + ", " + adError.getErrorMsg());
                }

                // Errors on a single ad also fail the slot; the code sent is 0 when no error
                // object is given.
                doShowFail();
                sendReportEvent(ad, 0, "errortype:1", "sdkre:" + (adError != null ? adError.getErrorCode() : 0));
            }
        });
        mGdtNativeAd.loadAD(1);
    }

    /**
     * Shows a banner view. If the ad has no carousel time, the view gets a refresh of 30 and this
     * class's own timer falls back to one day. Otherwise the refresh is set to 0, and the carousel
     * time drives rotation through doShowSuccess.
     */
    private void showGDT(final AdvertData ad) {
        String appId = AdvertManager.getAdAppKey(ad.getSdkId());
        String blockId = AdvertManager.getAdValue(ad.getSdkId(), ad.getAdvId());
        if (appId.isEmpty()) {
            appId = mActivity.getString(R.string.gdt_app_id);
        }
        if (blockId.isEmpty()) {
            blockId = mActivity.getString(R.string.gdt_banner_id);
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(blockId)) {
            return;
        }
        AdReportUtils.reportLoadFunnel(ad, blockId, appId, mFailCount);
        mGdtBannerView = new BannerView(mActivity, ADSize.BANNER, appId, blockId);
        mGdtBannerView.setRefresh(ad.getCarouselTime() <= 0 ? 30 : 0);
        mGdtBannerView.setADListener(new BannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                if (adError != null) {
                    if (5004 == adError.getErrorCode()) {
                        sendReportEvent(ad, 0, "errortype:3", "sdkre:" + adError.getErrorCode());
                    } else {
                        sendReportEvent(ad, 0, "errortype:1", "sdkre:" + adError.getErrorCode());
                    }
                    Logger.e(TAG, String.format(mAdvId + " showGDT, error code: %d, error msg: %s",
                            adError.getErrorCode(), adError.getErrorMsg()));
                    AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 2, adError.getErrorCode() + ", " + adError.getErrorMsg());
                } else {
                    sendReportEvent(ad, 0, "errortype:1", "sdkre:" + 0);
                }
                doShowFail();
            }

            @Override
            public void onADReceiv() {
                Logger.i(TAG, "GDTUtils initBanner onADReceiv ");

                doShowSuccess();
                // The view is passed to WebViewCallback.showGdtBanner, together with the close
                // view, only while mGdtBannerView is still set; otherwise errortype:2 is reported.
                if (mGdtBannerView != null) {
                    WebViewCallback.getInstance().showGdtBanner(mImageLayout, mClosedLayout, mGdtBannerView, false);
                    sendReportEvent(ad, 1);
                } else {
                    sendReportEvent(ad, 0, "errortype:2", "sdkre:" + 0);
                }
            }

            @Override
            public void onADExposure() {
                Logger.i(TAG, "GDTUtils initBanner onADExposure ");

                if (GlobalApp.getInstance().isDebug()) {
                    AdReportUtils.logSdkResponse(ad.getAdvId(), ad.getSdkId(), 3, null);
                }
            }

            @Override
            public void onADClosed() {
                Logger.i(TAG, "GDTUtils initBanner onADClosed ");
            }

            @Override
            public void onADClicked() {
                Logger.i(TAG, "GDTUtils initBanner onADClicked ");

                if (mActivity != null) {
                    AdReportUtils.reportAdClick(mActivity, mAdvId, ad);
                    // The earn description is the sdk id plus a random digit from 0 to 4; for
                    // example, GDT3.
                    doEarnIntegral(ad.getSdkId() + new Random().nextInt(5));
                    doLoadAd(2 * 1000);
                }
            }

            @Override
            public void onADLeftApplication() {
                Logger.i(TAG, "GDTUtils initBanner onADLeftApplication ");

            }

            @Override
            public void onADOpenOverlay() {
                Logger.i(TAG, "GDTUtils initBanner onADOpenOverlay ");

            }

            @Override
            public void onADCloseOverlay() {
                Logger.i(TAG, "GDTUtils initBanner onADCloseOverlay ");

            }
        });
        // The view is added with WRAP_CONTENT height before loadAD is called.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        invalidate();
        mImageLayout.addView(mGdtBannerView, layoutParams);
        mGdtBannerView.loadAD();
    }

    /**
     * Shows a self-served ad from its image url; an empty url shows nothing. A GIF is played from
     * the cache, after downloading it first if it is not cached; other images go through
     * ImageLoader. Clicks go to AdActionRouter.handleAdDisplayed and reload after 2 s.
     */
    private void showZT(final AdvertData ad) {
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            if (BookFileChecker.isGifFile(ad.getImageUrl())) {
                // A cached GIF is shown at once and counted as a success before the movie is
                // decoded and set.
                if (BookFileChecker.isGifCached(ad.getImageUrl())) {
                    GifView gifView = new GifView(mActivity);
                    invalidate();
                    mImageLayout.removeAllViews();
                    mImageLayout.addView(gifView, mAdLp);
                    mImageLayout.postInvalidate();
                    doShowSuccess();
                    // 数据上报
                    AdReportUtils.reportAdShow(mActivity, mAdvId, ad);

                    gifView.setMovie(BookFileChecker.decodeGifMovie(ad.getImageUrl()));
                    gifView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdActionRouter.handleAdDisplayed(mActivity, ad, null);

                            doLoadAd(2 * 1000);
                        }
                    });
                } else {
                    AdvertManager.queueGifDownload(ad.getImageUrl(), new AdvertManager.DownloadCallback() {
                        @Override
                        public void onGifDownloaded(String url, boolean success) {
                            // The download can finish after destroy or a pause, in which case the
                            // result is dropped.
                            if (mActivity == null || isPaused) {
                                return;
                            }
                            if (success) {
                                GifView gifView = new GifView(mActivity);
                                invalidate();
                                mImageLayout.removeAllViews();
                                mImageLayout.addView(gifView, mAdLp);
                                mImageLayout.postInvalidate();
                                // 数据上报
                                AdReportUtils.reportAdShow(mActivity, mAdvId, ad);
                                doShowSuccess();

                                gifView.setMovie(BookFileChecker.decodeGifMovie(ad.getImageUrl()));
                                gifView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AdActionRouter.handleAdDisplayed(mActivity, ad, null);

                                        doLoadAd(2 * 1000);
                                    }
                                });
                            } else {
                                // A failed download closes the slot.
                                destroyBanner(true);
                            }
                        }
                    });
                }
            } else {
                // The ImageView is added before the bitmap arrives. Success and the show report
                // wait for onLoadingComplete, and a failure closes the slot.
                ImageView imageView = new ImageView(mActivity);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                ImageLoader.getInstance().displayImage(ad.getImageUrl(), imageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        AdReportUtils.reportAdFail(mAdvId, ad);
                        destroyBanner(true);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // 数据上报
                        AdReportUtils.reportAdShow(mActivity, mAdvId, ad);
                        doShowSuccess();
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                invalidate();
                mImageLayout.addView(imageView, mAdLp);
                mImageLayout.postInvalidate();
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AdActionRouter.handleAdDisplayed(mActivity, ad, null);

                        doLoadAd(2 * 1000);
                    }
                });
            }
        }
    }

    /**
     * Sends an earn report only when the activity implements EarnMoneyHost and its flag is 256,
     * using the host's activity id. A null description is sent as an empty string.
     */
    private void doEarnIntegral(String earnDesc) {
        if (mActivity != null && (mActivity instanceof EarnMoneyUtil.EarnMoneyHost)) {
            int earnType = ((EarnMoneyUtil.EarnMoneyHost) mActivity).getActivityFlag();
            int earnId = ((EarnMoneyUtil.EarnMoneyHost) mActivity).getActivityId();
            if (earnType == 256) {
                EarnMoneyReporter.report(earnId, 0, 9, earnDesc == null ? "" : earnDesc);
            }
        }
    }

    /**
     * 应用切换到后台
     */
    public void onPause() {
        // Unlike onPauseInList, this tears the ad down and notifies onAdClosed.
        isPaused = true;
        destroyBanner(true);
    }

    /**
     * 暂停加载广告，不销毁当前广告
     */
    public void onPauseInList() {
        // Only stops future requests. The ad on screen and its SDK objects stay, and a reload that
        // was already posted finds isPaused set when it runs.
        isPaused = true;
    }

    /**
     * Acts only after a pause: it clears the fail count and the current id and requests a new ad
     * at once. Calling it while not paused does nothing.
     */
    public void onResume() {
        if(isPaused) {
            isPaused = false;
            mFailCount = 0;
            mCurrId = -1;
            doLoadAd(0);
        }
    }

    /**
     * Releases every SDK object and view this class holds, cancels the pending reload and empties
     * the inner layout. With needLoad true it also hides the outer layout and calls onAdClosed. It
     * never schedules anything itself.
     */
    public void destroyBanner(boolean needLoad) {
        if (mGdtBannerView != null) {
            mGdtBannerView.setADListener(null);
            mGdtBannerView.destroy();
            mGdtBannerView = null;
        }
        if (mFeedsBannerView != null) {
            mFeedsBannerView.clearAd();
            mFeedsBannerView = null;
        }

        if (mGdtNativeAd != null) {
            mGdtNativeAd = null;
        }

        if (mBaiduNative != null) {
            mBaiduNative.a();
            mBaiduNative = null;
        }

        if (baiduAdView != null) {
        	baiduAdView.a();
        	baiduAdView = null;
        }

        if (mBaiduUrlWebView != null) {
            // The WebView is detached from its parent and stopped before destroy is called.
            ViewParent parent = mBaiduUrlWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mBaiduUrlWebView);
            }
            mBaiduUrlWebView.stopLoading();
            mBaiduUrlWebView.getSettings().setJavaScriptEnabled(false);
            mBaiduUrlWebView.clearHistory();
            mBaiduUrlWebView.clearView();
            mBaiduUrlWebView.removeAllViews();
            mBaiduUrlWebView.destroy();
            mBaiduUrlWebView = null;
        }

        // Removing all callbacks cancels the carousel or retry timer. A caller that wants a next
        // ad must call doLoadAd after this, as doShowFail does.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mImageLayout != null) {
            mImageLayout.removeAllViews();
            mImageLayout.setAdVisible(false);
        }

        // This step needs mMainLayout, so with no ad layout the close is not reported.
        if (needLoad && mMainLayout != null) {
            mMainLayout.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onAdClosed();
            }
        }
    }

    private void doShowFail() {
        // destroyBanner runs first because it clears the Handler; calling doLoadAd before it would
        // lose the scheduled retry. Starting from 0 failures, the slot retries at once seven times
        // (counts 1 to 7). The next failure sees 7 > 6, resets the count and the current id, and
        // waits 30 s.
        destroyBanner(true);
        //大于7次重试后，等待30s
        if (mFailCount > 6) {
            mFailCount = 0;
            mCurrId = -1;
            doLoadAd(30 * 1000);
        } else {
            mFailCount++;
            Logger.d(TAG, "fail times:" + mFailCount);
            doLoadAd(0);
        }
    }

    private final long waitTime = 30 * 1000;

    /**
     * Resets the fail count, shows the outer layout, and schedules the next ad after mRecyleTime
     * with current id -1. A later call replaces that schedule, because doLoadAd clears pending
     * callbacks.
     */
    private void doShowSuccess() {
        mFailCount = 0;
        mMainLayout.setVisibility(View.VISIBLE);

        mCurrId = -1;
        doLoadAd(mRecyleTime);
        if (mListener != null) {
            mListener.onAdLoaded();
        }
    }

    /**
     * Final teardown. Pausing first keeps doLoadAd from requesting, and nulling the handler turns
     * later doLoadAd calls into no-ops. The factory release uses mActivity, so it must come before
     * the field is cleared.
     */
    public void destroy() {
        isPaused = true;
        destroyBanner(true);
        IcliFactoryProvider.release(mActivity);
        mActivity = null;
        mHandler = null;
    }

    /**
     * Single entry point for the next request. Any pending reload is cancelled first, so only the
     * latest schedule survives. A duration of 0 or less calls AdvertManager synchronously;
     * otherwise loadAdRunnable is posted. Nothing happens while paused or after destroy.
     */
    private void doLoadAd(long duration) {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            if (!isPaused) {
                if (duration <= 0) {
                    AdvertManager.showOrRequestAdvert(mAdvId, mCurrId);
                } else {
                    mHandler.postDelayed(loadAdRunnable, duration);
                }
            }
        }
    }

    /**
     * Checks isPaused again when it fires, because onPauseInList sets the flag without cancelling
     * a run that was already posted.
     */
    private Runnable loadAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPaused) {
                AdvertManager.showOrRequestAdvert(mAdvId, mCurrId);
            }
        }
    };

    /**
     * 广告上报
     *
     * @param ad   AdvertData
     * @param type 1.曝光  0.失败
     */
    private void sendReportEvent(AdvertData ad, int type, String... args) {
        // Type 1 sends a show report. Any other type sends an event whose JSON is built from the
        // ad id and the extra strings, such as errortype:1 and sdkre:code.
        if (ad != null) {
            String params = AdReportUtils.buildAdExtJson(ad.getAdId(), args);
            if (1 == type) {
                AdReportUtils.reportAdShow(mActivity, ad.getAdvId(), ad);
            } else {
                AdReportUtils.reportAdEvent(ad, params);
            }
        }
    }

    /**
     * Requests a new ad at once only when a web-page ad exists, because its url carries the
     * night-mode parameters.
     */
    public void handleNightStyleChanged() {
        if (mBaiduUrlWebView != null) { // 百度URL 广告当夜间模式切换时需要重新刷新
            doLoadAd(0);
        }
    }

    /**
     * When the host is ReadActivity, asks its widget to repaint. The show paths call this while
     * they change the inner layout's children.
     */
    private void invalidate() {
        if (mActivity != null && (mActivity instanceof ReadActivity)) {
            ((ReadActivity) mActivity).getZLWidget().repaint();
        }
    }
}
