package com.ixneren.ads.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.view.AdController;
import com.ixneren.dbservice.entity.IBook;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows an advert in a page's ad layer and reports its exposure.
 */
public class AdDisplayUtil {
    private static int lastReportedHash;

    /** Shows the advert's image in the container (nothing without a container) and reports it. */
    public static void showAd(Activity activity, ViewGroup container, AdvertData advert, AdController controller) {
        if (activity == null || container == null || advert == null) {
            return;
        }
        ImageView adView = new ImageView(activity);
        adView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageLoader.getInstance().displayImage(advert.getImageUrl(), adView);
        container.removeAllViews();
        container.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
        if (controller != null) {
            controller.setAdView(adView);
        }
        AdReportUtils.reportAdShow(activity, advert.getAdvId(), advert);
    }

    /**
     * Reports a shown advert once: only while visible and bound to a view, and not again for the
     * same advert (or the same SDK object in its extra).
     */
    public static void reportAdExposure(boolean visible, AdvertData advert, View adView) {
        if (visible && advert != null && adView != null) {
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
