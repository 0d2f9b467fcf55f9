/*
 * Contract for interstitial and rewarded video ads. Each kind has a load step taking an activity,
 * code id and listener, then a separate show step.
 */
package com.app.core.manager;

import android.app.Activity;

import com.app.core.AdManagerBase;
import com.app.core.listener.RewardVideoListener;
import com.app.core.listener.VideoAdListener;

public interface VideoAdManager extends AdManagerBase {

    void loadInsertVideo(Activity activity, String codeId, VideoAdListener listener);

    void showInsertVideo();

    void loadRewardVideo(Activity activity, String codeId, RewardVideoListener listener);

    void showRewardVideo();

}
