// Stand-in for the Pangle (Toutiao) ad SDK's splash ad: a full picture of the plain local ad; it is
// exposed when its view is attached, and a tap on it is its click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import adstandin.PlainAd;

public class TTSplashAd {

    private final ImageView view;

    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(Context context, final TTFeedAd ad) {
        view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(PlainAd.bitmap(360, 640));
        view.setContentDescription(ad.getTitle());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) {
                    listener.onAdShow(v, ad.getInteractionType());
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(v, ad.getInteractionType());
                }
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setNotAllowSdkCountdown() {
    }
}
