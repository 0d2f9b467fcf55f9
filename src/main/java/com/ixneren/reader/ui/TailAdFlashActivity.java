/*
 * Shows a full-screen ad with a cover image for a short time and then closes itself. A fallback
 * close is posted for 3 seconds after creation. The ad view's listener callbacks either close at
 * once (closeAd) or fade out the cover and replace the timer with the ad's own delay
 * (scheduleClose). Pausing also finishes the activity, and every path goes through closeRunnable
 * on the main-thread handler.
 */
package com.ixneren.reader.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdvtisementSpreadView;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.mianfei.book.R;

public class TailAdFlashActivity extends AnalyticsSupportedActivity implements AdUtils.AdCountdownListener {
    private static String TAG = TailAdFlashActivity.class.getSimpleName();
    private ImageView flashImage;
    private AdvtisementSpreadView adView;
    /**
     * Fallback in seconds: 3 * 1 = 3, multiplied by 1000 when posted, so 3000 ms.
     */
    private static final long AUTO_CLOSE_DELAY = 3 * 1;

    /**
     * Most recent delay, in seconds, passed to scheduleClose.
     */
    private long delaySeconds = 0;

    private Handler handler;

    /**
     * Shared by the timer and the direct close paths; the isFinishing guard keeps finish from
     * running twice.
     */
    private Runnable closeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing()) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.INVISIBLE);
        setContentView(R.layout.flash_act);
        GlobalApp.getInstance().addActivity(this);
        initViews();
        handler = new Handler(Looper.getMainLooper());
        if (handler != null) {
            // Closes after 3000 ms unless an ad callback cancels or replaces this post.
            handler.postDelayed(closeRunnable, 1000 * AUTO_CLOSE_DELAY);
        }
    }

    private void initViews() {
        // 初始化广告
        adView = (AdvtisementSpreadView) findViewById(R.id.flash_main);
        // Registers this activity as the ad view's countdown listener, so closeAd and
        // scheduleClose are driven by the ad.
        adView.setClickListener(this);
        adView.setPermisstion(true);
        flashImage = (ImageView) findViewById(R.id.iv_flash_act);
        flashImage.setVisibility(View.VISIBLE);
        StatisticsManager.getInstance().reportClick("2003", "3-6");
    }

    @Override
    public String getPageId() {
        return "tailAdFlashActivity";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GlobalApp.getInstance().removeActivity(this);
        // Drops every pending close so none runs after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as the app going to the background, cancels the timers and finishes at
        // once.
        handler.removeCallbacksAndMessages(null);
        closeRunnable.run();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void closeAd() {
        // Closes immediately and cancels the pending timer.
        if (!isFinishing() && handler != null) {
            handler.removeCallbacksAndMessages(null);
            closeRunnable.run();
        }
    }

    @Override
    public void scheduleClose(long delaySeconds) {
        // Fades the cover image out over 300 ms and hides it when the fade ends. The earlier close
        // is replaced, so for example delaySeconds 5 finishes 5000 ms from now.
        if (!isFinishing() && handler != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    flashImage.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            alphaAnimation.setDuration(300);
            flashImage.startAnimation(alphaAnimation);
            handler.removeCallbacksAndMessages(null);
            this.delaySeconds = delaySeconds;
            handler.postDelayed(closeRunnable, this.delaySeconds * 1000);
        }
    }
}
