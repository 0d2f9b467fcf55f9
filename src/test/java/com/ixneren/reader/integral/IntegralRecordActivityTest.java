package com.ixneren.reader.integral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** The points records: the exchange tab lists the gifts the user exchanged in the points shop. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRecordActivityTest {

    @Test
    public void exchangeTabListsExchanges() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            HttpURLConnection shop = (HttpURLConnection) new URL(UrlManager.getIntegralShopUrl()).openConnection();
            shop.setDoOutput(true);
            shop.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            shop.getOutputStream().write("prizeId=2".getBytes("UTF-8"));
            assertEquals(200, shop.getResponseCode());
            IntegralRecordActivity activity = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.tab_indicate_pager);
            pager.setCurrentItem(1);
            ListView list = null;
            for (int i = 0; i < 300 && (list == null || list.getAdapter().getCount() <= 1); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                list = (ListView) pager.getChildAt(1).findViewById(R.id.integral_list_view);
            }
            assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        } finally {
            server.stop();
        }
    }
}
