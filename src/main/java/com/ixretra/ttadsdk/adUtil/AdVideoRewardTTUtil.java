package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;

import com.app.core.listener.RewardVideoListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ixretra.ttadsdk.TTSdkUtil;

/**
 * Reward video: loads one ad for the slot, shows it when asked.
 */
public class AdVideoRewardTTUtil {
    private Activity activity;
    private TTRewardVideoAd videoAd;

    public void loadRewardVideo(Activity activity, String codeId, final RewardVideoListener listener) {
        this.activity = activity;
        videoAd = null;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setAdCount(1).build();
        TTSdkUtil.getAdManager().createAdNative(activity).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onLoadError(code, message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                videoAd = ad;
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        listener.onAdShown();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        listener.onAdClicked();
                    }

                    @Override
                    public void onAdClose() {
                        listener.onAdClosed();
                    }

                    @Override
                    public void onVideoComplete() {
                        listener.onRewardFinished();
                    }

                    @Override
                    public void onVideoError() {
                        listener.onVideoError();
                    }

                    @Override
                    public void onRewardVerify(boolean verify, int amount, String name) {
                        listener.onRewardVerify(verify, amount, name);
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                listener.onLoaded();
            }

            @Override
            public void onRewardVideoCached() {
                listener.onVideoCached();
            }
        });
    }

    public void showRewardVideo() {
        if (videoAd != null && activity != null) {
            videoAd.showRewardVideoAd(activity);
            videoAd = null;
        }
    }
}
