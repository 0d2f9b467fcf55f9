/*
 * Base activity that can make the status bar transparent and attaches a night-mode helper in
 * onCreate, then passes the resume, pause, destroy and finish events to that helper. Resume and
 * pause also start and end a MobclickAgent page keyed by toString(), so both calls use the same
 * key for one instance. Analytics exceptions are caught so they cannot interrupt the lifecycle.
 */
package com.ixneren.reader.ui;

import android.os.Bundle;

import com.ixneren.reader.ui.util.StatusBarUtils;
import com.mianfei.book.R;
import com.swipe.SwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 支持友盟统计的Activity
 * 
 */
public abstract class AnalyticsSupportedActivity extends SwipeBackActivity {
	protected ThemeUtil mNightHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 设置透明状态栏
		 */
		if (shouldStatusBarTranslucent()) {
			StatusBarUtils.applyTransparentStatusBar(this);
		}
		// Both hooks are read here during onCreate, so subclasses must return their answer without
		// relying on state set later.
		mNightHelper = ThemeUtil.attach(this, allowNightMode());
	}

	/**
	 * 是否需要设置透明状态栏
	 */
	protected boolean shouldStatusBarTranslucent() {
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		mNightHelper.onResume();
		try {
			MobclickAgent.onPageStart(toString());
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mNightHelper.onPause();
		try {
			MobclickAgent.onPageEnd(toString());
			MobclickAgent.onPause(this);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNightHelper.onDestroy();
		// Because the helper is cleared here, finish() and toFinish() check it for null before
		// using it.
		mNightHelper = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void finish() {
		super.finish();

		if (mNightHelper != null) {
			mNightHelper.onFinish();
		}

		// Subclasses override the no-argument overridePendingTransition() to change or drop this
		// exit animation.
		overridePendingTransition();
	}

	/**
	 * 是否允许夜间模式
	 */
	protected boolean allowNightMode() {
		return true;
	}

	protected void overridePendingTransition() {
		overridePendingTransition(R.anim.anim_myself, R.anim.back_exit);
	}

	/**
	 * 完全关闭activity
	 */
	@Override
	public void toFinish() {
		// Calls the parent finish directly, which skips this class's finish() and its exit
		// animation, and passes false to the helper's onFinish.
		super.finish();
		if (mNightHelper != null) {
			mNightHelper.onFinish(false);
		}
	}
}
