package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.index.BoardPresenter;
import com.ixneren.reader.index.adapter.BookAdapter;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A board's "more" on the boutique tab opens its page: its tags and its books, paged and refreshed. */
@RunWith(RobolectricTestRunner.class)
public class BoardActivityTest {

    @Test
    public void aBoardsPageShowsItsTagsAndPagesItsBooks() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            new BoardPresenter(0, null).openBoard("1");
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            BoardActivity board = Robolectric.buildActivity(BoardActivity.class, intent).setup().get();
            RecyclerView list = (RecyclerView) board.findViewById(R.id.board_list_view);
            BookAdapter adapter = (BookAdapter) list.getAdapter();
            await(adapter, 8);
            // The head's ad, title, tags, three books, "change", footer.
            assertEquals("GG-69", adapter.getItem(0).getId());
            assertEquals(BoardType.TAGS, adapter.getItem(2).getBoardType());
            assertEquals("星河剑主", adapter.getItem(3).getName());
            // The board's title on its own page offers no "more" that would open the page again.
            View title = layout(list).findViewByPosition(1);
            assertEquals(View.GONE, title.findViewById(R.id.board_item_more).getVisibility());
            title.performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

            adapter.showLoadMore();
            new BoardPresenter(1, callback(adapter)).loadMore(adapter.getItem(adapter.getItemCount() - 1));
            await(adapter, 10);
            assertEquals("长安月下", adapter.getItem(6).getName());
            assertEquals(BoardType.EXCHANGE_BOOK, adapter.getItem(9).getBoardType());

            SwipeRefreshLayout refresh = (SwipeRefreshLayout) board.findViewById(R.id.board_refresh_layout);
            refresh.setRefreshing(true);
            java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
            for (int i = 0; i < 600 && adapter.getItemCount() != 8; i++) {
                idle();
            }
            assertEquals(8, adapter.getItemCount());
            assertFalse(refresh.isRefreshing());

            // "Change" shows the board's next three books in place of the shown ones, after the last the first;
            // the footer then names the page after them: none after the last page, page 2 after the first.
            layout(list).findViewByPosition(6).performClick();
            awaitFirstBook(adapter, "长安月下");
            assertFalse(adapter.hasMore());
            layout(list).findViewByPosition(6).performClick();
            awaitFirstBook(adapter, "星河剑主");
            assertEquals("2", adapter.getLoadMoreItem().getId());
            // After a load-more, "change" asks for the page after the shown ones too: after the last, the first.
            java.lang.reflect.Field presenter = BoardActivity.class.getDeclaredField("presenter");
            presenter.setAccessible(true);
            adapter.showLoadMore();
            ((BoardPresenter) presenter.get(board)).loadMore(adapter.getItem(adapter.getItemCount() - 1));
            await(adapter, 10);
            layout(list).findViewByPosition(9).performClick();
            for (int i = 0; i < 600 && adapter.getItemCount() == 10; i++) {
                idle();
            }
            assertEquals("星河剑主", adapter.getItem(3).getName());
            assertEquals("2", adapter.getLoadMoreItem().getId());

            layout(list);
            ViewGroup tags = (ViewGroup) list.getLayoutManager().findViewByPosition(2);
            for (int i = 0; i < 600 && tags.getChildCount() == 0; i++) {
                idle();
                tags.layout(0, 0, 1080, 200);
                tags.getViewTreeObserver().dispatchOnGlobalLayout();
            }
            assertEquals(3, tags.getChildCount());
            tags.getChildAt(2).performClick();
            Intent store = shadowOf(board).getNextStartedActivity();
            assertEquals("3", store.getStringExtra("flid"));
            assertEquals("女生", store.getStringExtra("labelTitle"));
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    private static BoardPresenter.Callback callback(final BookAdapter adapter) {
        return new BoardPresenter.Callback() {
            public BookAdapter getAdapter() {
                return adapter;
            }

            public void onLoadFinished(boolean more) {
            }
        };
    }

    private static RecyclerView.LayoutManager layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getLayoutManager();
    }

    private static void awaitFirstBook(BookAdapter adapter, String name) throws InterruptedException {
        for (int i = 0; i < 600 && !name.equals(adapter.getItem(3).getName()); i++) {
            idle();
        }
        assertEquals(name, adapter.getItem(3).getName());
    }

    private static void await(BookAdapter adapter, int count) throws InterruptedException {
        for (int i = 0; i < 600 && adapter.getItemCount() < count; i++) {
            idle();
        }
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
