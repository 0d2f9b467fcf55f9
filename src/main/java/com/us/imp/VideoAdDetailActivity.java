package com.us.imp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.us.api.CachedAd;
import com.us.api.R;

/**
 * The details of an incentive video ad, opened when the ad is clicked: its title and a button to
 * its page.
 */
public class VideoAdDetailActivity extends Activity {

    private static CachedAd.AdCallback callback;
    /**
     * start() leaves the tracker here, as an Intent can't carry it.
     */
    private static VastTracker pendingTracker;
    private VastTracker vastTracker;

    public static void setCallback(CachedAd.AdCallback adCallback) {
        callback = adCallback;
    }

    public static void start(Activity activity, VastTracker tracker) {
        pendingTracker = tracker;
        activity.startActivity(new Intent(activity, VideoAdDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vastTracker = pendingTracker;
        pendingTracker = null;
        if (vastTracker == null) {
            finish();
            return;
        }
        setContentView(R.layout.cm_activity_video_detail);
        ((TextView) findViewById(R.id.tv_title)).setText(vastTracker.getModel().getTitle());
        TextView install = (TextView) findViewById(R.id.vast_install);
        String button = vastTracker.getModel().getButtonText();
        install.setText(button != null && !button.isEmpty() ? button : getString(R.string.learn_more_text_incentive));
        install.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vastTracker.handleClick(VideoAdDetailActivity.this);
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        callback = null;
        super.finish();
    }
}
