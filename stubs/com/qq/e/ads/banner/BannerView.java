// Stand-in for the GDT (Tencent ads) SDK's banner: loading shows the plain local ad's picture in it
// (adstandin.PlainAd) and answers "received", then "exposure"; a tap is its click. Without a slot id
// it answers "no ad".
package com.qq.e.ads.banner;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qq.e.comm.util.AdError;

import adstandin.PlainAd;

public class BannerView extends FrameLayout {

    private final String posId;

    private BannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        this.posId = posId;
        PlainAd.remember(activity);
    }

    public void setRefresh(int seconds) {
    }

    public void setADListener(BannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                removeAllViews();
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageBitmap(PlainAd.bitmap(640, 100));
                image.setContentDescription(PlainAd.title("广点通", posId));
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onADClicked();
                        }
                    }
                });
                addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onADReceiv();
                listener.onADExposure();
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
