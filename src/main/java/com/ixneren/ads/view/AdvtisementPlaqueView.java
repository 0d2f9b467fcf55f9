/*
 * Shows an interstitial ad through a PopupAdManager while the view itself stays hidden. Attaching
 * registers the view with the base class and requests the ad, and the matching AdvertData event
 * creates the manager once from an Activity context and hands it the data and the listener.
 * release() frees the manager and drops the listener; detaching only unregisters.
 */
package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdListener;
import com.ixneren.ads.utils.PopupAdManager;

/**
 * 广告-自定义插屏广告View
 */
public class AdvtisementPlaqueView extends AdvtisementBaseView {
    /**
     * Passed to every plaqueAd.show call; null until setAdListener and again after release().
     */
    private AdListener adListener;
    /**
     * Created on the first matching event and reused for later ones; release() nulls it so the
     * next event builds a new one.
     */
    private PopupAdManager plaqueAd;

    public AdvtisementPlaqueView(Context context) {
        super(context);

    }

    public AdvtisementPlaqueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    protected void initView() {
        // The view never becomes visible; the popup manager presents the ad.
        setVisibility(GONE);
    }

    @Override
    protected void release() {
        if (plaqueAd != null) {
            plaqueAd.release();
            plaqueAd = null;
        }
        this.adListener = null;
    }

    @Override
    protected void onAdResume() {

    }

    @Override
    protected void onAdPause() {

    }

    @Override
    public void onEventMainThread(AdvertData advertData) {
        if (mContext == null)
            return;
        if (advertData == null)
            return;
        // Only events whose advId equals this view's advId are handled.
        if (!TextUtils.isEmpty(advertData.getAdvId())) {
            if (advertData.getAdvId().equals(advId)) {
                try {
                    if (plaqueAd == null) {
                        Context showContext = mContext;
                        // One level of wrapping is removed. If the base context is still not an
                        // Activity, the cast below throws and the catch drops the event.
                        if (!(mContext instanceof Activity) && (mContext instanceof ContextWrapper)) { // unwrap context
                            showContext = ((ContextWrapper) mContext).getBaseContext();
                        }
                        plaqueAd = new PopupAdManager((Activity) showContext, this, advId);
                    }
                    plaqueAd.show(advertData, adListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering before requestAd lets the response event reach onEventMainThread.
        super.registerAdView(this);
        requestAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // plaqueAd is kept here; only release() frees it.
        super.unregisterAdView(this);
    }
}
