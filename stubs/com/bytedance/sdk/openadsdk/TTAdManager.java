// Stand-in for the Pangle (Toutiao) ad SDK's manager: it makes the loaders and holds the download controller.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import adstandin.PlainAd;

public class TTAdManager {

    private final TTGlobalAppDownloadController downloadController = new TTGlobalAppDownloadController();

    public TTAdNative createAdNative(Context context) {
        PlainAd.remember(context);
        return new TTAdNative(context);
    }

    public TTGlobalAppDownloadController getGlobalAppDownloadController(Context context) {
        return downloadController;
    }
}
