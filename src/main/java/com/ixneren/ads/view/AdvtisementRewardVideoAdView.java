/*
 * Offers a rewarded video inside the reader through a load button and a rules link, backed by the
 * Sigmob SDK or a TT video manager. A matching AdvertData event stores the data, labels the button
 * with the ad-free time, and preloads the video: Sigmob always, TT only on Wi‑Fi. Clicking load
 * plays the preloaded video on Wi‑Fi; otherwise reloadAd loads and plays, directly or after a
 * confirmation dialog. Load failures retry through AdvertManager. A finished video writes the
 * reward time to AppPrefs and notifies ReadActivity. The host must be a ReadActivity and must call
 * getAdData, since attaching does not request.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.core.listener.RewardVideoListener;
import com.app.core.manager.VideoAdManager;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.dialog.RewardVideoAdDialog;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

/**
 * 广告-激励视频广告View
 */

public class AdvtisementRewardVideoAdView extends AdvtisementBaseView implements View.OnClickListener {

    /**
     * Fetched from the GlobalApp handler map in loadTtAd; stays null when no TT handler is
     * registered.
     */
    private VideoAdManager videoAdManager;
    /**
     * Shared Sigmob instance; each load replaces its listener, and release() clears it.
     */
    private WindRewardedVideoAd rewardVideoAd;
    /**
     * Built by loadSigmobAd and reused by showSigmobAd for the same slot.
     */
    private WindAdRequest adRequest;
    private String sigmobAdId;
    /**
     * The last accepted event. clearAdData empties it after a reward or before a retry, which
     * makes isRewardAvailable false and turns clicks into no-ops.
     */
    private AdvertData advertData;
    /**
     * bookId and chapterId are filled by loadReaderInfo and passed to the dialogs; they are null
     * until it runs.
     */
    private String bookId;
    private String chapterId;
    private View rootView;
    private TextView loadButton;
    private TextView rulesButton;
    /**
     * True only between a Sigmob load success and the next close or load.
     */
    private boolean sigmobAdReady = false;
    /**
     * True after onVideoCached; set false on a new load, load error, video error or finish.
     */
    private boolean ttAdReady;
    /**
     * Counts consecutive retries; a successful load resets it to 0.
     */
    private int retryCount;

    /**
     * Instantiates a new reward video ad view.
     *
     * @param context the context
     */
    protected AdvtisementRewardVideoAdView(Context context) {
        super(context);
    }

    /**
     * Instantiates a new reward video ad view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public AdvtisementRewardVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Instantiates a new reward video ad view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public AdvtisementRewardVideoAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.reward_ad_layout, this, true);
        loadButton = (TextView) rootView.findViewById(R.id.txt_reward_ad_load);
        loadButton.setOnClickListener(this);
        rulesButton = (TextView) rootView.findViewById(R.id.txt_reward_ad_rules);
        rulesButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        rulesButton.getPaint().setAntiAlias(true);//抗锯齿
        rulesButton.setOnClickListener(this);
        // Prefs hold the reward time and the video counter that isRewardAvailable compares
        // against.
        appPrefs = AppPrefs.getInstance();
    }

    public AdvertData getData() {
        return advertData;
    }

    @Override
    protected void release() {
        // The listener is removed from the shared instance so it no longer calls back into this
        // view.
        if (rewardVideoAd != null) {
            rewardVideoAd.setWindRewardedVideoAdListener(null);
            rewardVideoAd = null;
        }
        if (adRequest != null) {
            adRequest = null;
        }
    }

    @Override
    protected void onAdResume() {

    }

    @Override
    protected void onAdPause() {

    }

    @Override
    public void onEventMainThread(AdvertData advertData) {
        // Casts the context to Activity before any null check on the event.
        if (((Activity) mContext).isFinishing()) {
            return;
        }
        if (advertData == null)
            return;
        if (!TextUtils.isEmpty(advertData.getAdvId())) {
            // An event that fails any check is ignored, and previously stored data stays.
            if (advertData.getAdvId().equals(advId) && advertData.isVisiable() && advertData.isEntranceShow()) {
                this.advertData = advertData;
                loadButton.setText(mContext.getString(R.string.ad_reward_alert, "" + advertData.getShieldAdTime()));
                // The SDK is chosen by sdkId prefix. TT preloads only on Wi‑Fi, and any other
                // prefix just stores the data.
                if (advertData.getSdkId().startsWith("SIGMOB_SDK")) {
                    loadSigmobAd(advertData);
                } else if (advertData.getSdkId().startsWith("TT_VIDEO_SDK") && NetworkUtil.isWifiConnected()) {
                    //今日头条
                    loadTtAd(advertData);
                }
            }
        }
    }

    /**
     * Shows the loading indicator and hides the view. TT loads now and, off Wi‑Fi, plays as soon
     * as it is loaded; Sigmob plays the already preloaded video. showSigmobAd and the TT error
     * path dismiss the indicator when nothing can play.
     */
    public void reloadAd() {
        ((ReadActivity) mContext).showLoading();
        //先隐藏
        setVisibility(View.GONE);
        if (advertData != null && advertData.isVisiable() && !((Activity) mContext).isFinishing()) {
            if (advertData.getSdkId().startsWith("TT_VIDEO_SDK")) {
                loadTtAd(advertData);
            } else if (advertData.getSdkId().startsWith("SIGMOB_SDK")) {
                showSigmobAd();
            }
        }
    }

