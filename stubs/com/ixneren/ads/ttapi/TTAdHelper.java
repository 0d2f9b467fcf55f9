// Stand-in for the Toutiao ad API's client (the ad network's HTTP service is not here): a request
// answers on the main thread with the plain local ad of the slot, or with error 40006 for a request
// without slot or app id. Exposure addresses are taken and not called; a click opens nothing (the
// app counts it itself).
package com.ixneren.ads.ttapi;

import android.app.Activity;
import android.text.TextUtils;

import java.util.List;

import adstandin.PlainAd;

public class TTAdHelper {

    public static void requestAd(String slotId, String appId, TtApiListener listener) {
        requestAd(slotId, appId, 1, listener);
    }

    public static void requestAd(final String slotId, final String appId, int count, final TtApiListener listener) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(slotId) || TextUtils.isEmpty(appId)) {
                    listener.onResult(null, 40006);
                } else {
                    listener.onResult(new TTAdData(slotId), 0);
                }
            }
        });
    }

    public static void reportShown(List<String> showUrls) {
    }

    public static void handleClick(Activity activity, TTAdData data) {
    }
}
