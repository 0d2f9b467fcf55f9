package com.fenvozo.ffmob.aggregation.support.manager;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * The Toutiao ad manager, whose global controller drives the downloads of its ad apps.
 */
public class DownloadControllerProvider {

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }
}
