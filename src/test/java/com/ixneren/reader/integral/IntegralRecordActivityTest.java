package com.ixneren.reader.integral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** The points records: the exchange tab lists the user's gift exchanges from the server. */
@RunWith(RobolectricTestRunner.class)
public class IntegralRecordActivityTest {

    @Test
    public void exchangeTabListsExchanges() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            IntegralRecordActivity activity = Robolectric.buildActivity(IntegralRecordActivity.class).setup().get();
            ViewPager pager = (ViewPager) activity.findViewById(R.id.tab_indicate_pager);
            pager.setCurrentItem(1);
            ListView list = null;
            for (int i = 0; i < 50 && (list == null || list.getAdapter().getCount() <= 1); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                list = (ListView) pager.getChildAt(1).findViewById(R.id.integral_list_view);
            }
            assertEquals(2, list.getAdapter().getCount() - list.getFooterViewsCount());
        } finally {
            server.stop();
        }
    }
}
