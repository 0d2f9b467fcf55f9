package com.ixneren.reader.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixneren.reader.index.adapter.BookAdapter;
import com.ixneren.reader.index.entity.BoardList;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.ui.LoadingHost;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** The boutique tab shows the boards from the server: each board's name over its books. */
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
            await(list, 3 * 5);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);

            assertEquals("主编力荐", text(list, 0));
            assertEquals("星河剑主", text(list, 2));
        } finally {
            server.stop();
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
        assertEquals(5, adapter.getItemCount());
        assertEquals("B", adapter.getItem(3).getName());
        assertEquals(BoardType.EXCHANGE_BOOK, adapter.getItem(4).getBoardType());
    }

    private static java.util.List<BoardList.Board> boards(String json) {
        return new Gson().fromJson(json, BoardList.class).getData();
    }

    private static String text(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(R.id.board_item_name)).getText().toString();
    }

    private static void await(RecyclerView list, int count) throws InterruptedException {
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
