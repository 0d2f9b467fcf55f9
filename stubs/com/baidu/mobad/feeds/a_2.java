// Stand-in for the Baidu feeds SDK's loader (obfuscated names as the app calls them): a(d) requests
// and answers on the main thread with one plain local ad (NativeResponse), or fails without a slot
// id; a() destroys it. a_2.b is its listener.
package com.baidu.mobad.feeds;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

public class a_2 {

    private final String placeId;

    private b listener;

    public interface b {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(NativeErrorCode code);
    }

    public a_2(Context context, String placeId, b listener) {
        this.placeId = placeId;
        this.listener = listener;
        PlainAd.remember(context);
    }

    public void a(d params) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placeId)) {
                    listener.onNativeFail(NativeErrorCode.LOAD_AD_FAILED);
                } else {
                    listener.onNativeLoad(Collections.singletonList(new NativeResponse(placeId)));
                }
            }
        });
    }

    public void a() {
        listener = null;
    }
}
