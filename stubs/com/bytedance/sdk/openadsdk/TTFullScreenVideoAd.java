// Stand-in for the Pangle (Toutiao) ad SDK's full-screen video: showing it plays it through at once
// on the main thread (shown, completed, closed). There is no video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.PlainAd;

public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final FullScreenVideoAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                l.onAdShow();
                l.onVideoComplete();
                l.onAdClose();
            }
        });
    }
}
