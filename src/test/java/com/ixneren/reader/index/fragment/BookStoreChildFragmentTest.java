package com.ixneren.reader.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.index.BookStoreManager;
import com.ixneren.reader.index.adapter.BookStoreAdapter;
import com.ixneren.reader.index.entity.BookStoreListBean;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.SecondContainerActivity;
import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The book stacks tab and a category's books with their filters and pages, on the content server. */
@RunWith(RobolectricTestRunner.class)
public class BookStoreChildFragmentTest {
    private ContentServer server;
    private int loads;
    private final BookStoreManager.BookListListener counter = new BookStoreManager.BookListListener() {
        @Override
        public void onBookListLoaded(BookStoreListBean bean, boolean isLoadMore, int categoryId, boolean isVisible) {
            loads++;
        }
    };

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0);
        UrlManager.init("http://127.0.0.1:" + server.port());
        BookStoreManager.getInstance().addListener(counter);
    }

    @After
    public void stopServer() throws Exception {
        BookStoreManager.getInstance().removeListener(counter);
        server.stop();
        ImageLoads.await();
    }

    @Test
    public void stacksTabShowsChannelsTabsAndTheCategorysBooks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChapterDownloadManager.class),
                Robolectric.setupService(ChapterDownloadManager.class).onBind(null));
        FrameActivity frame = Robolectric.buildActivity(FrameActivity.class,
                new Intent().putExtra(FrameActivity.JUMP_FLAG, 0)).setup().get();
        ((ViewGroup) frame.findViewById(R.id.buttom_view)).getChildAt(2).performClick();
        BookStoreFragment_ stacks = (BookStoreFragment_) frame.getSupportFragmentManager().findFragmentByTag("BOOK_STACKS");
        ListView left = (ListView) stacks.findView(R.id.stacks_left_list);
        for (int i = 0; i < 600 && left.getCount() == 0; i++) {
            idle();
        }
        assertEquals("男生", left.getAdapter().getItem(0));
        assertEquals("女生", left.getAdapter().getItem(1));
        RecyclerView tabs = (RecyclerView) stacks.findView(R.id.stacks_tab_list);
        assertEquals(2, tabs.getAdapter().getItemCount());

        awaitLoads(1);
        BookStoreChildFragment child = (BookStoreChildFragment) stacks.getChildFragmentManager()
                .findFragmentById(R.id.stacks_child_container);
        assertEquals("[星河剑主, 灵渊纪]", books(child));

        left.performItemClick(null, 1, 1);
        awaitLoads(2);
        child = (BookStoreChildFragment) stacks.getChildFragmentManager().findFragmentById(R.id.stacks_child_container);
        assertEquals("[春风不晚, 长安月下]", books(child));
    }

    @Test
    public void filtersAndPagesChangeTheBooksAndRefreshResetsThem() throws Exception {
        SecondContainerActivity activity = open("client://store_child?flid=2&mBoardName=都市");
        BookStoreChildFragment child = (BookStoreChildFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        awaitLoads(1);
        assertEquals("[城南旧事录, 逆光而行]", books(child));

        // Newest first; load more finds no next page, and the footer tells there is no more.
        row(child, 0).findViewById(R.id.filter_newest).performClick();
        awaitLoads(2);
        assertEquals("[逆光而行, 城南旧事录]", books(child));
        child.loadMore(child.getLastItem());
        awaitLoads(3);
        assertFalse(child.hasMore());
        assertEquals("[逆光而行, 城南旧事录]", books(child));

        row(child, 0).findViewById(R.id.filter_end).performClick();
        awaitLoads(4);
        assertEquals("[城南旧事录]", books(child));
        row(child, 0).findViewById(R.id.filter_all).performClick();
        awaitLoads(5);
        row(child, 0).findViewWithTag(22).performClick();
        awaitLoads(6);
        assertEquals("[逆光而行]", books(child));

        child.refresh();
        awaitLoads(7);
        assertEquals("[城南旧事录, 逆光而行]", books(child));
    }

    @Test
    public void aBookOpensItsDetailAndNoNetworkOffersRetry() throws Exception {
        UrlManager.init("http://127.0.0.1:1");
        SecondContainerActivity activity = open("client://store_child?flid=1&mBoardName=玄幻");
        BookStoreChildFragment child = (BookStoreChildFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        awaitLoads(1);
        assertEquals(BookStoreAdapter.TYPE_NO_RESULT, adapter(child).getItemViewType(0));

        UrlManager.init("http://127.0.0.1:" + server.port());
        row(child, 0).performClick();
        awaitLoads(2);
        assertEquals("[星河剑主, 灵渊纪]", books(child));
        // The ad layer's store ad comes in after the first book.
        for (int i = 0; i < 600 && row(child, 2).findViewById(R.id.item_store_ad_view) == null; i++) {
            idle();
        }
        assertEquals("都市好书《城南旧事录》", ((TextView) row(child, 2).findViewById(R.id.store_ad_summary_view)).getText().toString());
        row(child, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixneren.reader.ui.BookDetailActivity", detail.getComponent().getClassName());
        assertTrue(detail.hasExtra("extra_book"));
    }

    /** The store's own ad (GG-74) opens its page on a tap, and the server counts that click once. */
    @Test
    public void theStoresOwnAdOpensItsPageAndItsClickIsCountedOnce() throws Exception {
        SecondContainerActivity activity = open("client://store_child?flid=1&mBoardName=玄幻");
        BookStoreChildFragment child = (BookStoreChildFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.frame_container);
        awaitLoads(1);
        for (int i = 0; i < 600 && row(child, 2).findViewById(R.id.item_store_ad_view) == null; i++) {
            idle();
        }
        row(child, 2).findViewById(R.id.item_store_ad_view).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/detail?bookId=10003&appname=mfxs"));
        int clicks = 0;
        for (int i = 0; i < 600 && clicks == 0; i++) {
            idle();
            // The server answers a click report with its count, this probe's own included.
            try (InputStream in = new URL(UrlManager.getAdvertReportUrl(0, "GG-74", 0, 0)).openStream()) {
                Matcher m = Pattern.compile("\"count\":(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                clicks = m.find() ? Integer.parseInt(m.group(1)) - i - 1 : 0;
            }
        }
        assertEquals(1, clicks);
    }

    private static SecondContainerActivity open(String url) {
        FrameActivity from = Robolectric.buildActivity(FrameActivity.class).get();
        ActivityNavigator.handleUrl(from, url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(SecondContainerActivity.class, intent).setup().get();
    }

    private static BookStoreAdapter adapter(BookStoreChildFragment child) {
        return (BookStoreAdapter) ((RecyclerView) child.findView(R.id.tab_ranks_list_view)).getAdapter();
    }

    private void awaitLoads(int count) throws InterruptedException {
        for (int i = 0; i < 600 && loads < count; i++) {
            idle();
        }
        assertEquals(count, loads);
    }

    /** The titles of the book rows shown, in order. */
    private static String books(BookStoreChildFragment child) {
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < child.getItemCount(); i++) {
            TextView title = (TextView) row(child, i).findViewById(R.id.search_result_title_view);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles.toString();
    }

    private static View row(BookStoreChildFragment child, int position) {
        RecyclerView list = (RecyclerView) child.findView(R.id.tab_ranks_list_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
