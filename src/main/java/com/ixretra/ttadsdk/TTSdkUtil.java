package com.ixretra.ttadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;

/**
 * The TT SDK's manager, started by {@link com.ixretra.ttadsdk.TTAdManager#init}, and the listener
 * that the ads' app downloads report to.
 */
public class TTSdkUtil {

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static TTAppDownloadListener createDownloadListener(Activity activity) {
        return new TTAppDownloadListener() {
        };
    }
}
