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
 * A banner ad inside a list (the detail page's rows): the server's ad of its position (advId, set
 * in the layout) as image and text; a tap opens it. The page asks for it with loadAdvert and hands
 * it each served ad of the position (showAdvert), since the view moves between rows. The listener
 * may keep it hidden.
 */
public class AdvtisementListBannerView extends AdvtisementBaseView implements View.OnClickListener {
    private ImageView imageView;
    private TextView textView;
    private AdLoadListener listener;
    private AdvertData shownAd;
    private boolean paused;

    public AdvtisementListBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView() {
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.advertise_banner_view, this, true);
        imageView = (ImageView) findViewById(R.id.adv_banner_image);
        textView = (TextView) findViewById(R.id.adv_banner_text);
        setOnClickListener(this);
    }

    public void setAdViewListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAdvert() {
        requestAd();
    }

    public void showAdvert(AdvertData advertData) {
        onEventMainThread(advertData);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        release();
    }

    @Override
    protected void release() {
        listener = null;
        shownAd = null;
    }

    @Override
    protected void onAdResume() {
        resume();
    }

    @Override
    protected void onAdPause() {
        pause();
    }

    @Override
    public void onEventMainThread(AdvertData advertData) {
        if (advertData == null || !TextUtils.equals(advId, advertData.getAdvId())) {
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
        textView.setText(advertData.getAdText());
        setVisibility(VISIBLE);
        AdReportUtils.reportAdShow(null, advId, advertData);
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onClick(View v) {
        if (shownAd != null && getContext() instanceof Activity) {
            AdActionRouter.handleAdDisplayed((Activity) getContext(), shownAd, null);
        }
    }
}
