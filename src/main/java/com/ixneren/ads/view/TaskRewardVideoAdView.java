package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.app.core.listener.RewardVideoListener;
import com.app.core.manager.VideoAdManager;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.mianfei.book.R;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

/**
 * The task centre's reward video: getAdData asks for its position's ad; the video of the network
 * that the ad names (Sigmob or TT) is loaded and played at once, and a video watched to the end
 * tells the task centre (MessageCenter 1287), which claims the task's reward.
 */
public class TaskRewardVideoAdView extends AdvtisementBaseView {
    private AdvertData advertData;
    private WindRewardedVideoAd sigmobAd;

    public TaskRewardVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
    }

    public void getAdData() {
        registerAdView(this);
        requestAd();
    }

    @Override
    public void onEventMainThread(AdvertData data) {
        if (data == null || !TextUtils.equals(advId, data.getAdvId()) || !data.isVisiable()
                || ((Activity) mContext).isFinishing()) {
            return;
        }
        advertData = data;
        String slotId = AdvertManager.getAdValue(data.getSdkId(), data.getAdvId());
        if (data.getSdkId().startsWith("SIGMOB_SDK")) {
            loadSigmobAd(slotId.isEmpty() ? mContext.getString(R.string.sigmob_reward_video_id) : slotId);
        } else if (data.getSdkId().startsWith("TT_VIDEO_SDK")) {
            loadTtAd(slotId.isEmpty() ? mContext.getString(R.string.ttsdk_reward_ad_id) : slotId);
        }
    }

    private void loadSigmobAd(final String slotId) {
        final AdvertData data = advertData;
        AdReportUtils.reportLoadRequest(data, slotId, "默认");
        final WindAdRequest request = new WindAdRequest(slotId, "", null);
        sigmobAd = WindRewardedVideoAd.sharedInstance();
        sigmobAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            @Override
            public void onVideoAdLoadSuccess(String s) {
                sigmobAd.show((Activity) mContext, request);
            }

            @Override
            public void onVideoAdPreLoadSuccess(String s) {
            }

            @Override
            public void onVideoAdPreLoadFail(String s) {
                AdReportUtils.reportAdEvent(data, AdReportUtils.buildAdExtJson(data.getAdId(), "errortype:1", "sdkre:" + s));
            }

            @Override
            public void onVideoAdPlayStart(String s) {
                AdReportUtils.reportAdShow((Activity) mContext, data.getAdvId(), data);
            }

            @Override
            public void onVideoAdPlayEnd(String s) {
            }

            @Override
            public void onVideoAdClicked(String s) {
                AdReportUtils.reportAdClick((Activity) mContext, data.getAdvId(), data);
            }

            @Override
            public void onVideoAdClosed(WindRewardInfo info, String s) {
                if (info.isComplete()) {
                    onVideoComplete(data);
                }
            }

            @Override
            public void onVideoAdLoadError(WindAdError error, String s) {
                AdReportUtils.reportAdEvent(data, AdReportUtils.buildAdExtJson(data.getAdId(), "errortype:1", "sdkre:" + error));
            }

            @Override
            public void onVideoAdPlayError(WindAdError error, String s) {
                AdReportUtils.reportAdEvent(data, AdReportUtils.buildAdExtJson(data.getAdId(), "errortype:4", "sdkre:" + error));
            }
        });
        sigmobAd.loadAd(request);
    }

    private void loadTtAd(String slotId) {
        final AdvertData data = advertData;
        final VideoAdManager manager = (VideoAdManager) GlobalApp.getInstance().getHandlers().get("com.ixretra.ttadsdk.TTVideoAdManager");
        if (manager == null) {
            return;
        }
        AdReportUtils.reportLoadRequest(data, slotId, "默认");
        manager.loadRewardVideo((Activity) mContext, slotId, new RewardVideoListener() {
            @Override
            public void onLoadError(int code, String msg) {
                AdReportUtils.reportAdEvent(data, AdReportUtils.buildAdExtJson(data.getAdId(), "errortype:1", "sdkre:" + code));
            }

            @Override
            public void onLoaded() {
                manager.showRewardVideo();
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onAdShown() {
                AdReportUtils.reportAdShow((Activity) mContext, data.getAdvId(), data);
            }

            @Override
            public void onAdClicked() {
                AdReportUtils.reportAdClick((Activity) mContext, data.getAdvId(), data);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onRewardFinished() {
                onVideoComplete(data);
            }

            @Override
            public void onVideoError() {
                AdReportUtils.reportAdEvent(data, AdReportUtils.buildAdExtJson(data.getAdId(), "errortype:4", "sdkre:0"));
            }

            @Override
            public void onRewardVerify(boolean verified, int amount, String name) {
            }
        });
    }

    private void onVideoComplete(AdvertData data) {
        AdReportUtils.reportAdComplete((Activity) mContext, data.getAdvId(), data);
        MessageCenter.dispatch(Message.obtain(null, MessageCenter.CODE_1287));
    }

    @Override
    protected void release() {
        if (sigmobAd != null) {
            sigmobAd.setWindRewardedVideoAdListener(null);
            sigmobAd = null;
        }
    }

    @Override
    protected void onAdResume() {
    }

    @Override
    protected void onAdPause() {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterAdView(this);
    }
}
