// Stand-in for the Pangle (Toutiao) ad SDK's native ad: a plain local ad (adstandin.PlainAd) with a
// large picture. Registering views for interaction exposes it and makes a click on them call back.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class TTNativeAd {

    /** Interaction types: 4 downloads an app, 3 opens a page. */
    public static final int INTERACTION_BROWSER = 3;

    /** Picture modes: 3 one large picture. */
    public static final int IMAGE_MODE_LARGE = 3;

    protected final Context context;

    private final String slotId;

    private final TTImage image;

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }

    TTNativeAd(Context context, AdSlot slot) {
        this.context = context;
        this.slotId = slot.getCodeId();
        this.image = new TTImage(PlainAd.imageUrl());
    }

    public String getTitle() {
        return PlainAd.title("穿山甲", slotId);
    }

    public String getDescription() {
        return PlainAd.text("穿山甲");
    }

    public TTImage getIcon() {
        return image;
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(image);
    }

    public int getImageMode() {
        return IMAGE_MODE_LARGE;
    }

    public int getInteractionType() {
        return INTERACTION_BROWSER;
    }

    public Bitmap getAdLogo() {
        return PlainAd.bitmap(36, 18);
    }

    public void setActivityForDownloadApp(Activity activity) {
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        bind(clickViews, false, listener);
        bind(creativeViews, true, listener);
        if (listener != null) {
            PlainAd.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdShow(TTNativeAd.this);
                }
            });
        }
    }

    private void bind(List<View> views, final boolean creative, final AdInteractionListener listener) {
        if (views == null || listener == null) {
            return;
        }
        for (View v : views) {
            if (v == null) {
                continue;
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (creative) {
                        listener.onAdCreativeClick(view, TTNativeAd.this);
                    } else {
                        listener.onAdClicked(view, TTNativeAd.this);
                    }
                }
            });
        }
    }
}
