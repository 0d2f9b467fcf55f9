package com.ixneren.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Placeholder (screens): the task centre's rewarded-video view belongs to the ad layer (its own
// issue); it loads no video yet, so no reward message (MessageCenter 1287) comes from it.
public class TaskRewardVideoAdView extends FrameLayout {

    public TaskRewardVideoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getAdData() {
    }
}
