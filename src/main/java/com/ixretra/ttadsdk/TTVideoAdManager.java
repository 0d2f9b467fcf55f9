/*
 * Video-ad backend with one helper for interstitial and one for rewarded videos. Each load method
 * creates its helper on first use and reuses it afterwards. Each show method forwards to its
 * helper and does nothing if the matching load was never called, so show must follow load.
 */
package com.ixretra.ttadsdk;

import android.app.Activity;

import com.app.core.listener.RewardVideoListener;
import com.app.core.listener.VideoAdListener;
import com.app.core.manager.VideoAdManager;
import com.ixretra.ttadsdk.adUtil.AdVideoInsertTTUtil;
import com.ixretra.ttadsdk.adUtil.AdVideoRewardTTUtil;

public class TTVideoAdManager implements VideoAdManager {
    private AdVideoInsertTTUtil insertVideoUtil;
    private AdVideoRewardTTUtil rewardVideoUtil;

    @Override
    public void loadInsertVideo(Activity activity, String codeId, VideoAdListener listener) {
        if(insertVideoUtil == null){
            insertVideoUtil = new AdVideoInsertTTUtil();
        }
        insertVideoUtil.loadInsertVideo(activity,codeId,listener);
    }

    @Override
    public void showInsertVideo() {
        // Only checks that the helper exists; no load result is checked here, and the same holds
        // for showRewardVideo.
        if(insertVideoUtil != null){
            insertVideoUtil.showInsertVideo();
        }
    }

    @Override
    public void loadRewardVideo(Activity activity, String codeId, RewardVideoListener listener) {
        if(rewardVideoUtil == null){
            rewardVideoUtil = new AdVideoRewardTTUtil();
        }
        rewardVideoUtil.loadRewardVideo(activity,codeId,listener);
    }

    @Override
    public void showRewardVideo() {
        if(rewardVideoUtil != null){
            rewardVideoUtil.showRewardVideo();
        }
    }
}
