package com.ixneren.ads.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.app.core.manager.FeedsAdManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.view.AdController;
import com.ixneren.dbservice.entity.IBook;

/**
 * The shelf's ad in its grid: a click on it, its exposure, and what its click carries.
 */
public class AdDisplayUtil {
    private static int lastReportedHash;

    /** A click on the shelf's ad: it goes where its type says and is counted (AdActionRouter). */
    public static void showAd(Activity activity, ViewGroup container, AdvertData advert, AdController controller) {
        AdActionRouter.handleAdDisplayed(activity, advert, null);
    }

    /**
     * Reports a shown advert once: only while visible and bound to a view, and not again for the
     * same advert (or the same SDK object in its extra). A Toutiao feed ad (a FeedsAdManager in its
     * extra) is reported by its own view when shown, not here.
     */
    public static void reportAdExposure(boolean visible, AdvertData advert, View adView) {
        if (visible && advert != null && adView != null && !(advert.getExtra() instanceof FeedsAdManager)) {
            int hash = advert.getExtra() != null ? advert.getExtra().hashCode() : advert.hashCode();
            if (hash != lastReportedHash) {
                lastReportedHash = hash;
                AdReportUtils.reportAdShow(null, advert.getAdvId(), advert);
            }
        }
    }

    /**
     * The extra an advert carries into its click: a JUXIAO ad's touch-down and touch-up points,
     * else the extra it has.
     */
    public static Object buildTouchExtra(IBook book, Point down, Point up, View view) {
        AdvertData advert = (AdvertData) book;
        if (advert.getSdkId() != null && advert.getSdkId().startsWith("JUXIAO") && down != null && up != null) {
            return new Point[]{down, up};
        }
        return advert.getExtra();
    }
}
