package com.ixneren.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The plaque position's popup (a GDT interstitial) shows at most once a day. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdManagerTest {

    @Test
    public void plaquePopupShowsOnceADay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        AdvertData advert = new AdvertData();
        advert.setAdvId("GG-54");
        advert.setSdkId("GDT");
        advert.setAdType(4);
        advert.setVisiable(true);
        final int[] shown = {0};
        AdListener listener = new AdListener() {
            @Override
            public void onAdShow() {
                shown[0]++;
            }

            @Override
            public void onAdClose() {
            }
        };
        PopupAdManager popup = new PopupAdManager(activity, anchor, "GG-54");
        popup.show(advert, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown[0]);
        popup.show(advert, listener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown[0]);
    }
}
