package com.ixneren.ads.listener;

/**
 * Listener of an ad view: told when its ad is loaded or closed, and asked whether it may show one
 * now (a page's ads show only while the page is visible).
 */
public interface AdLoadListener {
    void onAdLoaded();

    void onAdClosed();

    boolean canShowAd();
}
