// Stand-in for the LY (adpoymer) ad SDK's banner: a request puts the plain local ad's picture
// (adstandin.PlainAd) into the given container on the main thread and answers "ready", then
// "display"; a tap is its click. An empty slot fails.
package com.ly.adpoymer.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ly.adpoymer.interfaces.BannerListener;

import adstandin.PlainAd;

public class BannerManager {

    private static BannerManager instance;

    public static synchronized BannerManager getInstance(Context context) {
        PlainAd.remember(context);
        if (instance == null) {
            instance = new BannerManager();
        }
        return instance;
    }

    public void requestAd(final Activity activity, final String slotId, final BannerListener listener,
                          final ViewGroup container, int count) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotId)) {
                    listener.onAdFailed("empty slot");
                    return;
                }
                ImageView image = new ImageView(activity);
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageBitmap(PlainAd.bitmap(640, 100));
                image.setContentDescription(PlainAd.title("LY", slotId));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick(slotId);
                    }
                });
                container.removeAllViews();
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdReady(slotId);
                listener.onAdDisplay(slotId);
            }
        });
    }
}
