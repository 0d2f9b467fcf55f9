// Stand-in for the Baidu ad SDK's banner view: once its listener is set it shows the plain local
// ad's picture (adstandin.PlainAd) and answers "ready", then "shown"; a tap is its click; without a
// slot id it fails. a() destroys it (obfuscated name as the app calls it).
package com.baidu.mobads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import adstandin.PlainAd;

public class AdView extends RelativeLayout {

    private final String placeId;

    private b_2 listener;

    public AdView(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
        PlainAd.remember(context);
    }

    public void setListener(b_2 l) {
        this.listener = l;
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placeId)) {
                    listener.onAdFailed("no ad");
                    return;
                }
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                image.setImageBitmap(PlainAd.bitmap(640, 100));
                image.setContentDescription(PlainAd.title("百度", placeId));
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClick(new JSONObject());
                        }
                    }
                });
                addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                listener.onAdReady(AdView.this);
                listener.onAdShow(new JSONObject());
            }
        });
    }

    public void a() {
        listener = null;
        removeAllViews();
    }
}
