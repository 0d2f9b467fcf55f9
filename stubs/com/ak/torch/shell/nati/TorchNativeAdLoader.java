// Stand-in for the 360 Torch ad SDK's native loader: loadAds answers on the main thread with one
// plain local ad for its space, or fails for an empty space.
package com.ak.torch.shell.nati;

import android.text.TextUtils;

import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.Collections;

import adstandin.PlainAd;

public class TorchNativeAdLoader {

    private final TorchAdSpace space;

    private TorchAdLoaderListener<TorchNativeAd> listener;

    public TorchNativeAdLoader(TorchAdLoaderListener<TorchNativeAd> listener, TorchAdSpace space) {
        this.listener = listener;
        this.space = space;
    }

    public void loadAds() {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(space.getSpaceId())) {
                    listener.onAdLoadFailed(-1, "empty ad space");
                } else {
                    listener.onAdLoadSuccess(Collections.singletonList(new TorchNativeAd(space.getSpaceId())));
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
