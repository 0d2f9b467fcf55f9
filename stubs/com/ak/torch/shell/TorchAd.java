// Stand-in for the 360 Torch ad SDK: the app starts it; its native loader delivers plain local ads.
package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;

import com.ak.torch.shell.base.TorchAdLoaderListener;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.nati.TorchNativeAd;
import com.ak.torch.shell.nati.TorchNativeAdLoader;

import adstandin.PlainAd;

public class TorchAd {

    public static void initSdk(Context context, boolean debug, boolean useTestServer) {
        PlainAd.remember(context);
    }

    public static TorchNativeAdLoader getNativeAdLoader(Activity activity, TorchAdLoaderListener<TorchNativeAd> listener,
                                                        TorchAdSpace space) {
        PlainAd.remember(activity);
        return new TorchNativeAdLoader(listener, space);
    }
}
