// Stand-in for the GDT (Tencent ads) SDK's native ad loader: a load answers on the main thread with
// as many plain local ads as asked (NativeADDataRef), or "no ad" without a slot id.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

public class NativeAD {

    private final String posId;

    private final NativeAdListener listener;

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.posId = posId;
        this.listener = listener;
        PlainAd.remember(context);
    }

    public void loadAD(final int count) {
        PlainAd.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(5004, "no ad"));
                    return;
                }
                List<NativeADDataRef> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, count); i++) {
                    ads.add(new NativeADDataRef(posId));
                }
                listener.onADLoaded(ads);
            }
        });
    }
}
