// Stand-in for the Sigmob ad SDK's reward video: a load makes the placement ready on the main thread
// (an empty placement fails); showing a ready one plays it through at once (start, end, closed as
// complete). There is no video.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;

import java.util.HashSet;
import java.util.Set;

import adstandin.PlainAd;

public class WindRewardedVideoAd {

    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();

    private final Set<String> ready = new HashSet<>();

    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final WindAdRequest request) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                String id = request.getPlacementId();
                if (TextUtils.isEmpty(id)) {
                    if (listener != null) {
                        listener.onVideoAdLoadError(WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY, id);
                    }
                    return;
                }
                ready.add(id);
                if (listener != null) {
                    listener.onVideoAdLoadSuccess(id);
                }
            }
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, final WindAdRequest request) {
        final String id = request.getPlacementId();
        if (!ready.remove(id)) {
            return;
        }
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onVideoAdPlayStart(id);
                    listener.onVideoAdPlayEnd(id);
                    listener.onVideoAdClosed(new WindRewardInfo(true), id);
                }
            }
        });
    }
}
