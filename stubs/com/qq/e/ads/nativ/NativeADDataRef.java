// Stand-in for the GDT (Tencent ads) SDK's native ad data: the plain local ad (adstandin.PlainAd) of
// a slot; the app reports its exposure and click to it (nothing is counted here).
package com.qq.e.ads.nativ;

import android.view.View;

import adstandin.PlainAd;

public class NativeADDataRef {

    private final String posId;

    NativeADDataRef(String posId) {
        this.posId = posId;
    }

    public String getTitle() {
        return PlainAd.title("广点通", posId);
    }

    public String getDesc() {
        return PlainAd.text("广点通");
    }

    public String getIconUrl() {
        return PlainAd.imageUrl();
    }

    public String getImgUrl() {
        return PlainAd.imageUrl();
    }

    public boolean isAPP() {
        return false;
    }

    public void onExposured(View view) {
    }

    public void onClicked(View view) {
    }
}
