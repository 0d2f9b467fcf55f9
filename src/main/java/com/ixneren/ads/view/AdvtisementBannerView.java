package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdLoadListener;
import com.ixneren.ads.utils.AdBannerUtil;
import com.mianfei.book.R;

/**
 * A page's banner ad: the server's ad of its position (advId, set in the layout), drawn by
 * AdBannerUtil with the renderer of its network (or as the app's own picture), which also
 * rotates it and retries a failed one. The listener may keep the banner hidden.
 */
public class AdvtisementBannerView extends AdvtisementBaseView {
    private AdBannerUtil bannerUtil;
    private AdLoadListener listener;
    private String pageId;
    private boolean load = true;

    public AdvtisementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected int getLayoutResId() {
        return R.layout.advertise_view;
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setAdViewListener(AdLoadListener listener) {
        this.listener = listener;
        if (bannerUtil != null) {
            bannerUtil.setAdViewListener(listener);
        }
    }

    public void pauseAd() {
        if (bannerUtil != null) {
            bannerUtil.onPause();
        }
    }

    /** Draws the ad again for the day or night mode. */
    public void refresh() {
        if (bannerUtil != null) {
            bannerUtil.handleNightStyleChanged();
        }
    }

    /** False keeps the banner from asking for its ad. */
    public void setLoadFlag(boolean load) {
        this.load = load;
    }

    public void resumeAd() {
        if (bannerUtil != null) {
            bannerUtil.onResume();
        }
    }

    @Override
    protected void requestAd() {
        if (!TextUtils.isEmpty(advId) && load) {
            super.requestAd();
        }
    }

    @Override
    protected void release() {
        if (bannerUtil != null) {
            bannerUtil.destroy();
            bannerUtil = null;
        }
    }

    @Override
    protected void onAdResume() {
        resumeAd();
    }

    @Override
    protected void onAdPause() {
        pauseAd();
    }

    @Override
    public void onEventMainThread(AdvertData advertData) {
        if (advertData == null || bannerUtil == null || !TextUtils.equals(advId, advertData.getAdvId())) {
            return;
        }
        if (listener != null && !listener.canShowAd()) {
            listener.onAdClosed();
            return;
        }
        bannerUtil.showBanner(advertData);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (bannerUtil == null) {
            Context context = getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            bannerUtil = new AdBannerUtil((Activity) context, this, advId, pageId, listener);
        }
        registerAdView(this);
        requestAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterAdView(this);
    }
}