    public void loadSigmobAd(final AdvertData advertData) {
        // An empty configured slot falls back to the string resource.
        String adSlotId = AdvertManager.getAdValue(advertData.getSdkId(), advertData.getAdvId());
        if (adSlotId.isEmpty()) {
            adSlotId = mContext.getString(R.string.sigmob_reward_video_id);
        }
        AdReportUtils.reportLoadRequest(advertData, adSlotId, "默认");
        rewardVideoAd = WindRewardedVideoAd.sharedInstance();
        sigmobAdId = adSlotId;
        // Readiness is reset before the new load, so isRewardAvailable reports false until
        // onVideoAdLoadSuccess.
        sigmobAdReady = false;
        rewardVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String s) {
                sigmobAdReady = true;
                retryCount = 0;
            }

            @Override
            public void onVideoAdPreLoadSuccess(String s) {

            }

            @Override
            public void onVideoAdPreLoadFail(String s) {
                // A preload failure is reported as an event with error type 1 and the SDK message,
                // then retried.
                reportAdEvent(advertData, 0, "errortype:" + "1", "sdkre:" + s);
                retryLoad(advertData);
            }

            @Override
            public void onVideoAdPlayStart(String s) {
                ((ReadActivity) mContext).dismissLoading();
                reportAdEvent(advertData, 1);
            }

            @Override
            public void onVideoAdPlayEnd(String s) {
                ReadActivity.rewardVideoPlayEnd = true;
            }

            @Override
            public void onVideoAdClicked(String s) {
                AdReportUtils.reportAdClick((Activity) mContext, advertData.getAdvId(), advertData);
            }

            @Override
            public void onVideoAdClosed(final WindRewardInfo windRewardInfo, String s) {
                // Closing always clears readiness; the reward is granted only when the info says
                // the video completed.
                sigmobAdReady = false;
                if ((windRewardInfo.isComplete())) {
                    // Only the field is cleared; the listener keeps using the captured final
                    // parameter below.
                    clearAdData();
                    // Converts minutes to milliseconds; a shield time of 5 gives 5 * 60 * 1000 =
                    // 300000.
                    appPrefs.setRewardVideoAllTime(advertData.getShieldAdTime() * 60 * 1000);
                    appPrefs.setRewardAdPlayComplete(true);
                    appPrefs.resetRewardVideoAd();
                    ((ReadActivity) mContext).onRewardVideoComplete();
                    AdReportUtils.reportAdComplete((Activity) mContext, advertData.getAdvId(), advertData);
                }
            }

            @Override
            public void onVideoAdLoadError(WindAdError windAdError, String s) {
                retryLoad(advertData);
            }

