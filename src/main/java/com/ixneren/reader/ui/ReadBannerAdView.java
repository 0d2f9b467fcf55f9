/*
 * Wraps an ad banner and a night-mode overlay in one frame. The banner stays hidden until showAd
 * is called. The overlay appears only while this view and the banner are both visible and the
 * theme is in night mode. A global-layout listener keeps the overlay's height equal to the
 * banner's. Page id, resume, pause and load-flag calls pass straight through to the inner banner.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.ixneren.ads.listener.AdLoadListener;
import com.ixneren.ads.view.AdvtisementBannerView;
import com.mianfei.book.R;

public class ReadBannerAdView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, AdLoadListener {

    private AdvtisementBannerView adView;
    private View nightMarkView;
    private ViewGroup.LayoutParams nightMarkLayoutParams;

    public ReadBannerAdView(Context context) {
        super(context);
        initView();
    }

    public ReadBannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReadBannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this frame, so both child ids must exist in read_banner_ad_layout.
     * The overlay's layout params are kept so onGlobalLayout can change their height in place.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.read_banner_ad_layout, this, true);
        adView = (AdvtisementBannerView) findViewById(R.id.ad_banner_view);
        adView.setAdViewListener(this);
        adView.setVisibility(GONE);

        nightMarkView = findViewById(R.id.read_banner_night_mark_view);
        nightMarkLayoutParams = nightMarkView.getLayoutParams();
        nightMarkView.setVisibility(GONE);

        adView.getViewTreeObserver().addOnGlobalLayoutListener(this);

    }

    public void setPageId(String pageId) {
        if (adView != null) {
            adView.setPageId(pageId);
        }
    }

    public void showAd() {
        adView.setVisibility(VISIBLE);
        updateNightMark();
    }

    /**
     * Does nothing while this view or the banner is hidden, so a call before showAd has no effect.
     * Otherwise it matches the overlay to the current theme and refreshes the banner.
     */
    public void updateNightMark() {
        if (getVisibility() == VISIBLE && adView.getVisibility() == VISIBLE) {
            if (ThemeUtil.isNightMode()) {
                nightMarkView.setVisibility(VISIBLE);
            } else {
                nightMarkView.setVisibility(GONE);
            }
            adView.refresh();
        }

    }


    @Override
    public void onGlobalLayout() {
        // keep the night mark as tall as the banner
        if (nightMarkLayoutParams.height != adView.getHeight()) {
            // The inequality check stops requestLayout from retriggering this listener forever.
            // For example, a 150 px banner sets the overlay to 150 px once, and the next layout
            // pass finds the two heights equal.
            nightMarkLayoutParams.height = adView.getHeight();
            nightMarkView.requestLayout();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    public void resumeAd() {
        if (adView != null) {
            adView.resumeAd();
        }
    }

    public void setLoadFlag(boolean isFind) {
        adView.setLoadFlag(isFind);
    }

    public void pauseAd() {
        if (adView != null) {
            adView.pauseAd();
        }
    }

    @Override
    public void onAdLoaded() {

    }

    @Override
    public void onAdClosed() {

    }

    /**
     * Always allows the banner to show ads.
     */
    @Override
    public boolean canShowAd() {
        return true;
    }

    public AdvtisementBannerView getAdBannerView() {
        return adView;
    }
}
