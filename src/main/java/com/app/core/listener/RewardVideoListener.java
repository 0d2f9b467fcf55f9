package com.app.core.listener;

import com.app.core.AdCallback;

/**
 * Reward-video callbacks.
 */
public interface RewardVideoListener extends AdCallback {

    void onLoadError(int errorCode, String errorMessage);

    void onLoaded();

    void onVideoCached();

    void onAdShown();

    void onAdClicked();

    void onAdClosed();

    void onRewardFinished();

    void onVideoError();

    void onRewardVerify(boolean verified, int amount, String name);
}
