// Stand-in for the Pangle (Toutiao) ad SDK's entry point: init keeps the context and the config; the
// ads it hands out are plain local ones (adstandin.PlainAd). Nothing is fetched, shown or paid.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstandin.PlainAd;

public class TTAdSdk {

    private static final TTAdManager MANAGER = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig config) {
        PlainAd.remember(context);
        return MANAGER;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
