/*
 * Hosts the splash ad. initView inflates the layout and hides its plaque section. Attaching
 * registers the view and posts requestAd 500 ms later, but only when setPermisstion(true) was
 * called first. The matching event builds an AdUtils once from the Activity, the click listener,
 * the root view and the advId, then shows the data. reloadAd runs the attach path again, and
 * release() frees the AdUtils.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdUtils;
import com.mianfei.book.R;

/**
 * 开屏广告View
 */
public class AdvtisementSpreadView extends AdvtisementBaseView {
    private View rootView;
    /**
     * False by default, so nothing is registered or requested until setPermisstion(true) precedes
     * an attach or reloadAd.
     */
    private boolean hasPermission = false;
    private AdUtils spreadAd;
    /**
     * Captured when AdUtils is created, so a listener set after the first matching event does not
     * reach the existing spreadAd.
     */
    private AdUtils.AdCountdownListener clickListener;

    public AdvtisementSpreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdvtisementSpreadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPermisstion(boolean hasPermission) {
        this.hasPermission = hasPermission;
    }

    public void reloadAd() {
        // Runs the attach path again, which registers the view and schedules another request when
        // permission is granted.
        onAttachedToWindow();
    }

    public void setClickListener(AdUtils.AdCountdownListener adAppListener) {
        this.clickListener = adAppListener;
    }

    /* (non-Javadoc)
     * @see com.ixneren.ads.view.AdvtisementBaseView#initView()
     */
    @Override
    protected void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = layoutInflater.inflate(R.layout.advertise_view, this, true);
        RelativeLayout rootLayout = (RelativeLayout) rootView.findViewById(R.id.adv_plaque_layout);
        // The plaque section starts hidden; AdUtils receives the whole root view to fill.
        rootLayout.setVisibility(View.GONE);
    }

    /* (non-Javadoc)
     * @see com.ixneren.ads.view.AdvtisementBaseView#release()
     */
    @Override
    protected void release() {
        if (spreadAd != null) {
            spreadAd.release();
            // Nulling lets the next matching event build a fresh AdUtils.
            spreadAd = null;
        }
    }

    /* (non-Javadoc)
     * @see com.ixneren.ads.view.AdvtisementBaseView#onAdResume()
     */
    @Override
    protected void onAdResume() {
    }

    /* (non-Javadoc)
     * @see com.ixneren.ads.view.AdvtisementBaseView#onAdPause()
     */
    @Override
    protected void onAdPause() {
    }

    /* (non-Javadoc)
     * @see com.ixneren.ads.view.AdvtisementBaseView#onEventMainThread(com.ixneren.ads.bean.AdvertData)
     */
    @Override
    public void onEventMainThread(AdvertData advertData) {
        if (advertData == null)
            return;
        if (TextUtils.isEmpty(advertData.getAdvId()))
            return;

        if (advertData.getAdvId().equals(advId)) {
            if (spreadAd == null) {
                // Requires an Activity context; created once and reused for later events.
                spreadAd = new AdUtils((Activity) mContext, clickListener, rootView, advId);
            }
            spreadAd.showAd(advertData);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hasPermission) {
            super.registerAdView(this);
            //延迟500毫秒请求开屏广告
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAd();
                }
            }, 500);
        }
    }

    /* (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // spreadAd is kept here; only release() frees it.
        super.unregisterAdView(this);
    }
}
