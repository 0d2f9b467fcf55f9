/*
 * Shows one insertion-page advertisement inside a host activity's plaque layout, built from the
 * AdvertData it is given, from one of several ad SDKs, a server API or a house ad. show() first
 * tears down the previous ad through reset(), then dispatches on the sdk id prefix to a load
 * method. That method requests the ad, inflates a layout into adLayout, makes adRoot visible and
 * wires click handling. Load and show outcomes go through a report helper, which hands them to
 * ReadActivity when that is the host and otherwise reports exposure, show or failure itself.
 * Failed loads call scheduleRetry() to ask AdvertManager for another advert for the same place,
 * and a successful load resets the retry counter. release() nulls the activity that the callbacks
 * and report helpers check, so late SDK results are dropped after it.
 */
package com.ixneren.ads.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;
import com.ak.torch.shell.player.TorchPlayer;
import com.ak.torch.shell.player.TorchVideoAdPlayer;
import com.app.core.listener.InsertAdListener;
import com.app.core.manager.AdManager;
import com.app.core.model.slot.InsertSlot;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.provider.IcliFactoryProvider;
import com.ixneren.ads.listener.AdCallback;
import com.ixneren.ads.ttapi.TTAdData;
import com.ixneren.ads.ttapi.TTAdHelper;
import com.ixneren.ads.ttapi.TtApiListener;
import com.ixneren.ads.view.AdRelativeLayout;
import com.ixneren.ads.view.GifView;
import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.EarnMoneyReporter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.WebViewCallback;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.util.EarnMoneyUtil.EarnMoneyHost;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.ixneren.readerapi.utils.UrlSigner;
import com.common.libraries.log.Logger;
import com.fenvozo.ffmob.model.AdInfo;
import com.fenvozo.ffmob.nativead.AdLoadListener;
import com.fenvozo.ffmob.nativead.AdLoader;
import com.iclicash.advlib.core.AdRequest;
import com.iclicash.advlib.core.ICliBundle;
import com.iclicash.advlib.core.ICliFactory;
import com.iclicash.advlib.core.ICliUtils;
import com.iclicash.advlib.core.MaterialAdapter;
import com.ly.adpoymer.interfaces.NativeListener;
import com.ly.adpoymer.manager.NativeManager;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance drives one ad slot. Fields such as expressAdView, nativeAdLoader, baiduFeedLoader
 * and materialAdapter hold the live SDK objects of the current ad, so that reset() can destroy or
 * drop them before the next show() builds new ones.
 */
public class InsertAdManager {
    private static final String TAG = InsertAdManager.class.getSimpleName();
    /**
     * Static cache of video players keyed by the torch ad key, shared by every instance.
     * getVideoPlayer fills it and releaseVideoPlayers destroys and empties it, so a reset in one
     * instance also removes players that another instance created.
     */
    private static Map<String, TorchVideoAdPlayer> videoPlayers = new HashMap<>();

    /**
     * Values for the type argument of the report helpers: AD_STATE_TYPE_SHOW leads to a show
     * report, and any other value leads to a failure event carrying the extra parameters.
     */
    private static final int AD_STATE_TYPE_FAIL = 0;
    private static final int AD_STATE_TYPE_SHOW = 1;

    private Activity activity;
    private RelativeLayout adRoot;
    private AdRelativeLayout adLayout;
    /**
     * Id of the advert currently shown. scheduleRetry sends it with placeId when asking
     * AdvertManager for a replacement.
     */
    private int currentAdvertId;
    /**
     * Live SDK objects for the current ad. reset() destroys or drops each of them, and the load
     * methods fill them again.
     */
    private com.baidu.mobad.feeds.a_2 baiduFeedLoader;
    private TorchNativeAdLoader nativeAdLoader;
    private AdManager adManager;
    private NativeManager nativeManager;
    private AdLoader adLoader;
    private AdInfo adInfo;
    private NativeAD nativeAd;
    /**
     * Count of consecutive retries for this slot. A successful load sets it back to 0,
     * scheduleRetry stops requesting once it passes 6, and every load sends the current value to
     * reportLoadFunnel.
     */
    private int retryCount = 0;
    private MaterialAdapter materialAdapter;
    /**
     * Press and release positions on the last touched torch ad view. The click handler passes them
     * to the SDK together with the click.
     */
    private Point touchDownPoint, touchUpPoint;
    private String placeId;
    /**
     * The template ad request and the view it produced. The view is destroyed on reset and again
     * when a new ad list arrives.
     */
    private NativeExpressAD expressAd;
    private NativeExpressADView expressAdView;
    /**
     * Player of the last torch video ad shown by this instance, used by pauseVideo, resumeVideo
     * and hasActiveAd.
     */
    private TorchVideoAdPlayer videoPlayer;
    /**
     * Last view received on the NativeManager path. It is handed back to the manager through
     * NativeDestory when the next result arrives.
     */
    private View nativeView;
    /**
     * Upper bound on images in a multi-image row, which also sets the number of columns the width
     * is divided into.
     */
    private int maxImageCount = 3;
    private ImageView closeButton;
    /**
     * Width that fitBitmap scales images to. The multi-image branches overwrite it with a column
     * width, and show() reads the screen size again.
     */
    private int screenWidth;

    /**
     * Style ids that the ADX SDK returns in AdInfo.getStyleId(). Each one maps to its own layout
     * in loadAdxAd, and any other value falls back to the generic feed layout.
     */
    private static final String STYLE_ADX_15 = "15";
    private static final String STYLE_ADX_16 = "16";
    private static final String STYLE_ADX_17 = "17";
    private static final String STYLE_ADX_18 = "18";
    private static final String STYLE_ADX_20 = "20";

    /**
     * Looks up the plaque container, the inner ad view and the close button inside root. With a
     * null root all three stay null, and show() then returns at its first check, so such an
     * instance never displays anything.
     */
    public InsertAdManager(Activity activity, View root, String placeId, String device) {
        this.activity = activity;
        this.placeId = placeId;

        // The first element of the screen size pair is used as the width throughout this class.
        this.screenWidth = NetworkUtil.getScreenSize().first;
        if (root != null) {
            this.adRoot = (RelativeLayout) root.findViewById(R.id.adv_plaque_layout);
            this.adLayout = (AdRelativeLayout) root.findViewById(R.id.adv_plaque_view);
            this.closeButton = (ImageView) root.findViewById(R.id.adv_plaque_closed_view);
        }
        retryCount = 0;
    }

    /**
     * Displays data in this slot. Nothing happens when any of these holds: the views are missing,
     * the activity is null or finishing, data is null or not visible, or placeId is empty.
     * Otherwise the previous ad is torn down first, so only one ad's views and SDK objects are
     * live at a time.
     */
    public void show(final AdvertData data, final AdCallback callback) {
        if (adRoot == null || adLayout == null || activity == null || activity.isFinishing() || data == null || !data.isVisiable() || TextUtils.isEmpty(placeId)) {
            return;
        }

        //每次展示广告之前，初始化一下
        reset();

        currentAdvertId = data.getId();
        Logger.info(TAG, "showInsertPage  data: " + data);

        // Read again on every show because bindDianGuanBundle and loadTtApiAd shrink screenWidth
        // to a single column width. Without this, the next single-image ad would be scaled to that
        // narrow width.
        screenWidth = NetworkUtil.getScreenSize().first;

        if (data.isVisiable()) {
            // Ad type 4 takes the SDK path, where the sdk id prefixes are tried in order; any
            // other type is a house ad. An sdk id that matches none of the prefixes shows nothing,
            // and adRoot stays hidden from reset(). The GDT branch needs an exact "GDT" or the
            // prefix "GDT_SDK", so "GDT_MD" ids fall through to their own branch further down.
            if (data.getAdType() == 4) {
                if (data.getSdkId().startsWith("JUXIAO")) {
                    //聚效系列
                    loadTorchAd(data, callback);
                } else if (data.getSdkId().equals("GDT") || data.getSdkId().startsWith("GDT_SDK")) {
                    //广点通原生系列
                    loadGdtNativeAd(data, callback);
                } else if (data.getSdkId().startsWith("TT_API")) {
                    //今日头条API系列
                    loadTtApiAd(data, callback);
                } else if (data.getSdkId().startsWith("DIAN_GUAN")) {
                    //点观系列
                    loadDianGuanAd(data, callback);
                } else if (data.getSdkId().startsWith("TT_SDK")) {
                    //头条SDK系列
                    loadTtSdkAd(data, callback);
                } else if (data.getSdkId().startsWith("GDT_MD")) {
                    //MD系列
                    loadGdtExpressAd(data, callback);
                } else if (data.getSdkId().startsWith("BAI_DU")) {
                    //百度系列
                    loadBaiduAd(data, callback);
                } else if ("LY_SDK".equals(data.getSdkId())) {
                    //LY系列
                    loadLyAd(data, callback);
                } else if (data.getSdkId().startsWith("ADX_SDK")) {
                    //ADX系列
                    loadAdxAd(data, callback);
                }
            } else {
                //自有广告
                loadCustomAd(data, callback);
            }
        }
    }

