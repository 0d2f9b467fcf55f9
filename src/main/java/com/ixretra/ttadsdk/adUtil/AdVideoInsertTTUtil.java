package com.ixretra.ttadsdk.adUtil;

import android.app.Activity;

import com.app.core.listener.VideoAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.ixretra.ttadsdk.TTSdkUtil;

/**
 * Full-screen insert video: loads one ad for the slot, shows it when asked (once loaded, if asked
 * before).
 */
public class AdVideoInsertTTUtil {
    private Activity activity;
    private TTFullScreenVideoAd videoAd;
    private boolean showPending;

    public void loadInsertVideo(Activity activity, String codeId, final VideoAdListener listener) {
        this.activity = activity;
        videoAd = null;
        showPending = false;
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setAdCount(1).build();
        TTSdkUtil.getAdManager().createAdNative(activity).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onAdFailed(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                videoAd = ad;
                ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                        listener.onAdComplete();
                    }

                    @Override
                    public void onSkippedVideo() {
                    }
                });
                if (showPending) {
                    showInsertVideo();
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }
        });
    }

    public void showInsertVideo() {
        if (videoAd != null && activity != null) {
            videoAd.showFullScreenVideoAd(activity);
            videoAd = null;
        } else {
            showPending = true;
        }
    }
}
