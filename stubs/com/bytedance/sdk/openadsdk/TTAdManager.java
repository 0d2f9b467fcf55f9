// Stand-in for the Pangle (Toutiao) ad SDK's manager: it makes the loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstandin.PlainAd;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        PlainAd.remember(context);
        return new TTAdNative(context);
    }
}
