package com.ixretra.ttadsdk.impl;

import com.app.core.listener.FeedAdListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;

/**
 * Feed listener that receives the whole TT feed ad instead of its image URL.
 */
public abstract class MzAdvFeedsCallBack implements FeedAdListener {

    public abstract void onFeedLoad(TTFeedAd ad);

    public abstract void onFeedError(int error, String message, boolean sendEmpty);

    public abstract void onFeedInfo(String adId);

    public abstract void onFeedRelease();

    public void onFeedAdLoaded(TTFeedAd ad) {
        onFeedLoad(ad);
    }

    @Override
    public void onAdLoaded(String adSource) {
        onFeedInfo(adSource);
    }

    @Override
    public void onAdFailed(int errorCode, String errorMessage, boolean disableProcess) {
        onFeedError(errorCode, errorMessage, disableProcess);
    }

    @Override
    public void onAdShown() {
    }
}
