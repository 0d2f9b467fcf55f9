/*
 * Shows a video ad for slot GG-72 once enough reading has been counted. The constructor registers
 * on EventBus, and each GG-72 AdvertData event updates a reading record saved in CacheHelper under
 * "record_read_count". When that record says enough, the video is loaded and shown through a
 * VideoAdManager looked up in the app's handler map. adState goes to loaded on request, to
 * rewarded on completion and back to idle on close. release unregisters and drops queued work.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.core.listener.VideoAdListener;
import com.app.core.manager.VideoAdManager;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdRecordReadInfo;
import com.ixneren.ads.bean.AdvertData;
import de.greenrobot.event.EventBus;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ToastUtils;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

public class RewardVideoAd {

	public static final String TAG = RewardVideoAd.class.getSimpleName();

	private static final int STATE_IDLE = 0;
	private static final int STATE_LOADED = 1;
	private static final int STATE_REWARDED = 2;

	private AdvertData advert;
    private static final String REWARD_AD_ID = "GG-72";
	/**
	 * Posted on the main thread by postDismiss to show the GG-72 advert through AdvertManager.
	 */
	private Runnable dismissRunnable = () -> AdvertManager.showAdvert(REWARD_AD_ID);

	private int adState;
	private Handler handler;
	private VideoAdManager videoManager;
	private CacheHelper storage;
	private Activity activity;

	public RewardVideoAd(Activity activity) {

		this.activity = activity;
		if (handler == null) {
			handler = new Handler(Looper.getMainLooper());
		}
		storage = CacheHelper.get(GlobalApp.getInstance());
		EventBus.getDefault().register(this);
	}

	public boolean isRewarded() {
		return adState == STATE_REWARDED;
	}

	public void clearAdvert() {
		advert = null;
	}

	public AdvertData getAdvert() {
		return advert;
	}

	public boolean isAdActive() {
		return adState != STATE_IDLE;
	}



	/**
	 * Removing before posting keeps at most one pending run; after release the handler is null and
	 * this does nothing.
	 */
	public void postDismiss() {
		if (handler != null) {
			handler.removeCallbacks(dismissRunnable);
			handler.post(dismissRunnable);
		}
	}

	public void showAd() {
		loadAndShowVideo(advert);
	}

	/**
	 * Does nothing while the slot is shielded; otherwise it reports a show, plays the loaded video
	 * and clears advert until the next GG-72 event sets it again.
	 */
	public void onAdRewardEarned() {
		if (!AdvertManager.isAdShielded(REWARD_AD_ID)) {
			reportAdEvent(advert, 1);
			ToastUtils.showShort("看个广告，休息一下~");
			if (videoManager != null ) {
				videoManager.showInsertVideo();
			}
			clearAdvert();
		}
	}

	/**
	 * EventBus calls this on the main thread for every posted AdvertData; events for other slots
	 * are ignored.
	 */
	public void onEventMainThread(AdvertData advert) {
		if (advert != null && !TextUtils.isEmpty(advert.getAdvId()) &&
				advert.getAdvId().equals(REWARD_AD_ID)) {
			this.advert = advert;
			Logger.e(TAG,"onEventMainThread:"+advert.getAdvId());
			AdRecordReadInfo recordReadInfo = (AdRecordReadInfo) storage.getAsObject("record_read_count");
			if (recordReadInfo == null) {
				recordReadInfo = new AdRecordReadInfo();
			}
			// The record is updated with the advert's video rate and saved back before the check,
			// so counts persist even when no video is shown.
			recordReadInfo.isShowVideoAd(advert.getVideoAdRate());
			storage.put("record_read_count",recordReadInfo);
			if (recordReadInfo!=null && recordReadInfo.isVideoAdCountEnough()){
				resetState();
				showAd();
			}
		}
	}


	private void loadAndShowVideo(AdvertData advert) {

		// An invisible advert resets the state and loads nothing.
		if (!advert.isVisiable()) {
			resetState();
			return;
		}
		String codeId = AdvertManager.getAdValue(advert.getSdkId(), advert.getAdvId());
		if (codeId.isEmpty()) {
			codeId = activity.getString(R.string.ttsdk_read_video_id);
		}

		// Without a manager registered under this key, the method returns and leaves adState and
		// videoManager unchanged.
		if (GlobalApp.getInstance().getHandlers().containsKey("com.ixretra.ttadsdk.TTVideoAdManager")) {
			videoManager = (VideoAdManager) GlobalApp.getInstance().getHandlers().get("com.ixretra.ttadsdk.TTVideoAdManager");
		} else {
			return;
		}
		adState = STATE_IDLE;
		AdReportUtils.reportLoadRequest(advert, codeId, "默认");
		videoManager.loadInsertVideo(activity, codeId, new VideoAdListener() {
			@Override
			public void onAdShown() {
			}

			@Override
			public void onAdFailed(int errorType, String s) {
				reportAdEvent(advert, 0, "errortype:1", "sdkre:" + s);
			}

			@Override
			public void onAdClicked() {
				AdReportUtils.reportAdClick(activity, advert.getAdvId(), advert);
			}

			@Override
			public void onAdComplete() {
				adState = STATE_REWARDED;
			}

			@Override
			public void onAdClosed() {
				adState = STATE_IDLE;
			}
		});
		// The video manager plays a video asked for before it has loaded once it has.
		adState = STATE_LOADED;
		// With auto-show on, the video is played immediately instead of waiting for a later call.
		if (NetworkUtil.isAutoShowEnabled()) {
			onAdRewardEarned();
		}
	}

	public void resetState() {
		adState = STATE_IDLE;
	}

	/**
	 * Unregistering only when registered lets release be called more than once.
	 */
	public void release() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		resetState();
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
	}


	/**
	 * Type 1 reports a show; any other type reports an event with extra JSON built from the ad id
	 * and the error strings. A null advert reports nothing.
	 */
	private void reportAdEvent(AdvertData advert, int type, String... error) {
		if (null != advert) {
			String extJson = AdReportUtils.buildAdExtJson(advert.getAdId(), error);
			if (1 == type) {
				AdReportUtils.reportAdShow(activity, advert.getAdvId(), advert);
			} else {
				AdReportUtils.reportAdEvent(advert, extJson);
			}
		}
	}
}