            @Override
            public void onVideoAdPlayError(WindAdError windAdError, String s) {

            }
        });
        adRequest = new WindAdRequest(sigmobAdId, "", null);
        rewardVideoAd.loadAd(adRequest);
    }

    /**
     * Clears the stored data and asks AdvertManager again with the same ad id. Trace: the first
     * failure sees 0, requests and sets 1; the second sees 1, requests and sets 2; the third sees
     * 2, resets to 0 and stops.
     */
    private void retryLoad(AdvertData advertData) {
        clearAdData();
        if (retryCount <= 1) {
            AdvertManager.showOrRequestAdvert(advId, advertData.getId());
            retryCount++;
        } else {
            retryCount = 0;
        }
    }

    public void showSigmobAd() {
        // Plays only when the slot is loaded and ready; otherwise the loading indicator is
        // dismissed so it does not stay on screen.
        if (!TextUtils.isEmpty(sigmobAdId) && rewardVideoAd != null && rewardVideoAd.isReady(sigmobAdId) && adRequest != null) {
            rewardVideoAd.show((Activity) mContext, adRequest);
        } else {
            ((ReadActivity) mContext).dismissLoading();
        }

    }

    private void loadTtAd(final AdvertData advertData) {
        String adSlotId = AdvertManager.getAdValue(advertData.getSdkId(), advertData.getAdvId());
        if (adSlotId.isEmpty()) {
            adSlotId = mContext.getString(R.string.ttsdk_reward_ad_id);
        }
        // Without a handler under this key, nothing loads or is reported, and ttAdReady keeps its
        // previous value.
        if (GlobalApp.getInstance().getHandlers().containsKey("com.ixretra.ttadsdk.TTVideoAdManager")) {
            videoAdManager = (VideoAdManager) GlobalApp.getInstance().getHandlers().get("com.ixretra.ttadsdk.TTVideoAdManager");
            AdReportUtils.reportLoadRequest(advertData, adSlotId, "默认");
            ttAdReady = false;
            videoAdManager.loadRewardVideo((Activity) mContext, adSlotId, new RewardVideoListener() {
                @Override
                public void onLoadError(int code, String msg) {
                    ttAdReady = false;
                    reportAdEvent(advertData, 0, "errortype:" + "1", "sdkre:" + msg);
                    // Off Wi‑Fi this load can only come from reloadAd, so the error ends the
                    // user's wait instead of retrying.
                    if (NetworkUtil.isWifiConnected()) {
                        retryLoad(advertData);
                    } else {
                        ((ReadActivity) mContext).dismissLoading();
                    }
                }

                @Override
                public void onLoaded() {
                    retryCount = 0;
                    // Off Wi‑Fi the load was started by reloadAd, so it plays at once; on Wi‑Fi it
                    // is a preload that waits for showTtAd.
                    if (!NetworkUtil.isWifiConnected()) {
                        videoAdManager.showRewardVideo();
                    }

                }

                @Override
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                }

                @Override
                public void onAdClosed() {
                }

                @Override
                public void onRewardFinished() {
                    // Grants the same reward as the Sigmob completion path.
                    ttAdReady = false;
                    AdReportUtils.reportAdComplete((Activity) mContext, advertData.getAdvId(), advertData);
                    clearAdData();
                    appPrefs.setRewardVideoAllTime(advertData.getShieldAdTime() * 60 * 1000);
                    appPrefs.setRewardAdPlayComplete(true);
                    appPrefs.resetRewardVideoAd();
                    ((ReadActivity) mContext).onRewardVideoComplete();
                }

                @Override
                public void onVideoError() {
                    ttAdReady = false;
                }

                @Override
                public void onAdClicked() {
                    AdReportUtils.reportAdClick((Activity) mContext, advertData.getAdvId(), advertData);
                }

                @Override
                public void onAdShown() {
                    reportAdEvent(advertData, 1);
                    ((ReadActivity) mContext).dismissLoading();
                }

                @Override
                public void onVideoCached() {
                    ttAdReady = true;
                }

            });
        }
    }

    /**
     * Plays only a cached TT video; otherwise dismisses the loading indicator.
     */
    public void showTtAd() {
        if (videoAdManager != null && ttAdReady) {
            videoAdManager.showRewardVideo();
        } else {
            ((ReadActivity) mContext).dismissLoading();
        }
    }

    public void clearAdData() {
        advertData = null;
    }


    /**
     * All three parts must hold. The stored data must be visible and shown, and its videoAdSet
     * must not exceed the stored counter; for example, 3 against 2 gives false. A Sigmob ad must
     * be loaded. On Wi‑Fi a TT ad must be cached; off Wi‑Fi it loads on demand.
     */
    public boolean isRewardAvailable() {
        return (advertData != null && advertData.isVisiable() && advertData.isEntranceShow() && advertData.getVideoAdSet() <= appPrefs.getRewardVideoAd())
                && (!advertData.getSdkId().startsWith("SIGMOB_SDK") || sigmobAdReady)
                && (!NetworkUtil.isWifiConnected() || !advertData.getSdkId().startsWith("TT_VIDEO_SDK") || ttAdReady);
    }

    /**
     * Caches the book and chapter from ReadActivity for the dialogs and logs an event.
     */
    public void loadReaderInfo() {
        Pair<String, String> readerPair = ((ReadActivity) mContext).getBookChapterPair();
        bookId = readerPair.first;
        chapterId = readerPair.second;
        ((ReadActivity) mContext).logEvent("2044", "2-1");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // No request is made here; getAdData starts it.
        super.registerAdView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.unregisterAdView(this);
        // release() drops the Sigmob listener and request, while advertData is kept.
        release();
    }

    public void getAdData() {
        requestAd();
    }

    /**
     * On Wi-Fi the loaded ad plays directly. Off Wi-Fi, net state 1 reloads at once; any other
     * value asks for confirmation in a dialog first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_reward_ad_load:
                ((ReadActivity) mContext).logEvent("2044", "1-1");
                // Without stored data, the click only logs.
                if (advertData == null) {
                    break;
                }
                if (NetworkUtil.isWifiConnected()) {
                    // Any sdkId without the Sigmob prefix goes to showTtAd, which just dismisses
                    // the indicator if nothing is cached.
                    if (advertData.getSdkId().startsWith("SIGMOB_SDK")) {
                        showSigmobAd();
                    } else {
                        showTtAd();
                    }
                } else {
                    if (advertData.getNetState() == 1) {
                        reloadAd();
                    } else {
                        ((ReadActivity) mContext).logEvent("2048", "2-1");
                        RewardVideoAdDialog.newInstance(1, new RewardVideoAdDialog.RewardAdListener() {
                            @Override
                            public void onWatchVideo() {
                                //广告弹窗点击观看视频
                                ((ReadActivity) mContext).logEvent("2048", "1-1");
                                reloadAd();
                            }
                        }, bookId, chapterId).showIn((Activity) mContext);
                    }
                }
                break;
            case R.id.txt_reward_ad_rules:
                //广告屏蔽期间定义
                ((ReadActivity) mContext).logEvent("2045", "1-1");
                if (advertData == null) {
                    break;
                }
                RewardVideoAdDialog.newInstance(3, advertData.getShieldAdTime(), bookId, chapterId).showIn((Activity) mContext);
                break;
        }
    }

    /**
     * Type 1 sends a show report; any other type sends a generic event with JSON built from the ad
     * id and the extra strings.
     */
    private void reportAdEvent(AdvertData pAdvertData, int pReportType, String... extParams) {
        if (null == pAdvertData)
            return;

        String extJson = AdReportUtils.buildAdExtJson(pAdvertData.getAdId(), extParams);
        // 广告展示上报
        if (1 == pReportType) {
            AdReportUtils.reportAdShow((Activity) mContext, pAdvertData.getAdvId(), pAdvertData);
        }
        // 其它事件上报
        else {
            AdReportUtils.reportAdEvent(pAdvertData, extJson);
        }
    }

}
