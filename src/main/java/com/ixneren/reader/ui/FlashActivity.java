package com.ixneren.reader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.ixneren.ads.utils.AdUtils;
import com.ixneren.ads.view.AdvtisementSpreadView;
import com.ixneren.push.PushHelper;
import com.ixneren.push.PushLandingActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.mianfei.book.R;

/**
 * The launcher: the splash with the splash ad position, then the main frame. The main frame
 * gets this screen's extras ("flag", "other_activity", ...); a push link this screen was opened
 * with then lands as it does while the app is in the foreground.
 */
public class FlashActivity extends AnalyticsSupportedActivity implements AdUtils.AdCountdownListener {

    /**
     * In seconds: how long the splash stays when no ad sets its own time.
     */
    private static final long SPLASH_DELAY = 3;

    private ImageView flashImage;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable enterRunnable = new Runnable() {
        @Override
        public void run() {
            enterMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.flash_act);
        GlobalApp.getInstance().addActivity(this);
        AdvtisementSpreadView adView = (AdvtisementSpreadView) findViewById(R.id.flash_main);
        adView.setClickListener(this);
        adView.setPermisstion(true);
        flashImage = (ImageView) findViewById(R.id.iv_flash_act);
        handler.postDelayed(enterRunnable, SPLASH_DELAY * 1000);
    }

    @Override
    public String getPageId() {
        return "flashActivity";
    }

    @Override
    public void closeAd() {
        handler.removeCallbacks(enterRunnable);
        enterMain();
    }

    /**
     * The ad shows: the splash image gives way to it and the ad's time replaces the default.
     */
    @Override
    public void scheduleClose(long delaySeconds) {
        flashImage.setVisibility(View.GONE);
        handler.removeCallbacks(enterRunnable);
        handler.postDelayed(enterRunnable, delaySeconds * 1000);
    }

    private void enterMain() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, FrameActivity.class);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        startActivity(intent);
        if (getIntent().getData() != null) {
            startActivity(PushLandingActivity.createIntent(this, PushHelper.PushProvider.JPush,
                    PushHelper.PushType.Notification, null, getIntent().getDataString(), false));
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // The splash cannot be left backwards; it hands over to the main frame by itself.
    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(enterRunnable);
        GlobalApp.getInstance().removeActivity(this);
    }
}
