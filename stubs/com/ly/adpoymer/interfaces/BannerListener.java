// Stand-in for the LY (adpoymer) ad SDK: the banner's callbacks.
package com.ly.adpoymer.interfaces;

public interface BannerListener {
    void onAdClick(String message);

    void onAdDisplay(String message);

    void onAdFailed(String message);

    void onAdClose(String message);

    void onAdReady(String message);
}
