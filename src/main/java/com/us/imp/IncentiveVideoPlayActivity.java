/*
 * Shows a cached brand video ad full screen in portrait. start parks the ad in a static field and
 * launches the activity; onCreate takes the ad's controller, clears that field, puts the
 * controller's brand view into the root layout and then forwards resume, pause and destroy to it.
 * Completion and errors reach the static callback, posted through ThreadUtils, and a click on the
 * ad hands the tracker to VideoAdDetailActivity and closes this screen.
 */
package com.us.imp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.us.api.BrandAdController;
import com.us.api.CachedAd;
import com.us.api.Const;
import com.us.api.R;
import com.us.utils.LogUtils;
import com.us.utils.ThreadUtils;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IncentiveVideoPlayActivity extends Activity {
	private BrandAdController brandAd;
	private RelativeLayout rootView;

	private VastModel adInfo;

	/**
	 * Shared by every instance and passed on to the detail screen; set it with setCallback before
	 * calling start.
	 */
	private static CachedAd.AdCallback callback;

	private VastTracker vastTracker;

	/**
	 * Hand-off slot from start to onCreate; onCreate clears it, so each start call feeds a single
	 * launch.
	 */
	private static CachedAd cachedAd;

	private boolean muted = false;
	CachedAd.AdShowListener showListener;

	public static void setCallback(CachedAd.AdCallback adCallback) {
		callback = adCallback;
	}

	public static boolean start(Context context, CachedAd ad, boolean muted) {
		if (context == null || ad == null) {
			return false;
		}

		IncentiveVideoPlayActivity.cachedAd = ad;

		Intent intent = new Intent(context, IncentiveVideoPlayActivity.class);
		intent.putExtra("key_muted", muted);
		// FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity context such as the
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.debug("IncentiveVideoPlayActivity", "video activity:onCreate");
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.cm_activity_brand_incentive_video);
		// Every link in this chain is used below; if any is null, the else branch posts "no cache
		// ad" to the callback and finishes.
		if (cachedAd != null && cachedAd.getController() != null && cachedAd.getController().getAdInfo() != null && cachedAd
				.getController().getVastAgent() != null) {
			Intent intent = getIntent();
			if (intent != null && intent.hasExtra("key_muted")) {
				muted = intent.getBooleanExtra("key_muted",false);
			}
			brandAd = cachedAd.getController();
			showListener = cachedAd.getShowListener();
			cachedAd = null;
			brandAd.setEventListener(eventListener);
			// The key_muted extra chooses between pauseAd and resumeAd on the controller.
			if (muted) {
				brandAd.pauseAd();
			} else {
				brandAd.resumeAd();
			}
			adInfo = brandAd.getAdInfo();
			vastTracker = brandAd.getVastAgent();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(lp);
			rootView = (RelativeLayout) findViewById(R.id.full_screen_brand_root_view);
			rootView.removeAllViews();
			BrandVCViewBase brandView = (BrandVCViewBase) brandAd.getBrandView();
			brandView.setOnViewClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clicks on the view are ignored when the ad has a skip offset of zero or
					// more; otherwise the click is tracked and performExternalClick is posted.
					if (adInfo != null && adInfo.getSkipOffsetInt() >= 0) {
						return;
					}
					if(vastTracker!=null) {
						vastTracker.track(Const.PROGRESS_CLICK);
						ThreadUtils.post(new Runnable() {
							@Override
							public void run() {
								brandAd.performExternalClick();
							}
						});
					}
				}
			});
			rootView.addView(brandView);
			if (adInfo != null) {
				VastModel.VideoSize size = adInfo.getVideoSize(this);
				if (size != null) {
					int width = size.getWidth();
					int height = size.getHeight();
					// Width over height, e.g. 1280x720 gives about 1.78; when no size is found,
					// error 403 is reported and no ratio is set.
					float ratio = (float) width / (float) height;
					brandAd.setAspectRatio(ratio);
				} else {
					VastTracker.reportError(adInfo, 403);
				}
			}
		} else {
			if (callback != null) {
				ThreadUtils.post(new Runnable() {
					@Override
					public void run() {
						callback.onError("no cache ad");
					}
				});
			}
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override protected void onResume() {
		super.onResume();
		LogUtils.debug("IncentiveVideoPlayActivity", "video activity:onResume");
		if (brandAd != null) {
			brandAd.onResume();
		}
	}

	@Override protected void onPause() {
		super.onPause();
		LogUtils.debug("IncentiveVideoPlayActivity", "video activity: onPause");
		if (brandAd != null) {
			brandAd.onPause();
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		LogUtils.debug("IncentiveVideoPlayActivity", "video activity:onDestroy");
		if (brandAd != null) {
			brandAd.destroy();
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning false keeps the back key away from super.onKeyDown, so the default back
			// handling does not run here.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		LogUtils.debug("IncentiveVideoPlayActivity", "video activity:finish");
		super.finish();
	}

	/**
	 * Only onFinish and onClick act; the impression, error, skip and replay events are ignored.
	 */
	private BrandAdController.AdEventListener eventListener = new BrandAdController.AdEventListener() {
		@Override
		public void onFinish() {
			if (callback != null) {
				ThreadUtils.post(new Runnable() {
					@Override
					public void run() {
						callback.onComplete();
					}
				});
			}
		}

		@Override
		public void onImpression() {

		}

		public void onError(String error) {

		}

		@Override
		public void onSkip() {

		}

		@Override
		public void onReplay() {
		}

		@Override
		public void onClick(String url) {
			if (vastTracker != null) {
				// Passes the same callback on so the detail screen reports to the same caller,
				// then closes this activity.
				VideoAdDetailActivity.setCallback(callback);
				VideoAdDetailActivity.start(IncentiveVideoPlayActivity.this,vastTracker);
				finish();
			}
		}
	};

}
