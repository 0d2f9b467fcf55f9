package com.ixneren.ads.view;

import android.app.Activity;
import android.content.Context;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.ads.utils.BookShelfAdLoader;

/**
 * The shelf's in-grid feed ad (position GG-81): each resume asks the server for it and hands it to
 * BookShelfAdLoader, whose result (message 1031, or 1032 for none) the shelf puts in its grid; the
 * shelf takes the ad out again when it pauses.
 */
public class AdController {
    public static final String AD_POSITION_ID = "GG-81";

    private final Context context;
    private BookShelfAdLoader loader;

    public AdController(Context context) {
        this.context = context;
        loader = new BookShelfAdLoader((Activity) context);
    }

    public void pause() {
    }

    public void resume() {
        AdvertManager.loadAdvert(AD_POSITION_ID, new AdvertManager.AdvertCallback() {
            @Override
            public void onAdvertLoaded(AdvertData advertData) {
                if (loader != null) {
                    loader.showAd(advertData, new FeedAdView.AdClickCallback() {
                        @Override
                        public void onAdClick(AdvertData advert) {
                            AdReportUtils.reportAdClick((Activity) context, advert.getAdvId(), advert);
                        }
                    });
                }
            }
        });
    }

    public void destroy() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
    }
}
