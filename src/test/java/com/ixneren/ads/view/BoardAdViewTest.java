package com.ixneren.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.index.entity.AdItem;
import com.mianfei.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoardAdViewTest {

    /** A board's own ad shows its name and text, and a view bound again for it is not exposed twice. */
    @Test
    public void showsItsAdAndExposesItOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BoardAdView view = new BoardAdView(activity, null);
        AdvertData ad = new AdvertData();
        ad.setAdvId("GG-45");
        ad.setAdName("新书推荐");
        ad.setAdText("青山客新作");
        AdItem item = new AdItem("GG-45");
        item.setAdvert(ad);
        item.setAdObject(ad);
        final List<String> exposed = new ArrayList<String>();
        BoardAdView.AdExposureCallback callback = new BoardAdView.AdExposureCallback() {
            public boolean isExposed(String positionId) {
                return exposed.contains(positionId);
            }

            public void markExposed(String positionId) {
                exposed.add(positionId);
            }

            public void setAdvert(AdvertData advertData) {
            }
        };
        view.bindAd(item, callback, null);
        view.bindAd(item, callback, null);

        assertTrue(view.isContentVisible());
        assertEquals("新书推荐", ((TextView) view.findViewById(R.id.board_ad_title_view)).getText().toString());
        assertEquals(1, exposed.size());
    }
}
