// Stand-in for the GDT (Tencent ads) SDK's interstitial ad: a load answers "received" on the main
// thread; showing it opens and exposes it, closing it closes it. Nothing is shown or paid.
package com.qq.e.ads.interstitial;

import android.app.Activity;

public class InterstitialAD {

    private final Activity activity;

    private InterstitialADListener listener;

    private boolean shown;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADReceive();
                }
            }
        });
    }

    public void show() {
        shown = true;
        if (listener != null) {
            listener.onADOpened();
            listener.onADExposure();
        }
    }

    public void closePopupWindow() {
        if (shown && listener != null) {
            shown = false;
            listener.onADClosed();
        }
    }
}
