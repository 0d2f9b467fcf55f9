/*
 * Abstract RelativeLayout for a brand video overlay: subclasses supply its control views, VAST
 * tracker, aspect ratio, refresh and reset, while the show, hide, mute, unmute, pause and resume
 * hooks default to doing nothing.
 */
package com.us.imp;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class BrandVCViewBase extends RelativeLayout {

    public BrandVCViewBase(Context context) {
        super(context);
    }

    public abstract void refresh();

    /**
     * The default ignores the listener, so only subclasses that override it pass view clicks on.
     */
    public void setOnViewClickListener(OnClickListener listener) {}

    public abstract View getSponsoredView();
    public abstract View getProgressBarView();
    public abstract View getCountDownVIew();

    public abstract View getReplayView();

    public abstract View getMuteView();

    public abstract View getLearnMoreView();

    public void onShow() {

    }

    public void onHide() {

    }

    public abstract void setVideoAspectRatio(float aspectRatio);

    public abstract VastTracker getVastAgent();

    public abstract View getSkipView();

    public abstract void reset();

    public void mute() {
    }

    public void unmute() {
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
