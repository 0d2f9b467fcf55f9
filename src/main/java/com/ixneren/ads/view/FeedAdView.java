package com.ixneren.ads.view;

import com.ixneren.ads.bean.AdvertData;

/**
 * The shelf's in-grid feed ad (BookShelfAdLoader): the callback that an ad drawn by its network's
 * own view calls when it is clicked.
 */
public class FeedAdView {

    public interface AdClickCallback {
        void onAdClick(AdvertData advert);
    }
}