    /**
     * 加载ADX广告
     */
    private void loadAdxAd(final AdvertData data, final AdCallback callback) {
        // App key and position id are looked up in AdvertManager by sdk id. Each falls back to a
        // built-in string resource when empty.
        final String appId = AdvertManager.getAdAppKey(data.getSdkId());
        String posId = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        String aid = TextUtils.isEmpty(appId) ? activity.getString(R.string.adx_appid) : appId;
        String sid = TextUtils.isEmpty(posId) ? activity.getString(R.string.adx_read_insert_id) : posId;
        // Requests every ADX style that onAdLoaded knows how to lay out.
        String currentMediaType = "15,16,17,18,20";

        // Stores the style list in the activity's intent under "sdk_req_ext", as a map keyed by
        // the position id plus "_tmids". For a position id P the entry is "P_tmids" →
        // "15,16,17,18,20". It is put on the intent before the AdLoader is created.
        Map<String, String> reqEx = new HashMap<>();
        reqEx.put(sid + "_tmids", currentMediaType);
        activity.getIntent().putExtra("sdk_req_ext", (Serializable) reqEx);

        // Records the request with its position id and the current retry count before loading.
        // Most loaders pass "默认" where the GDT loaders pass the app key.
        AdReportUtils.reportLoadFunnel(data, sid, "默认", this.retryCount);

        adLoader = new AdLoader(this.activity, aid, sid);
        adLoader.loadAd(new AdLoadListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                // Drops a late result once release() has nulled the activity or the host is
                // finishing, so no view is touched on a dead screen.
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // A null AdInfo is treated as an empty response. It reports errortype:2 with
                // sdkre:0, logs response code 2 under placeId, and schedules a retry.
                if (adInfo != null) {
                    retryCount = 0;
                    InsertAdManager.this.adInfo = adInfo;
                    int curMediaState = -1;

                    // Maps the style id to an index, then the index to a binder. An unknown style
                    // leaves the index at -1 and uses bindAdxFeed. Style 17 also marks the
                    // AdvertData through setADXStyle17 before binding.
                    switch (InsertAdManager.this.adInfo.getStyleId()) {
                        case STYLE_ADX_15:
                            curMediaState = 0;
                            break;
                        case STYLE_ADX_16:
                            curMediaState = 1;
                            break;
                        case STYLE_ADX_17:
                            curMediaState = 2;
                            break;
                        case STYLE_ADX_18:
                            curMediaState = 3;
                            break;
                        case STYLE_ADX_20:
                            curMediaState = 4;
                            break;
                    }

                    switch (curMediaState) {
                        case 0:
                            bindAdxStyle15(data, InsertAdManager.this.adInfo, callback);
                            break;
                        case 1:
                            bindAdxStyle16(data, InsertAdManager.this.adInfo, callback);
                            break;
                        case 2:
                            data.setADXStyle17(true);
                            bindAdxStyle17(data, InsertAdManager.this.adInfo, callback);
                            break;
                        case 3:
                            bindAdxStyle18(data, InsertAdManager.this.adInfo, callback);
                            break;
                        case 4:
                            bindAdxStyle20(data, InsertAdManager.this.adInfo, callback);
                            break;
                        default:
                            bindAdxFeed(data, InsertAdManager.this.adInfo, callback);
                            break;
                    }
                } else {
                    reportAdxResult(null, false, data, AD_STATE_TYPE_FAIL, "errortype:2", "sdkre:0");
                    //打印服务端sdk返回结果日志
                    AdReportUtils.logSdkResponse(placeId, data.getSdkId(), 2, "");
                    scheduleRetry();
                }
            }

            @Override
            public void onAdFailed(int i, String s) {
                // SDK failure reports errortype:1 with the SDK message as sdkre, retries, then
                // logs the message under the advert id.
                reportAdxResult(null, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + s);
                scheduleRetry();

                //打印服务端sdk返回结果日志
                AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, s);
            }
        });
    }

    /**
     * Style 15 layout shows a source tag, a description and one large image. Like the other ADX
     * binders, it inflates against adLayout without attaching, so the layout root's own layout
     * params are applied. It then makes the new view adLayout's only child and reports the outcome
     * only once the image load finishes.
     */
    private void bindAdxStyle15(final AdvertData data, final AdInfo adInfo, final AdCallback callback) {
        ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_insert_adx_style_15, adLayout, false);
        adRoot.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        adLayout.removeAllViews();
        adLayout.addView(parent);
        adLayout.postInvalidate();

        TextView adSource = (TextView) parent.findViewById(R.id.adv_source_txt_tag);
        TextView adDesc = (TextView) parent.findViewById(R.id.desc);
        // Description colour comes from the reading theme through getDescColor.
        adDesc.setTextColor(getDescColor());

        adSource.setText(adInfo.getSource());
        adDesc.setText(adInfo.getDesc());

        ImageView adImg = (ImageView) parent.findViewById(R.id.adimg);
        // Only the first image URL is used. Show is reported only when fitBitmap succeeds. A load
        // failure, a bitmap fitBitmap rejects, or a null or empty URL list each report errortype:1
        // with isCheck true. A cancelled load reports nothing.
        if (adInfo.getImageUrls() != null && adInfo.getImageUrls().size() > 0) {
            adImg.setTag(adInfo.getImageUrls().get(0));
            ImageLoader.getInstance()
                    .displayImage(adInfo.getImageUrls().get(0), adImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            boolean result = fitBitmap(imageUri, view, loadedImage);
                            if (result) {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_SHOW);
                            } else {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
        }

        // A click goes to the SDK's AdInfo first, then the click is recorded and the caller is
        // notified if a callback was given.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfo.onClick(activity);
                AdReportUtils.reportAdClick(activity, placeId, data);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });

    }

    /**
     * Style 16 layout is the same as style 15 plus a title coloured with getTitleColor.
     */
    private void bindAdxStyle16(final AdvertData data, final AdInfo adInfo, final AdCallback callback) {
        ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_insert_adx_style_16, adLayout, false);
        adRoot.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        adLayout.removeAllViews();
        adLayout.addView(parent);
        adLayout.postInvalidate();

        TextView adSource = (TextView) parent.findViewById(R.id.adv_source_txt_tag);
        TextView adDesc = (TextView) parent.findViewById(R.id.desc);
        TextView adTitle = (TextView) parent.findViewById(R.id.adtitle);
        adTitle.setTextColor(getTitleColor());
        adDesc.setTextColor(getDescColor());

        adSource.setText(adInfo.getSource());
        adDesc.setText(adInfo.getDesc());
        adTitle.setText(adInfo.getTitle());

        ImageView adImg = (ImageView) parent.findViewById(R.id.adimg);
        if (adInfo.getImageUrls() != null && adInfo.getImageUrls().size() > 0) {
            adImg.setTag(adInfo.getImageUrls().get(0));
            ImageLoader.getInstance()
                    .displayImage(adInfo.getImageUrls().get(0), adImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            boolean result = fitBitmap(imageUri, view, loadedImage);
                            if (result) {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_SHOW);
                            } else {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
        }

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfo.onClick(activity);
                AdReportUtils.reportAdClick(activity, placeId, data);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
    }

    /**
     * Style 17 layout shows only the source tag and the image: no title, no description.
     */
    private void bindAdxStyle17(final AdvertData data, final AdInfo adInfo, final AdCallback callback) {
        ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_insert_adx_style_17, adLayout, false);
        adRoot.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        adLayout.removeAllViews();
        adLayout.addView(parent);
        adLayout.postInvalidate();

        TextView adSource = (TextView) parent.findViewById(R.id.adv_source_txt_tag);

        adSource.setText(adInfo.getSource());

        ImageView adImg = (ImageView) parent.findViewById(R.id.adimg);
        if (adInfo.getImageUrls() != null && adInfo.getImageUrls().size() > 0) {
            adImg.setTag(adInfo.getImageUrls().get(0));
            ImageLoader.getInstance()
                    .displayImage(adInfo.getImageUrls().get(0), adImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            boolean result = fitBitmap(imageUri, view, loadedImage);
                            if (result) {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_SHOW);
                            } else {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
        }

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfo.onClick(activity);
                AdReportUtils.reportAdClick(activity, placeId, data);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
    }

    /**
     * Style 18 binds the same fields as style 17, using its own layout file.
     */
    private void bindAdxStyle18(final AdvertData data, final AdInfo adInfo, final AdCallback callback) {
        ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_insert_adx_style_18, adLayout, false);
        adRoot.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        adLayout.removeAllViews();
        adLayout.addView(parent);
        adLayout.postInvalidate();

        TextView adSource = (TextView) parent.findViewById(R.id.adv_source_txt_tag);
        adSource.setText(adInfo.getSource());

        ImageView adImg = (ImageView) parent.findViewById(R.id.adimg);
        if (adInfo.getImageUrls() != null && adInfo.getImageUrls().size() > 0) {
            adImg.setTag(adInfo.getImageUrls().get(0));
            ImageLoader.getInstance()
                    .displayImage(adInfo.getImageUrls().get(0), adImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            boolean result = fitBitmap(imageUri, view, loadedImage);
                            if (result) {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_SHOW);
                            } else {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
        }

        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfo.onClick(InsertAdManager.this.activity);
                AdReportUtils.reportAdClick(InsertAdManager.this.activity, placeId, data);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
    }

    /**
     * Style 20 layout shows title, description, source tag, an optional icon and the large image.
     * The icon loads without a listener, so its result never affects the show report.
     */
    private void bindAdxStyle20(final AdvertData data, final AdInfo adInfo, final AdCallback callback) {
        ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_insert_adx_style_20, adLayout, false);
        adRoot.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        adLayout.removeAllViews();
        adLayout.addView(parent);
        adLayout.postInvalidate();

        TextView adSource = (TextView) parent.findViewById(R.id.adv_source_txt_tag);
        TextView adDesc = (TextView) parent.findViewById(R.id.desc);
        TextView adTitle = (TextView) parent.findViewById(R.id.adtitle);
        adTitle.setTextColor(getTitleColor());
        adDesc.setTextColor(getDescColor());

        adSource.setText(adInfo.getSource());
        adDesc.setText(adInfo.getDesc());
        adTitle.setText(adInfo.getTitle());

        ImageView adIcon = (ImageView) parent.findViewById(R.id.icon);

        if (!TextUtils.isEmpty(adInfo.getIconUrl())) {
            ImageLoader.getInstance().displayImage(adInfo.getIconUrl(), adIcon);
        }

        ImageView adImg = (ImageView) parent.findViewById(R.id.adimg);
        if (adInfo.getImageUrls() != null && adInfo.getImageUrls().size() > 0) {
            adImg.setTag(adInfo.getImageUrls().get(0));
            ImageLoader.getInstance()
                    .displayImage(adInfo.getImageUrls().get(0), adImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            boolean result = fitBitmap(imageUri, view, loadedImage);
                            if (result) {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_SHOW);
                            } else {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
        }
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfo.onClick(activity);
                AdReportUtils.reportAdClick(activity, placeId, data);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
    }

    /**
     * Fallback for unknown styles: the generic feed layout with title, description and icon but no
     * source tag. It is inflated with a null parent, so the root's layout_ attributes are ignored
     * and addView supplies default params.
     */
    private void bindAdxFeed(final AdvertData data, final AdInfo adInfo, final AdCallback callback) {
        ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
        adRoot.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        adLayout.removeAllViews();
        adLayout.addView(parent);
        adLayout.postInvalidate();

        TextView adDesc = (TextView) parent.findViewById(R.id.desc);
        TextView adTitle = (TextView) parent.findViewById(R.id.adtitle);
        adTitle.setTextColor(getTitleColor());
        adDesc.setTextColor(getDescColor());

        adDesc.setText(adInfo.getDesc());
        adTitle.setText(adInfo.getTitle());

        ImageView adIcon = (ImageView) parent.findViewById(R.id.icon);

        if (!TextUtils.isEmpty(adInfo.getIconUrl())) {
            ImageLoader.getInstance().displayImage(adInfo.getIconUrl(), adIcon);
        }

        ImageView adImg = (ImageView) parent.findViewById(R.id.adimg);
        if (adInfo.getImageUrls() != null && adInfo.getImageUrls().size() > 0) {
            adImg.setTag(adInfo.getImageUrls().get(0));
            ImageLoader.getInstance()
                    .displayImage(adInfo.getImageUrls().get(0), adImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            boolean result = fitBitmap(imageUri, view, loadedImage);
                            if (result) {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_SHOW);
                            } else {
                                reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
        } else {
            reportAdxResult(adInfo, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
        }
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adInfo.onClick(InsertAdManager.this.activity);
                AdReportUtils.reportAdClick(InsertAdManager.this.activity, placeId, data);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
    }

    /**
     * 加载LY广告
     */
    private void loadLyAd(final AdvertData data, final AdCallback callback) {
        // Position id from AdvertManager, replaced by the built-in resource when empty.
        String sid = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (sid.isEmpty()) {
            sid = activity.getString(R.string.lysdk_read_insert_id);
        }
        AdReportUtils.reportLoadFunnel(data, sid, "默认", this.retryCount);

        nativeManager = NativeManager.getInstance(activity);
        // The request goes through the shared NativeManager, and results arrive as ready-made
        // views rather than ad data.
        nativeManager.requestAd(activity, sid, 3,
                new NativeListener() {
                    @Override
                    public void OnAdViewReceived(List<? extends View> list) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        // The view shown before is handed back to the manager before the new list
                        // is used, so at most one is held at a time.
                        if (nativeView != null) {
                            nativeManager.NativeDestory(nativeView);
                        }

                        // Only the first returned view is shown. It is reported as shown as soon
                        // as it is added, since there is no image load to wait for.
                        if (list != null && !list.isEmpty()) {
                            retryCount = 0;
                            adRoot.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            adLayout.setLayoutParams(lp);
                            if (adLayout.getChildCount() > 0) {
                                adLayout.removeAllViews();
                            }

                            nativeView = list.get(0);
                            adLayout.addView(nativeView);

                            reportFeedResult(nativeView, placeId, data, AD_STATE_TYPE_SHOW);
                        } else {
                            // An empty or null list schedules a retry first, then reports
                            // errortype:2.
                            scheduleRetry();
                            reportFeedResult(null, placeId, data, AD_STATE_TYPE_FAIL, "errortype:2", "sdkre:0");
                        }
                    }

                    @Override
                    public void onAdFailed(String s) {
                        reportFeedResult(null, placeId, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + s);
                        scheduleRetry();

                        //打印服务端sdk返回结果日志
                        AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, s);
                    }

                    @Override
                    public void onAdReceived(ArrayList arrayList) {

                    }

                    @Override
                    public void onAdClick() {
                        // Clicks come from this SDK callback rather than a view listener, because
                        // the SDK builds the view. They are recorded and passed to the caller.
                        AdReportUtils.reportAdClick(activity, placeId, data);
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                    }

                    @Override
                    public void onADClosed(View view) {

                    }

                    @Override
                    public void onAdDisplay() {
                        // Display is only logged, and only in debug builds. The show report was
                        // already sent when the view arrived.
                        if (GlobalApp.getInstance().isDebug()) {
                            //打印服务端sdk返回结果日志
                            AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 3, null);
                        }
                    }
                });
    }

    /**
     * 加载百度广告
     */
    private void loadBaiduAd(final AdvertData data, final AdCallback callback) {
        // When no position id is configured, an sdk id containing "BIG" selects the large-format
        // resource.
        String sid = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (sid.isEmpty()) {
            if (data.getSdkId().contains("BIG")) {
                sid = activity.getString(R.string.baidu_read_large_Insert_id);
            } else {
                sid = activity.getString(R.string.baidu_read_Insert_id);
            }
        }
        AdReportUtils.reportLoadFunnel(data, sid, "默认", this.retryCount);

        // A loader left from an earlier call goes through its a() method and is dropped before a
        // new one is built.
        if (baiduFeedLoader != null) {
            baiduFeedLoader.a();
            baiduFeedLoader = null;
        }

        baiduFeedLoader = new com.baidu.mobad.feeds.a_2(activity, sid, new com.baidu.mobad.feeds.a_2.b() {
            @Override
            public void onNativeLoad(List<NativeResponse> adList) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // Only the first response is bound. An empty list reports errortype:2 with isCheck
                // true and no response, logs code 2 under placeId, and retries.
                if (adList != null && !adList.isEmpty()) {
                    retryCount = 0;
                    bindBaiduNative(adList.get(0), data, callback);
                } else {
                    reportBaiduResult(null, null, true, data, AD_STATE_TYPE_FAIL, "errortype:2", "sdkre:0");

                    //打印服务端sdk返回结果日志
                    AdReportUtils.logSdkResponse(placeId, data.getSdkId(), 2, "");

                    scheduleRetry();
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // Failure uses the error enum's name as sdkre, retries, and logs the same name.
                reportBaiduResult(null, null, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + nativeErrorCode.name());
                scheduleRetry();

                //打印服务端sdk返回结果日志
                AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, nativeErrorCode.name());
            }
        });

        // The request parameters are built and handed to the loader, which starts the load.
        com.baidu.mobad.feeds.d requestParam = new com.baidu.mobad.feeds.d.a_2()
                .c(1)
                .a();

        baiduFeedLoader.a(requestParam);
    }

    /**
     * Binds a response into the generic feed layout. For "BIG" sdk ids the title row loses its
     * padding, the image its margins, and the details view, description, title and icon are
     * hidden, leaving the large image and logo. Show or failure is reported after the main image
     * loads, and the ad view is passed along for the exposure call.
     */
    private void bindBaiduNative(final NativeResponse adData, final AdvertData data, final AdCallback callback) {
        final RelativeLayout adView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
        adRoot.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        adLayout.removeAllViews();
        adLayout.addView(adView);
        adLayout.postInvalidate();

        // The promotion label is hidden on this path.
        adView.findViewById(R.id.promotion_text).setVisibility(View.GONE);
        final ImageView logoIv = (ImageView) adView.findViewById(R.id.adlogo_image);
        final ImageView adImg = (ImageView) adView.findViewById(R.id.adimg);

        LinearLayout titleLayout = (LinearLayout) adView.findViewById(R.id.adv_title_layout);
        if (data.getSdkId().contains("BIG")) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLayout.setPadding(0, 0, 0, 0);
            titleLayout.setLayoutParams(params);

            ((RelativeLayout.LayoutParams) adImg.getLayoutParams()).setMargins(0, 0, 0, 0);

            adView.findViewById(R.id.adv_details_view).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(adData.i())) {
            logoIv.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(adData.i(), logoIv);
        }

        TextView adDesc = (TextView) adView.findViewById(R.id.desc);
        TextView adTitle = (TextView) adView.findViewById(R.id.adtitle);
        adTitle.setTextColor(getTitleColor());
        adDesc.setTextColor(getDescColor());

        // Description, title and icon appear only when their value is non-empty and the sdk id
        // lacks "BIG"; otherwise each view is set GONE.
        if (!TextUtils.isEmpty(adData.b()) && !data.getSdkId().contains("BIG")) {
            adDesc.setText(adData.b());
        } else {
            adDesc.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(adData.a()) && !data.getSdkId().contains("BIG")) {
            adTitle.setText(adData.a());
        } else {
            adTitle.setVisibility(View.GONE);
        }

        ImageView adIcon = (ImageView) adView.findViewById(R.id.icon);
        if (!TextUtils.isEmpty(adData.c()) && !data.getSdkId().contains("BIG")) {
            ImageLoader.getInstance().displayImage(adData.c(), adIcon);
        } else {
            adIcon.setVisibility(View.GONE);
        }

        // The main image has no empty check. Its load outcome alone decides between the show
        // report and errortype:1.
        adImg.setTag(adData.d());
        ImageLoader.getInstance().displayImage(adData.d(), adImg, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                reportBaiduResult(adData, adView, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                boolean result = fitBitmap(imageUri, view, loadedImage);
                if (result) {
                    reportBaiduResult(adData, adView, true, data, AD_STATE_TYPE_SHOW);
                } else {
                    reportBaiduResult(adData, adView, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // On click, the response is given the clicked view before the click is recorded and the
        // caller notified.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adData.b(v);
                AdReportUtils.reportAdClick(activity, placeId, data);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
    }

    /**
     * 加载广点通模板广告
     */
    private void loadGdtExpressAd(final AdvertData data, final AdCallback callback) {
        // App key and position id fall back to built-in resources when AdvertManager has none. For
        // the position id the sdk id is tested for "WT", then "BIG", then "VIDEO", so an id
        // holding both "WT" and "BIG" gets the WT resource. These three request ADSize.AUTO_HEIGHT
        // and the plain resource requests 400.
        String sid = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        final String sdkId = data.getSdkId();
        String aid = AdvertManager.getAdAppKey(data.getSdkId());

        int h = 0;

        if (aid.isEmpty()) {
            aid = activity.getString(R.string.gdt_app_id);
        }

        if (sid.isEmpty()) {
            if (data.getSdkId().contains("WT")) {
                sid = activity.getString(R.string.gdt_mdwt_pagecontent_id);
                h = ADSize.AUTO_HEIGHT;
            } else if (data.getSdkId().contains("BIG")) {
                sid = activity.getString(R.string.gdt_mdlarge_pagecontent_id);
                h = ADSize.AUTO_HEIGHT;
            } else if (data.getSdkId().contains("VIDEO")) {
                sid = activity.getString(R.string.gdt_insertpage_video_id);
                h = ADSize.AUTO_HEIGHT;
            } else {
                sid = activity.getString(R.string.gdt_md_pagecontent_id);
                h = 400;
            }
        }

        Logger.info(TAG, "appid = " + aid + "; adId = " + sid + "; sdkId = " + data.getSdkId() + "; advId = " + data.getAdvId());

        // The funnel report carries the resolved app key here instead of "默认".
        AdReportUtils.reportLoadFunnel(data, sid, aid, this.retryCount);

        // Full-width template ad. Show is reported from onADExposure, not from onADLoaded, so an
        // ad that never becomes visible is never counted as shown.
        expressAd = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, h), aid, sid, new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                // Error code 5004 is reported as errortype:3 and any other code as errortype:1,
                // both with the code as sdkre. A null error reports sdkre:0. All three branches
                // end in a retry.
                if (adError != null) {
                    if (5004 == adError.getErrorCode()) {
                        reportPlaceResult(placeId, data, AD_STATE_TYPE_FAIL, "errortype:3", "sdkre:" + adError.getErrorCode());
                    } else {
                        reportPlaceResult(placeId, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + adError.getErrorCode());
                    }

                    //打印服务端sdk返回结果日志
                    AdReportUtils.logSdkResponse(data.getAdvId(), sdkId, 2, adError.getErrorCode() + ", " + adError.getErrorMsg());
                } else {
                    reportPlaceResult(placeId, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                }

                scheduleRetry();
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // The previous template view is destroyed before the new list is checked, even
                // when the new list turns out empty.
                if (expressAdView != null) {
                    expressAdView.destroy();
                }

                if (list != null && list.size() != 0) {
                    retryCount = 0;
                    adRoot.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adLayout.setLayoutParams(lp);
                    if (adLayout.getChildCount() > 0) {
                        adLayout.removeAllViews();
                    }

                    expressAdView = list.get(0);

                    // Pattern type 2 gets a media listener. Of its callbacks, only onVideoError
                    // reports anything, as errortype:4 through reportNoSourceResult.
                    if (expressAdView.getBoundData().getAdPatternType() == 2) {
                        //视频广告状态回调
                        expressAdView.setMediaListener(new NativeExpressMediaListener() {
                            @Override
                            public void onVideoInit(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onVideoLoading(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {
                            }

                            @Override
                            public void onVideoStart(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onVideoPause(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onVideoComplete(NativeExpressADView nativeExpressADView) {
                            }

                            @Override
                            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {
                                reportNoSourceResult(data, AD_STATE_TYPE_FAIL, "errortype:4", "sdkre:0");
                            }

                            @Override
                            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) { }

                            @Override
                            public void onVideoPageClose(NativeExpressADView nativeExpressADView) { }
                        });
                    }

                    // The view is added before render(). The render outcome arrives in
                    // onRenderFail or onRenderSuccess, and a failed render reports errortype:1 and
                    // retries.
                    adLayout.addView(expressAdView);

                    expressAdView.render();
                } else {
                    // An empty or null list retries, then reports errortype:2.
                    scheduleRetry();

                    reportPlaceResult(placeId, data, AD_STATE_TYPE_FAIL, "errortype:2", "sdkre:0");
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                reportPlaceResult(placeId, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                scheduleRetry();
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // Exposures of pattern type 2 add "adType:VIDEO" to the report parameters. All
                // other exposures are reported without extras.
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    reportPlaceResult(placeId, data, AD_STATE_TYPE_SHOW, "adType:VIDEO");
                } else {
                    reportPlaceResult(placeId, data, AD_STATE_TYPE_SHOW);
                }
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                // Pattern type 2 clicks are recorded with "adType:VIDEO" and do not notify the
                // caller. Other clicks notify the caller and are recorded only when a callback was
                // given.
                if (nativeExpressADView.getBoundData().getAdPatternType() == 2) {
                    AdReportUtils.reportAdClickWithParams(activity, placeId, data, new String[]{"adType:VIDEO"});
                } else {
                    if (callback != null) {
                        callback.onAdClicked();
                        AdReportUtils.reportAdClick(activity, placeId, data);
                    }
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

        // Video option: auto-play policy 1, started muted. Then a single ad is requested.
        expressAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(1)
                .setAutoPlayMuted(true)
                .build());

        expressAd.loadAD(1);
    }

    /**
     * 加载头条sdk广告
     */
    private void loadTtSdkAd(final AdvertData data, final AdCallback callback) {
        // Fallback position id is chosen by "BIG" in the sdk id, the same as the other loaders.
        String sid = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (sid.isEmpty()) {
            if (data.getSdkId().contains("BIG")) {
                sid = activity.getString(R.string.ttsdk_read_large_page_id);
            } else {
                sid = activity.getString(R.string.ttsdk_read_page_id);
            }
        }

        // Loads only when GlobalApp has a handler registered under
        // "com.ixretra.ttadsdk.TTAdManager"; otherwise nothing is requested or reported.
        if (!TextUtils.isEmpty(sid) && GlobalApp.getInstance().getHandlers().containsKey("com.ixretra.ttadsdk.TTAdManager")) {
            // The registered handler is kept in adManager so that reset() and hasActiveAd() can
            // reach it later. The slot passed to showAd carries adRoot and adLayout as its
            // containers.
            adManager = (AdManager) GlobalApp.getInstance().getHandlers().get("com.ixretra.ttadsdk.TTAdManager");
            AdReportUtils.reportLoadFunnel(data, sid, "默认", this.retryCount);

            InsertSlot slot = buildSlot(sid);
            adManager.showAd(slot, new InsertAdListener() {
                @Override
                public void onAdFailed(int s, String msg) {
                    // A failure clears retryCount and reports through reportNoSourceResult with
                    // the failure code and message. No retry is scheduled.
                    retryCount = 0;
                    reportNoSourceResult(data, s, msg);
                }

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdClosedWithResult(int type , String message, String tt_creativeid, boolean isFubao) {
                    // On close, the result type, message and creative id are always reported. A
                    // retry is scheduled only when isFubao is true.
                    reportNoSourceResult(data, type , message, tt_creativeid);
                    if (isFubao){
                        scheduleRetry();
                    }
                }

                @Override
                public void onAdLoaded(String adType) {
                    if (adType.equals("VIDEO")) {
                        AdReportUtils.reportAdClickWithParams(activity, placeId, data, new String[]{"adType:VIDEO"});
                    } else {
                        AdReportUtils.reportAdClick(activity, placeId, data);
                    }

                    if (callback != null) {
                        callback.onAdClicked();
                    }
                }
            });
        }
    }

    /**
     * Packs the activity, both containers, the current screenWidth and the position id into an
     * InsertSlot. The two reading-theme colour values are passed through setMode and setHeight as
     * they are.
     */
    private InsertSlot buildSlot(String adId) {
        InsertSlot slot = new InsertSlot();
        slot.setActivity(activity);
        slot.setContainer(adRoot);
        slot.setSubContainer(adLayout);
        slot.setWidth(screenWidth);
        slot.setCodeId(adId);
        slot.setMode(getDescColor());
        slot.setHeight(getTitleColor());
        return slot;
    }

    /**
     * 加载点观广告
     */
    private void loadDianGuanAd(final AdvertData data, final AdCallback callback) {
        // Nothing is requested when the provider gives no factory, or when both the configured and
        // the built-in position ids are empty.
        ICliFactory adFactory = IcliFactoryProvider.getFactory(activity);
        if (adFactory != null) {
            String sid = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
            if (sid.isEmpty()) {
                sid = activity.getString(R.string.dg_pagecontent_id);
            }

            if (TextUtils.isEmpty(sid)) {
                return;
            }

            AdReportUtils.reportLoadFunnel(data, sid, "默认", this.retryCount);

            final AdRequest request = adFactory.getADRequest();
            request.bindAdContentListener(new ICliUtils.AdContentListener() {
                @Override
                public void onContentDelivered(final ICliBundle iCliBundle) {
                    //打印服务端sdk返回结果日志
                    AdReportUtils.logSdkResponse(placeId, data.getSdkId(), iCliBundle == null || !TextUtils.isEmpty(iCliBundle.lastError) ? 1 : 0, iCliBundle == null ? "null" : iCliBundle.lastError);

                    // The delivery is logged before the activity check, so even results that get
                    // dropped reach the log. The code is 1 for a null bundle or a non-empty
                    // lastError, and 0 otherwise.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    if (iCliBundle != null) {
                        Logger.warn(TAG, "DianGuan Delivered:" + iCliBundle.lastError);
                        // A bundle with an empty lastError is bound on the UI thread. The activity
                        // is checked again there because it can finish while the task waits.
                        // materialAdapter is created before binding, since the click handler and
                        // the report helpers read that field.
                        if (activity != null && TextUtils.isEmpty(iCliBundle.lastError)) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (activity != null && !activity.isFinishing()) {
                                        materialAdapter = new MaterialAdapter(iCliBundle);
                                        bindDianGuanBundle(data, callback, request, iCliBundle);
                                    }
                                }
                            });
                        } else {
                            // A bundle carrying an error retries and reports errortype:1 with the
                            // error text as sdkre.
                            scheduleRetry();
                            if (!TextUtils.isEmpty(iCliBundle.lastError)) {
                                reportDianGuanResult(materialAdapter, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + iCliBundle.lastError);
                            } else {
                                reportDianGuanResult(materialAdapter, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                            }
                        }
                    } else {
                        // A null bundle retries and reports errortype:2.
                        scheduleRetry();
                        reportDianGuanResult(materialAdapter, false, data, AD_STATE_TYPE_FAIL, "errortype:2", "sdkre:0");
                    }
                }
            });
            // Requests one ad. The size arguments are 0.8 of the screen width and the full width,
            // for example 864 and 1080 on a 1080-pixel-wide screen.
            request.InvokeADV(sid, 1, (int) ((double) screenWidth * 0.8), screenWidth);
        }
    }

    /**
     * Lays out a delivered bundle in the generic feed layout. It requires DataType 1 and at least
     * one image URL; otherwise it retries and reports errortype:1. DataContent picks the layout: 1
     * binds title, description and one image; 3 builds a row of images; 2 uses the extra title and
     * description with one image. Any other value reports errortype:1 without retrying.
     */
    private void bindDianGuanBundle(final AdvertData data, final AdCallback callback, final AdRequest request, final ICliBundle bundle) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        if (bundle.DataType == 1 && bundle.bmpurlarr != null && bundle.bmpurlarr.length >= 1) {
            retryCount = 0;
            final RelativeLayout adView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
            final TextView adDesc = (TextView) adView.findViewById(R.id.desc);
            final TextView adTitle = (TextView) adView.findViewById(R.id.adtitle);
            // The title may wrap onto several lines for these ads.
            adTitle.setSingleLine(false);

            adRoot.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adLayout.setLayoutParams(lp);
            adLayout.removeAllViews();
            adLayout.addView(adView);
            // A click goes to the adapter with the ad view. It is then recorded, credited to
            // earn-money as "DIANGUAN_" plus the first image URL, and passed to the caller.
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    materialAdapter.doClick(adView);
                    AdReportUtils.reportAdClick(activity, placeId, data);
                    reportEarnMoney("DIANGUAN_" + bundle.bmpurlarr[0]);
                    if (callback != null) {
                        callback.onAdClicked();
                    }
                }
            });

            boolean hasContent;

            // Only DataContent 1 colours title and description from the reading theme. The other
            // two layouts keep the layout file's colours.
            if (bundle.DataContent == 1) {
                adTitle.setTextColor(getTitleColor());
                adDesc.setTextColor(getDescColor());

                adTitle.setText(bundle.title);
                adDesc.setText(bundle.img_extra_desc);

                ImageView adIcon = (ImageView) adView.findViewById(R.id.icon);
                adIcon.setVisibility(View.GONE);

                ImageView adImg = (ImageView) adView.findViewById(R.id.adimg);
                adImg.setTag(bundle.bmpurlarr[0]);
                ImageLoader.getInstance().displayImage(bundle.bmpurlarr[0], adImg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        reportDianGuanResult(materialAdapter, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        boolean result = fitBitmap(s, view, bitmap);
                        if (result) {
                            reportDianGuanResult(materialAdapter, true, data, AD_STATE_TYPE_SHOW);
                        } else {
                            reportDianGuanResult(materialAdapter, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                hasContent = true;
            } else if (bundle.DataContent == 3) {
                //组图
                String title = bundle.img_extra_title;
                // Prefers img_extra_title, falling back to title when that is empty.
                adTitle.setText(TextUtils.isEmpty(title) ? bundle.title : title);
                adDesc.setText(bundle.img_extra_desc);

                ImageView adIcon = (ImageView) adView.findViewById(R.id.icon);
                adIcon.setVisibility(View.GONE);

                ImageView adImg = (ImageView) adView.findViewById(R.id.adimg);
                TextView adDetailsView = (TextView) adView.findViewById(R.id.adv_details_view);

                // The group row takes the single image's layout params and place. adImg is
                // removed, and the details view is re-anchored below the group layout so that it
                // sits under the new row.
                LinearLayout groupLayout = (LinearLayout) adView.findViewById(R.id.ad_group_layout);
                groupLayout.setOrientation(LinearLayout.HORIZONTAL);
                groupLayout.setLayoutParams(adImg.getLayoutParams());
                adView.removeView(adImg);
                RelativeLayout.LayoutParams dip = (RelativeLayout.LayoutParams) adDetailsView.getLayoutParams();
                dip.addRule(RelativeLayout.BELOW, R.id.ad_group_layout);
                adDetailsView.setLayoutParams(dip);
                groupLayout.setVisibility(View.VISIBLE);
                // screenWidth becomes one column's width, which fitBitmap then applies to each
                // image. On a 1080-pixel screen with 3 columns: (1080 - 60) / 3 = 340, and with
                // 10-pixel margins on both sides the row spans 3 × 360 = 1080. The value stays
                // narrowed until show() reads the screen size again.
                screenWidth = (screenWidth - 60) / maxImageCount;

                // The tracker expects min(URL count, maxImageCount) results: with 5 URLs it waits
                // for 3, with 2 URLs for 2.
                final ImageCountTracker imgTracker = new ImageCountTracker();
                imgTracker.setMax(bundle.bmpurlarr.length > maxImageCount ? maxImageCount : bundle.bmpurlarr.length);

                // URLs past maxImageCount are skipped. Each image gets a column-width view with
                // 10-pixel side margins, added to the row before its load starts.
                for (int i = 0; i < bundle.bmpurlarr.length; i++) {
                    if (i >= maxImageCount) {
                        break;
                    }

                    final String imgUrl = bundle.bmpurlarr[i];
                    ImageView img = new ImageView(activity);
                    img.setTag(imgUrl);
                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                    p.leftMargin = 10;
                    p.rightMargin = 10;
                    img.setLayoutParams(p);
                    groupLayout.addView(img);

                    ImageLoader.getInstance().displayImage(imgUrl, img, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // The record, the check and setDone run under the tracker's lock, so
                            // at most one final report is sent for the group. record returns the
                            // count of all results so far, successes included. A failure is
                            // therefore reported only after every expected image has finished
                            // without a success, because a success would already have set done.
                            synchronized (imgTracker) {
                                int failedCount = imgTracker.record(0);
                                if (failedCount >= imgTracker.max && !imgTracker.isDone()) {
                                    imgTracker.setDone(true);
                                    reportDianGuanResult(materialAdapter, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                                    return;
                                }
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            synchronized (imgTracker) {
                                // The first image that fits reports show for the whole group and
                                // marks it done, and later outcomes are ignored. With 3 images:
                                // fail, fail, fail reports one failure on the third; fail then
                                // success reports show, and a later failure does nothing.
                                boolean result = fitBitmap(s, view, bitmap);
                                if (result) {
                                    imgTracker.record(1);
                                    if (!imgTracker.isDone()) {
                                        imgTracker.setDone(true);
                                        reportDianGuanResult(materialAdapter, true, data, AD_STATE_TYPE_SHOW);
                                    }
                                } else {
                                    int failedCount = imgTracker.record(0);
                                    if (failedCount >= imgTracker.max && !imgTracker.isDone()) {
                                        imgTracker.setDone(true);
                                        reportDianGuanResult(materialAdapter, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                                        return;
                                    }
                                }
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
                hasContent = true;
            } else if (bundle.DataContent == 2) {
                adTitle.setText(bundle.img_extra_title);
                adDesc.setText(bundle.img_extra_desc);

                final ImageView adImg = (ImageView) adView.findViewById(R.id.adimg);
                adImg.setTag(bundle.bmpurlarr[0]);
                ImageLoader.getInstance().displayImage(bundle.bmpurlarr[0], adImg, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        reportDianGuanResult(materialAdapter, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        boolean result = fitBitmap(s, view, bitmap);
                        if (result) {
                            reportDianGuanResult(materialAdapter, true, data, AD_STATE_TYPE_SHOW);
                        } else {
                            reportDianGuanResult(materialAdapter, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                hasContent = true;
            } else {
                // An unknown DataContent leaves hasContent false, which reports errortype:1 below
                // without a retry.
                hasContent = false;
            }

            if (!hasContent) {
                reportDianGuanResult(materialAdapter, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
            }
        } else {
            scheduleRetry();
            reportDianGuanResult(materialAdapter, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
        }
    }

    /**
     * 加载头条Api广告
     */
    public void loadTtApiAd(final AdvertData data, final AdCallback callback) {
        // Unlike the other loaders, this one is public. Fallbacks are the app key from resources
        // and a position id chosen by "02", then "03", in the sdk id. It returns without reporting
        // when either value is still empty.
        String sid = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        String aid = AdvertManager.getAdAppKey(data.getSdkId());

        if (aid.isEmpty()) {
            aid = activity.getString(R.string.tt_app_id);
        }

        if (sid.isEmpty()) {
            if (data.getSdkId().contains("02")) {
                sid = activity.getString(R.string.tt02_pagecontent_id);
            } else if (data.getSdkId().contains("03")) {
                sid = activity.getString(R.string.tt03_pagecontent_id);
            } else {
                sid = activity.getString(R.string.tt_pagecontent_id);
            }
        }

        if (TextUtils.isEmpty(sid) || TextUtils.isEmpty(aid)) {
            return;
        }

        AdReportUtils.reportLoadFunnel(data, sid, aid, this.retryCount);

        TTAdHelper.requestAd(sid, aid, new TtApiListener() {
            @Override
            public void onResult(final TTAdData ttAdData, final int errorCode) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // Binding requires data with a non-null image URL and a non-empty image list.
                // Anything else retries, reports errortype:3 for error code 20001 or errortype:1
                // otherwise, and logs the code.
                if (ttAdData != null && ttAdData.getImageUrl() != null && !ttAdData.getImageList().isEmpty()) {
                    retryCount = 0;
                    final ViewGroup adView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
                    adRoot.setVisibility(View.VISIBLE);

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    adLayout.setLayoutParams(lp);
                    adLayout.removeAllViews();
                    adLayout.addView(adView);

                    TextView adTitle = (TextView) adView.findViewById(R.id.adtitle);
                    TextView adDesc = (TextView) adView.findViewById(R.id.desc);

                    adTitle.setTextColor(getTitleColor());
                    adDesc.setTextColor(getDescColor());

                    adTitle.setText(ttAdData.getTitle());

                    // The promotion label shows a drawable background instead of text.
                    TextView proText = (TextView) adView.findViewById(R.id.promotion_text);
                    proText.setText("");
                    proText.setBackgroundResource(R.drawable.ad_tt_sign);

                    adDesc.setText(ttAdData.getDescription());

                    ImageView adIcon = (ImageView) adView.findViewById(R.id.icon);
                    // The icon loads with the app's shared display options and no listener, so it
                    // never affects reporting.
                    if (!TextUtils.isEmpty(ttAdData.getIconUrl())) {
                        ImageLoader.getInstance().displayImage(ttAdData.getIconUrl(), adIcon, GlobalApp.getInstance().getDisplayOptions(), null);
                    }

                    final ImageView adImg = (ImageView) adView.findViewById(R.id.adimg);
                    // Image mode 4 swaps adImg for a new horizontal row appended to the ad view,
                    // holding up to maxImageCount images. It narrows screenWidth and tracks
                    // results the same way as the grouped branch of bindDianGuanBundle, with
                    // errorCode sent as sdkre on failure.
                    if (ttAdData.getImageMode() == 4) {
                        LinearLayout groupLayout = new LinearLayout(activity);
                        groupLayout.setOrientation(LinearLayout.HORIZONTAL);
                        groupLayout.setLayoutParams(adImg.getLayoutParams());
                        adView.removeView(adImg);
                        adView.addView(groupLayout);
                        screenWidth = (screenWidth - 60) / maxImageCount;

                        if (ttAdData.getImageList().size() > 0) {
                            final ImageCountTracker imgTracker = new ImageCountTracker();
                            imgTracker.setMax(ttAdData.getImageList().size() > maxImageCount ? maxImageCount : ttAdData.getImageList().size());

                            for (int i = 0; i < ttAdData.getImageList().size(); i++) {
                                if (i >= maxImageCount) {
                                    break;
                                }

                                final String imgUrl = (String) ttAdData.getImageList().get(i);
                                ImageView img = new ImageView(activity);
                                img.setTag(imgUrl);
                                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                                p.leftMargin = 10;
                                p.rightMargin = 10;
                                img.setLayoutParams(p);
                                groupLayout.addView(img);

                                ImageLoader.getInstance().displayImage(imgUrl, img, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        synchronized (imgTracker) {
                                            int failedCount = imgTracker.record(0);
                                            if (failedCount >= imgTracker.max && !imgTracker.isDone()) {
                                                imgTracker.setDone(true);
                                                reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + errorCode);
                                                return;
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        synchronized (imgTracker) {
                                            boolean result = fitBitmap(s, view, bitmap);
                                            if (result) {
                                                imgTracker.record(1);
                                                if (!imgTracker.isDone()) {
                                                    imgTracker.setDone(true);
                                                    reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_SHOW);
                                                }
                                            } else {
                                                int failedCount = imgTracker.record(0);
                                                if (failedCount >= imgTracker.max && !imgTracker.isDone()) {
                                                    imgTracker.setDone(true);
                                                    reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + errorCode);
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                            }
                        } else {
                            if (20001 == errorCode) {
                                reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_FAIL, "errortype:3", "sdkre:" + errorCode);
                            } else {
                                reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + errorCode);
                            }
                        }

                    } else {
                        // In single-image modes, an empty image URL reports failure at once and
                        // starts no image load; error code 20001 maps to errortype:3.
                        if (ttAdData.getImageUrl() == null || ttAdData.getImageUrl().isEmpty()) {
                            if (20001 == errorCode) {
                                reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_FAIL, "errortype:3", "sdkre:" + errorCode);
                            } else {
                                reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + errorCode);
                            }
                        } else {

                        adImg.setTag(ttAdData.getImageUrl());
                        ImageLoader.getInstance().displayImage(ttAdData.getImageUrl(), adImg, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + errorCode);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                boolean result = fitBitmap(s, view, bitmap);
                                if (result) {
                                    reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_SHOW);
                                } else {
                                    reportTtResult(ttAdData.getShowUrls(), true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + errorCode);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                        }
                    }

                    // A click is handled by TTAdHelper.handleClick, then recorded, credited to
                    // earn-money as "TT_Api_" plus the ad id, and passed to the caller.
                    adView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TTAdHelper.handleClick(activity, ttAdData);
                            AdReportUtils.reportAdClick(activity, placeId, data);
                            reportEarnMoney("TT_Api_" + ttAdData.getId());
                            if (callback != null) {
                                callback.onAdClicked();
                            }
                        }
                    });
                } else {
                    scheduleRetry();

                    if (20001 == errorCode) {
                        reportTtResult(null, false, data, AD_STATE_TYPE_FAIL, "errortype:3", "sdkre:" + errorCode);
                    } else {
                        reportTtResult(null, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + errorCode);
                    }

                    //打印服务端sdk返回结果日志
                    AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, errorCode + "");
                }
            }
        });
    }

    /**
     * 加载自有广告
     */
    private void loadCustomAd(final AdvertData data, final AdCallback callback) {
        // House ad built from AdvertData alone. retryCount is cleared straight away, since no SDK
        // load can fail on this path. Ad type 1 shows the title row with name, text and icon;
        // other types hide that row.
        final ViewGroup parent = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
        adRoot.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adLayout.setLayoutParams(lp);
        adLayout.removeAllViews();

        adLayout.addView(parent, lp);
        adLayout.postInvalidate();

        retryCount = 0;

        if (data.getAdType() == 1) {
            TextView adTitle = (TextView) parent.findViewById(R.id.adtitle);
            TextView adDesc = (TextView) parent.findViewById(R.id.desc);

            adTitle.setTextColor(getTitleColor());
            adDesc.setTextColor(getDescColor());

            adTitle.setText(data.getAdName());
            adDesc.setText(data.getAdText());

            ImageView adIcon = (ImageView) parent.findViewById(R.id.icon);
            ImageLoader.getInstance().displayImage(data.getIconUrl(), adIcon, GlobalApp.getInstance().getDisplayOptions(), null);
        } else {
            parent.findViewById(R.id.adv_title_layout).setVisibility(View.GONE);
        }

        // With an empty image URL nothing is reported. GIF URLs use the GifView and hide the
        // ImageView; all other URLs do the reverse.
        if (!TextUtils.isEmpty(data.getImageUrl())) {
            if (BookFileChecker.isGifFile(data.getImageUrl())) {
                parent.findViewById(R.id.adimg).setVisibility(View.GONE);
                GifView gifImg = (GifView) parent.findViewById(R.id.ad_gif_img);
                gifImg.setVisibility(View.VISIBLE);
                // A cached GIF is decoded and reported as shown at once. Otherwise the GifView is
                // tagged with the URL and a download is queued. The callback sets the movie and
                // reports show only when the URL still matches data, the tagged view in this
                // parent is a GifView, and the file turned out to be a GIF.
                if (BookFileChecker.isGifCached(data.getImageUrl())) {
                    gifImg.setMovie(BookFileChecker.decodeGifMovie(data.getImageUrl()));
                    reportPlaceSimple(placeId, data, AD_STATE_TYPE_SHOW);
                } else {
                    gifImg.setTag(data.getImageUrl());
                    AdvertManager.queueGifDownload(data.getImageUrl(), new AdvertManager.DownloadCallback() {
                        @Override
                        public void onGifDownloaded(String url, boolean isGif) {
                            if (data.getImageUrl().equals(url)) {
                                View view = parent.findViewWithTag(url);
                                if (view != null && view instanceof GifView && isGif) {
                                    adRoot.setVisibility(View.VISIBLE);
                                    ((GifView) view).setMovie(BookFileChecker.decodeGifMovie(data.getImageUrl()));
                                    reportPlaceSimple(placeId, data, AD_STATE_TYPE_SHOW);
                                }
                            }
                        }
                    });
                }

            } else {
                parent.findViewById(R.id.ad_gif_img).setVisibility(View.GONE);

                ImageView adImg = (ImageView) parent.findViewById(R.id.adimg);
                adImg.setVisibility(View.VISIBLE);
                adImg.setTag(data.getImageUrl());
                ImageLoader.getInstance()
                        .displayImage(data.getImageUrl(), adImg, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                reportPlaceSimple(placeId, data, AD_STATE_TYPE_FAIL);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Unlike fitBitmap, an unusable bitmap just skips the resize, and
                                // show is still reported. Only a load failure reports FAIL,
                                // through reportAdFail.
                                if (activity == null || activity.isFinishing() || adRoot == null || TextUtils.isEmpty(imageUri) || loadedImage == null
                                        || loadedImage.isRecycled() || view == null || !(view instanceof ImageView)) {
                                    // 图片不可用时不调整尺寸
                                } else {
                                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                                    lp.width = screenWidth;
                                    // Keeps the bitmap's aspect ratio at the full screenWidth, for
                                    // example 1080 / 640 × 360 = 607 for a 640×360 image.
                                    lp.height = (int) (screenWidth * 1.0f / loadedImage.getWidth() * loadedImage.getHeight());
                                    view.setLayoutParams(lp);
                                    ((ImageView) view).setImageBitmap(loadedImage);
                                }

                                reportPlaceSimple(placeId, data, AD_STATE_TYPE_SHOW);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            }

        }

        // The click listener sits on adLayout, not on the inflated view. A quote URL ending in
        // "&md=" is passed through UrlSigner.buildSignedUrl and stored back into data before
        // AdActionRouter handles the ad.
        adLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && !TextUtils.isEmpty(data.getQuoteUrl()) && data.getQuoteUrl().endsWith("&md=")) {
                    data.setQuoteUrl(UrlSigner.buildSignedUrl(activity, data.getQuoteUrl()));
                }
                AdActionRouter.handleAdDisplayed(activity, data, null);
                if (callback != null) {
                    callback.onAdClicked();
                }
            }
        });
        // Hands the close button, the caller's callback and the place id to WebViewCallback.
        WebViewCallback.getInstance().bindCloseView(callback, closeButton, placeId);
    }

    /**
     * 加载聚效广告
     */
    private void loadTorchAd(final AdvertData data, final AdCallback callback) {
        // adLayout is collapsed to 0×0 while the ad loads, and again on failure, so the slot takes
        // no space meanwhile.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
        adLayout.setLayoutParams(lp);

        String sid = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (sid.isEmpty()) {
            sid = activity.getResources().getString(R.string.jx_page_id);
        }

        AdReportUtils.reportLoadFunnel(data, sid, "默认", this.retryCount);

        TorchAdSpace adSpace = new TorchAdSpace(sid);
        // Offline, nothing is requested or reported. A loader is built only when none exists;
        // since reset() destroys and nulls it, each show in practice builds a new loader and calls
        // loadAds.
        if (NetworkUtil.isOnline()) {
            if (nativeAdLoader == null) {
                nativeAdLoader = TorchAd.getNativeAdLoader(activity, new TorchAdLoaderListener<TorchNativeAd>() {
                    @Override
                    public void onAdLoadFailed(int code, String message) {
                        Logger.warn(TAG, "JxUtils load NativeAd ode:" + code + ",fail msg:" + message);

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
                        adLayout.setLayoutParams(lp);

                        // Failure reports the code as sdkre, retries, and logs the code.
                        reportTorchResult(null, null, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + code);
                        scheduleRetry();

                        //打印服务端sdk返回结果日志
                        AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, "" + code);
                    }

                    @Override
                    public void onAdLoadSuccess(List<TorchNativeAd> adList) {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        if (adList != null && !adList.isEmpty()) {
                            retryCount = 0;
                            // Only the first ad in the list is used; an empty list retries and
                            // reports errortype:2.
                            final TorchNativeAd torchAd = adList.get(0);

                            // Fields are read with optString, so a missing key yields an empty
                            // string rather than an exception.
                            JSONObject jsonObject = torchAd.getContent();

                            final NativeAdContent adContent = new NativeAdContent();
                            adContent.title = jsonObject.optString("title");
                            adContent.desc = jsonObject.optString("desc");
                            adContent.logo = jsonObject.optString("logo");
                            adContent.btnText = jsonObject.optString("btntext");
                            adContent.contentImage = jsonObject.optString("contentimg");
                            adContent.torchAd = torchAd;

                            final RelativeLayout adView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.adv_jx_feed_view, null);
                            final TextView adTitle = (TextView) adView.findViewById(R.id.adtitle);
                            final TextView adDesc = (TextView) adView.findViewById(R.id.desc);

                            ImageView adIcon = (ImageView) adView.findViewById(R.id.icon);
                            ImageView adImg = (ImageView) adView.findViewById(R.id.adimg);
                            RelativeLayout videoLayout = (RelativeLayout) adView.findViewById(R.id.ad_video_play_layout);

                            adRoot.setVisibility(View.VISIBLE);

                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            adLayout.setLayoutParams(lp);
                            adLayout.removeAllViews();
                            adLayout.addView(adView);
                            adLayout.postInvalidate();

                            adTitle.setTextColor(getTitleColor());
                            adDesc.setTextColor(getDescColor());

                            adTitle.setText(adContent.title);
                            adDesc.setText(adContent.desc);

                            if (!TextUtils.isEmpty(adContent.logo)) {
                                ImageLoader.getInstance().displayImage(adContent.logo, adIcon, GlobalApp.getInstance().getDisplayOptions(), null);
                            }

                            // Video ads put the player's view into the video area, muted and
                            // buffering, and report show at once; reportTorchResult then starts
                            // playback when on Wi-Fi. A player with no UI reports errortype:1, and
                            // a null player reports nothing.
                            if (torchAd.hasVideo()) {
                                videoPlayer = getVideoPlayer(activity, torchAd.getKey());
                                if (videoPlayer != null) {
                                    View videoView = videoPlayer.getUI();
                                    if (videoView != null) {
                                        videoLayout.addView(videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                                        videoPlayer.setSound(false);
                                        videoPlayer.buffer();

                                        reportTorchResult(torchAd, adView, true, data, AD_STATE_TYPE_SHOW);
                                    } else {
                                        reportTorchResult(torchAd, adView, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                                    }
                                }
                            } else {
                                // Image ads report once the content image loads. An empty image
                                // URL reports errortype:1 immediately.
                                if (!TextUtils.isEmpty(adContent.contentImage)) {
                                    adImg.setTag(adContent.contentImage);
                                    ImageLoader.getInstance().displayImage(adContent.contentImage, adImg, new ImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String s, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                                            reportTorchResult(adContent.torchAd, adView, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                                        }

                                        @Override
                                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                            boolean result = fitBitmap(s, view, bitmap);
                                            if (result) {
                                                reportTorchResult(adContent.torchAd, adView, true, data, AD_STATE_TYPE_SHOW);
                                            } else {
                                                reportTorchResult(adContent.torchAd, adView, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                                            }
                                        }

                                        @Override
                                        public void onLoadingCancelled(String s, View view) {

                                        }
                                    });
                                } else {
                                    reportTorchResult(adContent.torchAd, adView, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                                }
                            }

                            WebViewCallback.getInstance().bindCloseView(callback, closeButton, placeId);
                            // Records press and release coordinates and returns false, so the
                            // click listener still fires. The click then hands these points to
                            // onAdClick.
                            adView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                        touchDownPoint = new Point((int) event.getX(), (int) event.getY());
                                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                                        touchUpPoint = new Point((int) event.getX(), (int) event.getY());
                                    }
                                    return false;
                                }
                            });

                            adView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    adContent.torchAd.onAdClick(activity, adView, 1, new ActionCallBack() {
                                        @Override
                                        public void onAction(int action, JSONObject data) {
                                            // Action 1 with a "path" in its JSON opens that path
                                            // in StartNewWebActivity. A missing path throws
                                            // JSONException, which is caught and only printed.
                                            if (action == 1) {
                                                Intent intent = new Intent(activity, StartNewWebActivity.class);
                                                try {
                                                    intent.putExtra("url", data.getString("path"));
                                                    activity.startActivity(intent);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }
                                    }, touchDownPoint, touchUpPoint);
                                    // The click is recorded and credited to earn-money with the
                                    // content image URL whatever action the SDK returns.
                                    AdReportUtils.reportAdClick(activity, placeId, data);
                                    reportEarnMoney(adContent.contentImage);
                                    if (callback != null) {
                                        callback.onAdClicked();
                                    }
                                }
                            });
                        } else {
                            scheduleRetry();
                            reportTorchResult(null, null, false, data, AD_STATE_TYPE_FAIL, "errortype:2", "sdkre:0");
                        }
                    }
                }, adSpace);

                if (nativeAdLoader != null) {
                    nativeAdLoader.loadAds();
                }
            }
        }
    }

    /**
     * 加载广点通原生广告
     */
    private void loadGdtNativeAd(final AdvertData data, final AdCallback callback) {
        // App key and position id fall back to built-in resources when AdvertManager has none.
        String aid = AdvertManager.getAdAppKey(data.getSdkId());
        if (aid.isEmpty()) {
            aid = activity.getString(R.string.gdt_app_id);
        }

        String sid = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (sid.isEmpty()) {
            sid = activity.getString(R.string.gdt_pagecontent_id);
        }

        AdReportUtils.reportLoadFunnel(data, sid, aid, this.retryCount);

        nativeAd = new NativeAD(activity, aid, sid, new NativeAD.NativeAdListener() {
            @Override
            public void onADLoaded(List<NativeADDataRef> adList) {
                // Logs the list size, using 0 for a null list.
                Logger.debug(TAG, "GDT getH5Ads NativeAD initFeedData onADLoaded" + (adList == null ? 0 : adList.size()));
                if (activity == null || activity.isFinishing()) {
                    return;
                }

                // An empty or null list retries and reports errortype:2, with isCheck false and no
                // view.
                if (adList == null || adList.isEmpty()) {
                    scheduleRetry();
                    reportGdtResult(null, null, false, data, AD_STATE_TYPE_FAIL, "errortype:2", "sdkre:0");
                    return;
                }

                retryCount = 0;
                final NativeADDataRef ref = adList.get(0);
                // Inflated with the application instance from GlobalApp rather than the activity.
                final RelativeLayout parent = (RelativeLayout) LayoutInflater.from(GlobalApp.getInstance()).inflate(R.layout.adv_jx_feed_view, null);
                adRoot.setVisibility(View.VISIBLE);

                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                adLayout.setLayoutParams(lp);
                adLayout.removeAllViews();
                adLayout.addView(parent);
                adLayout.postInvalidate();

                final TextView adTitle = (TextView) parent.findViewById(R.id.adtitle);
                final TextView adDesc = (TextView) parent.findViewById(R.id.desc);
                ImageView adIcon = (ImageView) parent.findViewById(R.id.icon);
                final ImageView adImg = (ImageView) parent.findViewById(R.id.adimg);

                adTitle.setTextColor(getTitleColor());
                adDesc.setTextColor(getDescColor());

                adTitle.setText(ref.getTitle());
                adDesc.setText(ref.getDesc());

                if (!TextUtils.isEmpty(ref.getIconUrl())) {
                    ImageLoader.getInstance().displayImage(ref.getIconUrl(), adIcon, GlobalApp.getInstance().getDisplayOptions(), null);
                }

                // An empty image URL reports errortype:1 right after the text is bound. With
                // isCheck true the exposure call still receives the ref and view.
                if (!TextUtils.isEmpty(ref.getImgUrl())) {
                    adImg.setTag(ref.getImgUrl());
                    ImageLoader.getInstance().displayImage(ref.getImgUrl(), adImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            reportGdtResult(ref, parent, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            boolean result = fitBitmap(s, view, bitmap);
                            if (result) {
                                reportGdtResult(ref, parent, true, data, AD_STATE_TYPE_SHOW);
                            } else {
                                reportGdtResult(ref, parent, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    reportGdtResult(ref, parent, true, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                }

                // The sign drawable is drawn at two thirds of its intrinsic size, dividing before
                // multiplying. A 60×30 drawable becomes 40×20, and a 50-pixel side becomes 50 / 3
                // * 2 = 32.
                TextView proText = (TextView) parent.findViewById(R.id.promotion_text);
                Drawable drawable = activity.getResources().getDrawable(R.drawable.ad_gdt_sign);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3 * 2, drawable.getIntrinsicHeight() / 3 * 2);
                proText.setCompoundDrawables(null, null, drawable, null);

                WebViewCallback.getInstance().bindCloseView(callback, closeButton, placeId);
                // A click passes the view to ref.onClicked, then is recorded, credited to
                // earn-money with the image URL, and passed to the caller.
                parent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ref.onClicked(v);
                        AdReportUtils.reportAdClick(activity, placeId, data);
                        reportEarnMoney(ref.getImgUrl());
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                    }
                });
            }

            @Override
            public void onNoAD(AdError adError) {
                Logger.warn(TAG, "GDT getH5Ads NativeAD initFeedData onNoAD i:" + adError);

                // Same mapping as the template ad: 5004 gives errortype:3, other codes
                // errortype:1, a null error sdkre:0; a retry follows in every case.
                if (adError != null) {
                    if (5004 == adError.getErrorCode()) {
                        reportGdtResult(null, null, false, data, AD_STATE_TYPE_FAIL, "errortype:3", "sdkre:" + adError.getErrorCode());
                    } else {
                        reportGdtResult(null, null, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + adError.getErrorCode());
                    }

                    //打印服务端sdk返回结果日志
                    AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 2, adError.getErrorCode() + ", " + adError.getErrorMsg());
                } else {
                    reportGdtResult(null, null, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                }

                scheduleRetry();
            }

            @Override
            public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                Logger.info(TAG, "GDT getH5Ads NativeAD initFeedData onADStatusChanged");
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
                // An error on a loaded ad reports errortype:1 with the code, logs code and
                // message, and retries, just as onNoAD does.
                if (error != null) {
                    reportGdtResult(null, null, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:" + error.getErrorCode());

                    Logger.error(TAG, String.format("showGDT, error code: %d, error msg: %s",
                            error.getErrorCode(), error.getErrorMsg()));

                    //打印服务端sdk返回结果日志
                    AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 1, error.getErrorCode() + ", " + error.getErrorMsg());
                } else {
                    reportGdtResult(null, null, false, data, AD_STATE_TYPE_FAIL, "errortype:1", "sdkre:0");
                }

                scheduleRetry();
            }
        });


        nativeAd.loadAD(1);
    }

    /**
     * Sets AdvertManager.firstAdvert31Pending, then requests a new advert for this place and
     * advert id. The counter allows 7 requests in a row (counts 0 through 6). The eighth call only
     * resets the counter to 0 without requesting, so the next failure starts a fresh run; loaders
     * also reset it on success.
     */
    private void scheduleRetry() {
        if (retryCount > 6) {
            retryCount = 0;
        } else {
            AdvertManager.firstAdvert31Pending = true;
            AdvertManager.requestAdvert(placeId, currentAdvertId, null, 1);
            retryCount++;
        }
    }

    /**
     * Credits a click only when the host implements EarnMoneyHost and its activity flag is 256. A
     * null url is sent as an empty string.
     */
    private void reportEarnMoney(String url) {
        if (activity instanceof EarnMoneyHost &&
                ((EarnMoneyHost) activity).getActivityFlag() == 256) {
            EarnMoneyReporter.report(((EarnMoneyHost) activity).getActivityId(), 0, 9, url == null ? "" : url);
        }
    }

    /**
     * Tears down the current ad before the next one: it destroys the template view and the torch
     * loader, releases the feed loader, drops the other SDK references, empties adLayout, hides
     * adRoot and destroys all cached video players. adManager is not cleared; it is called with
     * showInsertAd here.
     */
    private void reset() {
        if (expressAdView != null) {
            expressAdView.destroy();
            expressAdView = null;
        }

        if (expressAd != null) {
            expressAd = null;
        }

        if (adLayout != null) {
            adLayout.removeAllViews();
        }

        if (adManager != null) {
            adManager.showInsertAd();
        }

        if (adRoot != null) {
            adRoot.setVisibility(View.GONE);
        }

        if (nativeAdLoader != null) {
            nativeAdLoader.destroy();
            nativeAdLoader = null;
        }

        if (nativeAd != null) {
            nativeAd = null;
        }

        if (baiduFeedLoader != null) {
            baiduFeedLoader.a();
            baiduFeedLoader = null;
        }

        if (materialAdapter != null) {
            materialAdapter = null;
        }

        releaseVideoPlayers();
    }

    /**
     * 释放资源
     */
    public void release() {
        // reset() already empties adLayout and hides adRoot. Nulling activity afterwards makes the
        // pending callbacks and report helpers return at their activity checks, and makes a later
        // show() do nothing.
        reset();

        if (adLayout != null) {
            adLayout.removeAllViews();
        }

        if (adRoot != null) {
            adRoot.setVisibility(View.GONE);
        }

        activity = null;
    }

    //广告上报
    private void reportAdxResult(AdInfo info, boolean isCheck, AdvertData data, int type, String... extParams) {
        // The report helpers share one shape. Without data or a live activity they do nothing.
        // Otherwise they build the parameter JSON from the ad id and extParams, and a ReadActivity
        // host receives everything through its matching handler. For other hosts, isCheck triggers
        // the SDK exposure call first (callers pass true only with a non-null info), then SHOW
        // goes to reportAdShow and any other type goes to reportAdEvent.
        if (data != null && activity != null && !activity.isFinishing()) {
            String params = AdReportUtils.buildAdExtJson(data.getAdId(), extParams);
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onAdxAdResult(info, isCheck, data.getAdvId(), data, type, params);
            } else {
                if (isCheck) {
                    info.onExposure();

                    if (GlobalApp.getInstance().isDebug()) {
                        //打印服务端sdk返回结果日志
                        AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 3, null);
                    }
                }

                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, data.getAdvId(), data);
                } else {
                    AdReportUtils.reportAdEvent(data, params);
                }
            }
        }
    }

    /**
     * Same shape with no SDK exposure call. The show report uses the place id passed in rather
     * than the advert id.
     */
    private void reportFeedResult(View adView, String placeId, AdvertData data, int type, String... extParams) {
        if (data != null && activity != null && !activity.isFinishing()) {
            String params = AdReportUtils.buildAdExtJson(data.getAdId(), extParams);
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onLyAdResult(adView, placeId, data, type, params);
            } else {
                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, placeId, data);
                } else {
                    AdReportUtils.reportAdEvent(data, params);
                }
            }
        }
    }

    /**
     * The exposure call needs both isCheck and a non-null response, and it receives the ad view.
     */
    private void reportBaiduResult(NativeResponse info, RelativeLayout adView, boolean isCheck, AdvertData data, int type, String... extParams) {
        if (data != null && activity != null && !activity.isFinishing()) {
            String params = AdReportUtils.buildAdExtJson(data.getAdId(), extParams);
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onBaiduAdResult(info, adView, isCheck, data.getAdvId(), data, type, params);
            } else {
                if (isCheck && info != null) {
                    info.a(adView);

                    if (GlobalApp.getInstance().isDebug()) {
                        //打印服务端sdk返回结果日志
                        AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 3, null);
                    }
                }

                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, data.getAdvId(), data);
                } else {
                    AdReportUtils.reportAdEvent(data, params);
                }
            }
        }
    }

    /**
     * Besides the exposure call with the view, a video ad starts playing here on Wi-Fi, through
     * the shared player cache keyed by the ad's key.
     */
    private void reportTorchResult(final TorchNativeAd ad, RelativeLayout adView, boolean isCheck, AdvertData data, int type, String... extParams) {
        if (data != null && activity != null && !activity.isFinishing()) {
            String params = AdReportUtils.buildAdExtJson(data.getAdId(), extParams);
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onTorchAdResult(ad, adView, isCheck, data.getAdvId(), data, type, params);
            } else {
                if (isCheck && ad != null) {
                    ad.onAdShowed(adView);

                    if (ad.hasVideo() && NetworkUtil.isWifiConnected()) {
                        getVideoPlayer(activity, ad.getKey()).play(false);
                    }

                    if (GlobalApp.getInstance().isDebug()) {
                        //打印服务端sdk返回结果日志
                        AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 3, null);
                    }
                }

                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, data.getAdvId(), data);
                } else {
                    AdReportUtils.reportAdEvent(data, params);
                }
            }
        }
    }

    /**
     * isCheck calls ref.onExposured with the view. Every call with isCheck true comes from a
     * bound, non-null ref.
     */
    private void reportGdtResult(NativeADDataRef ref, RelativeLayout adView, boolean isCheck, AdvertData data, int type, String... extParams) {
        if (data != null && activity != null && !activity.isFinishing()) {
            String params = AdReportUtils.buildAdExtJson(data.getAdId(), extParams);
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onGdtNativeAdResult(ref, adView, isCheck, data.getAdvId(), data, type, params);
            } else {
                if (isCheck) {
                    ref.onExposured(adView);

                    if (GlobalApp.getInstance().isDebug()) {
                        //打印服务端sdk返回结果日志
                        AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 3, null);
                    }
                }

                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, data.getAdvId(), data);
                } else {
                    AdReportUtils.reportAdEvent(data, params);
                }
            }
        }
    }

    /**
     * Used by the template ad path; the host handler receives the place id rather than an SDK
     * object.
     */
    private void reportPlaceResult(String placeId, AdvertData data, int type, String... extParams) {
        if (data != null && activity != null && !activity.isFinishing()) {
            String params = AdReportUtils.buildAdExtJson(data.getAdId(), extParams);
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onGdtExpressAdResult(placeId, data, type, params);
            } else {
                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, placeId, data);
                } else {
                    AdReportUtils.reportAdEvent(data, params);
                }
            }
        }
    }

    /**
     * isCheck sends the ad's show URLs through TTAdHelper.reportShown, including on the failure
     * paths that bound the view.
     */
    private void reportTtResult(List<String> showUrls, boolean isCheck, AdvertData data, int type, String... extParams) {
        if (data != null && activity != null && !activity.isFinishing()) {
            String params = AdReportUtils.buildAdExtJson(data.getAdId(), extParams);
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onTtApiAdResult(showUrls, isCheck, data.getAdvId(), data, type, params);
            } else {
                if (isCheck) {
                    TTAdHelper.reportShown(showUrls);

                    if (GlobalApp.getInstance().isDebug()) {
                        //打印服务端sdk返回结果日志
                        AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 3, null);
                    }
                }

                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, data.getAdvId(), data);
                } else {
                    AdReportUtils.reportAdEvent(data, params);
                }
            }
        }
    }

    /**
     * No SDK object and no exposure call; the show report uses the advert id.
     */
    private void reportNoSourceResult(AdvertData data, int type, String... extParams) {
        if (data != null && activity != null && !activity.isFinishing()) {
            String params = AdReportUtils.buildAdExtJson(data.getAdId(), extParams);
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onSdkAdResult(data.getAdvId(), data, type, params);
            } else {
                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, data.getAdvId(), data);
                } else {
                    AdReportUtils.reportAdEvent(data, params);
                }
            }
        }
    }

    /**
     * isCheck calls onShowedReport on the adapter passed in, which callers take from the
     * materialAdapter field set before binding.
     */
    private void reportDianGuanResult(MaterialAdapter materialAdapter, boolean isCheck, AdvertData data, int type, String... extParams) {
        if (data != null && activity != null && !activity.isFinishing()) {
            String params = AdReportUtils.buildAdExtJson(data.getAdId(), extParams);
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onDianGuanAdResult(materialAdapter, isCheck, data.getAdvId(), data, type, params);
            } else {
                if (isCheck) {
                    materialAdapter.onShowedReport();

                    if (GlobalApp.getInstance().isDebug()) {
                        //打印服务端sdk返回结果日志
                        AdReportUtils.logSdkResponse(data.getAdvId(), data.getSdkId(), 3, null);
                    }
                }

                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, data.getAdvId(), data);
                } else {
                    AdReportUtils.reportAdEvent(data, params);
                }
            }
        }
    }

    /**
     * House ads pass no extra parameters, and failures go to reportAdFail instead of
     * reportAdEvent.
     */
    private void reportPlaceSimple(String placeId, AdvertData data, int type) {
        if (data != null && activity != null && !activity.isFinishing()) {
            boolean isReadFeeds = activity instanceof ReadActivity;
            if (isReadFeeds) {
                ((ReadActivity) activity).onOwnAdResult(placeId, data, type);
            } else {
                if (AD_STATE_TYPE_SHOW == type) {
                    AdReportUtils.reportAdShow(activity, placeId, data);
                } else {
                    //广告展示失败上报
                    AdReportUtils.reportAdFail(placeId, data);
                }
            }
        }
    }

    /**
     * Scales an image view to screenWidth, keeps the bitmap's aspect ratio, and sets the bitmap.
     * It returns false without touching anything when the activity is null or finishing, adRoot is
     * missing, the URI is empty, the bitmap is null or recycled, or the view isn't an ImageView.
     * Callers treat false as a failed show.
     */
    public boolean fitBitmap(String imageUri, View view, Bitmap loadedImage) {
        if (activity == null || activity.isFinishing() || adRoot == null || TextUtils.isEmpty(imageUri) || loadedImage == null
                || loadedImage.isRecycled() || view == null || !(view instanceof ImageView)) {
            return false;
        } else {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = screenWidth;
            // With screenWidth 1080 and a 640×360 bitmap: 1080 / 640 × 360 = 607.5, truncated to
            // 607. In a grouped row screenWidth is the column width, for example 340, giving 191
            // for the same bitmap.
            lp.height = (int) (screenWidth * 1.0f / loadedImage.getWidth() * loadedImage.getHeight());

            view.setLayoutParams(lp);
            ((ImageView) view).setImageBitmap(loadedImage);
            return true;
        }
    }

    /**
     * Converts the reading background colour setting through ZLAndroidColorUtil.rgb.
     */
    private int getTitleColor() {
        return ZLAndroidColorUtil.rgb(ReadSettings.getInstance().getBackgroundColor());
    }

    /**
     * With a wallpaper key set, uses that wallpaper's background colour in day mode and the
     * "READWALLPAPER_NIGHT" colour otherwise. With an empty key it reads the gray_888888 resource,
     * which needs a non-null activity.
     */
    private int getDescColor() {
        ReadSettings rs = ReadSettings.getInstance();
        String wpKey = rs.getCurrentWallpaperKey();
        if (!wpKey.equals("")) {
            return rs.isDayMode()
                    ? ZLAndroidColorUtil.rgb(ReadSettings.getBackgroundColorFor(wpKey))
                    : ZLAndroidColorUtil.rgb(ReadSettings.getBackgroundColorFor("READWALLPAPER_NIGHT"));
        }
        return activity.getResources().getColor(R.color.gray_888888);
    }

    /**
     * Returns the cached player for key, creating one through TorchPlayer and caching it on first
     * use. Static, so the cache is shared across instances.
     */
    public static TorchVideoAdPlayer getVideoPlayer(Activity activity, String key) {
        TorchVideoAdPlayer player = videoPlayers.get(key);
        if (player == null) {
            player = TorchPlayer.getVideoAdPlayer(activity, key);
            videoPlayers.put(key, player);
        }
        return player;
    }

    /**
     * Destroys every cached player, skipping null entries, then empties the static map.
     */
    public void releaseVideoPlayers() {
        for (TorchVideoAdPlayer player : videoPlayers.values()) {
            if (player != null) {
                player.destroy();
            }
        }

        videoPlayers.clear();
    }

    /**
     * Acts on the player of the last torch video ad this instance showed, if there is one.
     */
    public void pauseVideo() {
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    public void resumeVideo() {
        // Continues playback only when getStatus() returns 1.
        if (videoPlayer != null && videoPlayer.getStatus() == 1) {
            videoPlayer.continuePlay(false);
        }
    }

    /**
     * True in any of three cases: a torch video player and its loader are both held; the template
     * view has pattern type 2; or the handler registered for the TT SDK path reports an insert ad
     * ready.
     */
    public boolean hasActiveAd() {
        return (videoPlayer != null && nativeAdLoader != null)
                || (expressAdView != null && expressAdView.getBoundData().getAdPatternType() == 2)
                || (adManager != null && adManager.isInsertAdReady());
    }

    /**
     * Fields read from a torch ad's content JSON together with the ad itself, captured by the
     * image and click listeners in loadTorchAd.
     */
    final class NativeAdContent {
        public String title;
        public String desc;
        public String extraText;
        public String logo;
        public String contentImage;
        public String btnText;
        public TorchNativeAd torchAd = null;
    }

    // class used to record the count and the result for downloading images
    private class ImageCountTracker {
        /**
         * count is how many results are stored so far; max is set per group to the number of
         * images expected, defaulting to maxImageCount.
         */
        int count = 0;
        int max = maxImageCount;
        boolean done = false;
        Map<Integer, Integer> results = new HashMap<Integer, Integer>();

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }

        /**
         * Stores the result under the next index until max results are stored, then ignores
         * further calls, returning the count in both cases. Callers compare this total, successes
         * and failures together, against max.
         */
        public int record(int result) {
            if (count < max) {
                results.put(count, result);
                count++;
            }
            return count;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public boolean isFull() {
            return count >= max;
        }
    }
}
