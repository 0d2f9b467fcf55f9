package com.ixneren.reader.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixneren.ads.view.BoardAdView;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.index.adapter.BookAdapter;
import com.ixneren.reader.index.entity.BoardList;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.ui.LoadingHost;
import com.ixneren.reader.ui.WebViewActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * The boutique tab shows the boards from the server: each board's name over its books, and between
 * the boards their ads (a GDT native ad, the app's own), each exposure and click reaching the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CompetitiveFragmentTest {

    public static class Host extends AppCompatActivity implements LoadingHost {
        public String getPageId() {
            return "Host";
        }

        public void showLoading() {
        }

        public void showLoading(String tips) {
        }

        public void dismissLoading() {
        }
    }

    @Test
    public void showsBoardsFromTheServer() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            CompetitiveFragment fragment = new CompetitiveFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            RecyclerView list = (RecyclerView) fragment.findView(R.id.tab_competitive_list_view);
            BoardAdView gdt = null, own = null;
            for (int i = 0; i < 300 && (own == null || !own.isContentVisible() || !gdt.isContentVisible()); i++) {
                await(list, 18);
                list.measure(0, 0);
                list.layout(0, 0, 1080, 6000);
                gdt = (BoardAdView) list.getLayoutManager().findViewByPosition(6);
                own = (BoardAdView) list.getLayoutManager().findViewByPosition(12);
            }

            assertEquals("主编力荐", text(list, 0));
            assertEquals("星河剑主", text(list, 2));
            assertEquals("广点通 广告 gdt_board_first", ((TextView) gdt.findViewById(R.id.board_ad_title_view)).getText().toString());
            assertEquals("好书速递", ((TextView) own.findViewById(R.id.board_ad_title_view)).getText().toString());
            assertEquals(2, report(1, "GG-45"));
            own.performClick();
            Intent page = shadowOf(host).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url").contains("/detail?bookId=10004"));
            assertEquals(2, report(0, "GG-57"));
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** Once the head image (the first book's cover) has loaded, the top takes its colour and the white mask clears. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTopTakesTheHeadImagesColour() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            CompetitiveFragment fragment = new CompetitiveFragment();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            View mask = fragment.findView(R.id.view_mask);
            assertEquals(0xFFFFFFFF, color(mask));
            for (int i = 0; i < 300 && color(mask) != 0; i++) {
                await((RecyclerView) fragment.findView(R.id.tab_competitive_list_view), 0);
            }
            assertEquals(0, color(mask));
            assertEquals(0xFF8E5BD6, color(fragment.findView(R.id.view_top_back)));
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** The footer names the next page once, while it loads; that page's boards go after the shown ones. */
    @Test
    public void loadMoreAppendsTheNextPageOnce() {
        BookAdapter adapter = new BookAdapter(Robolectric.buildActivity(Host.class).get(), null, 0, "Host");
        adapter.setBoards(boards("{data:[{id:1,name:A,books:[{bookId:10001}]}]}"), 2, false);
        assertEquals("2", adapter.getLoadMoreItem().getId());
        adapter.showLoadMore();
        assertNull(adapter.getLoadMoreItem());

        adapter.setBoards(boards("{data:[{id:2,name:B,books:[]}]}"), 0, true);
        assertFalse(adapter.hasMore());
        assertEquals(6, adapter.getItemCount());
        assertEquals("GG-45", adapter.getItem(3).getId());
        assertEquals("B", adapter.getItem(4).getName());
        assertEquals(BoardType.EXCHANGE_BOOK, adapter.getItem(5).getBoardType());
    }

    /**
     * The server's count of the position's reports of the type, this one included, once one of the app's has arrived
     * (waiting up to 30 s); each report asked for before this one is taken off.
     */
    private static int report(int type, String advId) throws Exception {
        int n = 0;
        for (int probes = 0; probes < 300 && n < 2; probes++) {
            if (probes > 0) Thread.sleep(100);
            try (InputStream in = new URL(UrlManager.getAdvertReportUrl(type, advId, 0, 0)).openStream()) {
                Matcher m = Pattern.compile("\"count\":(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                n = (m.find() ? Integer.parseInt(m.group(1)) : 0) - probes;
            }
        }
        return n;
    }

    private static java.util.List<BoardList.Board> boards(String json) {
        return new Gson().fromJson(json, BoardList.class).getData();
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.board_item_name)).getText().toString();
    }

    /** Idles at least once, so that a caller waiting on the ads lets them arrive. */
    private static void await(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 300 && (i == 0 || list.getAdapter().getItemCount() < count); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
