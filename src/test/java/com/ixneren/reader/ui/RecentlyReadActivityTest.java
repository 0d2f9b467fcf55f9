package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.entity.BookRecentlyInfo;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.CacheHelper;
import com.mianfei.book.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** The reading history lists what the cache holds, newest first, with details filled in from the server. */
@RunWith(RobolectricTestRunner.class)
public class RecentlyReadActivityTest {

    @Test
    public void listsCachedBooksAndFillsTheirDetails() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            BookRecentlyInfo info = new BookRecentlyInfo();
            for (String id : new String[]{"10001", "10003"}) {
                BookRecentlyInfo.BookRecentlyInfoBean bean = new BookRecentlyInfo.BookRecentlyInfoBean();
                bean.setBookId(id);
                bean.setName("book " + id);
                info.getMap().put(id, bean);
            }
            CacheHelper.get(GlobalApp.getInstance()).put("recently_read", info);

            RecentlyReadActivity activity = Robolectric.buildActivity(RecentlyReadActivity.class,
                    new Intent().putExtra("from", "MyCenter")).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.recently_read_list_view);
            for (int i = 0; i < 300 && !filled(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);

            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals("城南旧事录",
                    ((TextView) list.getChildAt(0).findViewById(R.id.search_result_title_view)).getText().toString());
            assertEquals("星河剑主", ((TextView) list.getChildAt(1).findViewById(R.id.search_result_title_view)).getText().toString());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    private static boolean filled() {
        BookRecentlyInfo info = (BookRecentlyInfo) CacheHelper.get(GlobalApp.getInstance()).getAsObject("recently_read");
        return info.getMap().get("10001").getWords() != null && info.getMap().get("10003").getWords() != null;
    }
}
