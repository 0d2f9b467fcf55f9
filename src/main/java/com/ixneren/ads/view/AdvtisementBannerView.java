package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdLoadListener;
import com.ixneren.ads.utils.AdActionRouter;
import com.ixneren.ads.utils.AdReportUtils;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * A page's banner ad: the server's ad of its position (advId, set in the layout) as image and text;
 * a tap opens it. With a carousel time the position is asked again after it (at least 30 s)
 * while the page shows; the listener may keep the banner hidden.
 */
public class AdvtisementBannerView extends AdvtisementBaseView implements View.OnClickListener {
    private static final long MIN_CAROUSEL_MILLIS = 30 * 1000L;
    private ImageView imageView;
    private TextView textView;
    private AdLoadListener listener;
    private String pageId;
    private AdvertData shownAd;
    private boolean paused;

    public AdvtisementBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected int getLayoutResId() {
        return R.layout.advertise_banner_view;
    }

    @Override
    protected void initView() {
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
        imageView = (ImageView) findViewById(R.id.adv_banner_image);
        textView = (TextView) findViewById(R.id.adv_banner_text);
        setOnClickListener(this);
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setAdViewListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void pauseAd() {
        paused = true;
        handler.removeCallbacks(rotation);
    }

    public void resumeAd() {
        if (paused) {
            paused = false;
            requestAd();
        }
    }

    @Override
    protected void requestAd() {
        if (!TextUtils.isEmpty(advId)) {
            super.requestAd();
        }
    }

    @Override
    protected void release() {
        handler.removeCallbacks(rotation);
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
        if (advertData == null || advId == null || !advId.equals(advertData.getAdvId())) {
            return;
        }
        if (!advertData.isVisiable() || paused || (listener != null && !listener.canShowAd())) {
            setVisibility(GONE);
            if (listener != null) {
                listener.onAdClosed();
            }
            return;
        }
        shownAd = advertData;
        ImageLoader.getInstance().displayImage(advertData.getImageUrl(), imageView);
        if (textView != null) {
            textView.setText(advertData.getAdText());
        }
        setVisibility(VISIBLE);
        AdReportUtils.reportAdShow(null, advId, advertData);
        if (listener != null) {
            listener.onAdLoaded();
        }
        handler.removeCallbacks(rotation);
        if (advertData.getCarouselTime() > 0) {
            handler.postDelayed(rotation, Math.max(MIN_CAROUSEL_MILLIS, advertData.getCarouselTime() * 1000L));
        }
    }

    private final Runnable rotation = new Runnable() {
        @Override
        public void run() {
            if (!paused) {
                requestAd();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (shownAd != null && getContext() instanceof Activity) {
            AdActionRouter.handleAdDisplayed((Activity) getContext(), shownAd, null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerAdView(this);
        requestAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterAdView(this);
    }
}
