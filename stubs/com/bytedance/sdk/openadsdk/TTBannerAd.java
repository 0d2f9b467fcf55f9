// Stand-in for the Pangle (Toutiao) ad SDK's banner ad: the plain local ad's picture; it is exposed
// when its view is attached, a tap is its click.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import adstandin.PlainAd;

public class TTBannerAd {

    private final ImageView view;

    private final TTFeedAd ad;

    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);
    }

    TTBannerAd(Context context, final TTFeedAd ad) {
        this.ad = ad;
        view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setImageBitmap(PlainAd.bitmap(640, 100));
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

    public View getBannerView() {
        return view;
    }

    public int getInteractionType() {
        return ad.getInteractionType();
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setBannerInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void setShowDislikeIcon(TTAdDislike.DislikeInteractionCallback callback) {
    }
}
