// Stand-in for the Pangle (Toutiao) ad SDK's reward video: showing it plays it through at once on the
// main thread (shown, completed, reward verified, closed). There is no video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.PlainAd;

public class TTRewardVideoAd {

    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                l.onVideoComplete();
                l.onRewardVerify(true, 1, "");
                l.onAdClose();
            }
        });
    }
}
