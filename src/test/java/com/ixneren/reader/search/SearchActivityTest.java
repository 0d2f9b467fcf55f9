package com.ixneren.reader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvozo.ffmob.ServerConfig;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.utils.AdInitializer;
import com.ixneren.reader.ImageLoads;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

/** Searching a keyword from the search screen lists the server's matching books. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void keywordSearchListsMatchingBooks() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            RecyclerView list = list(search("苏念"));
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < 300 && titles.length() == 0; i++) {
                idle(list);
                for (int c = 0; c < list.getChildCount(); c++) {
                    TextView title = (TextView) list.getChildAt(c).findViewById(R.id.search_result_title_view);
                    if (title != null) {
                        titles.append(title.getText()).append(';');
                    }
                }
            }
            assertEquals("春风不晚;长安月下;", titles.toString());
        } finally {
            server.stop();
        }
    }

    /**
     * The recommend screen shows the hot books with their covers and the searched words under
     * their title; "清空" takes both away.
     */
    @Test
    public void recommendScreenShowsHotBookCoversAndHistoryUntilCleared() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            String base = "http://127.0.0.1:" + server.port();
            UrlManager.init(base);
            HotWordManager.getInstance().saveHistory("苏念");
            RecyclerView list = list(open(null));
            View history = null;
            for (int i = 0; i < 300 && (history == null || row(list, R.id.item_search_recommend_iv) == null); i++) {
                idle(list);
                history = row(list, R.id.item_search_history_view);
            }
            assertEquals("苏念", ((TextView) ((SearchHistoryLayout) history.findViewById(R.id.item_search_history_view))
                    .getChildAt(0)).getText().toString());
            Object cover = row(list, R.id.item_search_recommend_iv).findViewById(R.id.item_search_recommend_iv).getTag();
            assertTrue(String.valueOf(cover).startsWith(base + "/book_covers/"));

            list.getChildAt(list.indexOfChild(history) - 1).findViewById(R.id.item_search_title_action_view).performClick();
            idle(list);
            assertNull(row(list, R.id.item_search_history_view));
            assertEquals(list.getAdapter().getItemCount(), list.getChildCount());
        } finally {
            server.stop();
        }
    }

    /** "换一换" over the hot words shows the next ones, after the last the first again. */
    @Test
    public void changeShowsTheNextHotWords() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            RecyclerView list = list(open(null));
            for (String first : new String[]{"星河剑主", "青山客", "星河剑主"}) {
                for (int i = 0; i < 300 && !first.equals(firstHotWord(list)); i++) {
                    idle(list);
                }
                assertEquals(first, firstHotWord(list));
                row(list, R.id.item_search_title_action_view).findViewById(R.id.item_search_title_action_view).performClick();
            }
        } finally {
            server.stop();
        }
    }

    private static String firstHotWord(RecyclerView list) {
        View words = row(list, R.id.item_search_hot_words_view);
        ViewGroup firstRow = words == null ? null : (ViewGroup) ((ViewGroup) words.findViewById(R.id.item_search_hot_words_view)).getChildAt(0);
        return firstRow == null ? null : ((TextView) firstRow.getChildAt(0)).getText().toString();
    }

    /** "更多" lists the hot books, each plain: no search count and no read or add button. */
    @Test
    public void moreListsTheHotBooksWithoutASearchCount() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            RecyclerView list = list(open(SearchActivity.createMoreIntent(RuntimeEnvironment.getApplication(), true)));
            for (int i = 0; i < 300 && row(list, R.id.search_result_title_view) == null; i++) {
                idle(list);
            }
            View first = row(list, R.id.search_result_title_view);
            assertEquals("星河剑主", ((TextView) first.findViewById(R.id.search_result_title_view)).getText().toString());
            assertEquals(View.GONE, first.findViewById(R.id.search_result_btm_layout).getVisibility());
        } finally {
            server.stop();
        }
    }

    /** A search without hits recommends the hot books; a tap opens the book's detail. */
    @Test
    public void aRecommendationOpensItsDetail() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            open(null);
            for (int i = 0; i < 300 && HotWordManager.getInstance().getRecommendData().isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            SearchActivity activity = search("zzz");
            RecyclerView list = list(activity);
            View book = null;
            for (int i = 0; i < 300 && book == null; i++) {
                idle(list);
                book = row(list, R.id.search_result_title_view);
            }
            book.performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.ixneren.reader.ui.BookDetailActivity", detail.getComponent().getClassName());
            assertEquals(HotWordManager.getInstance().getRecommendData().get(0).getBookId(), detail.getStringExtra("extra_book_id"));
        } finally {
            server.stop();
        }
    }

    /** The hot books' title carries the search slot's text ad (GG-66, its label the ad's sdkId); a tap opens the ad's page. */
    @Test
    public void theHotBooksTitleCarriesTheSlotsAd() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            SearchActivity activity = open(null);
            RecyclerView list = list(activity);
            TextView action = null;
            for (int i = 0; i < 300 && (action == null || !"API".contentEquals(action.getText())); i++) {
                idle(list);
                for (int c = 0; c < list.getChildCount(); c++) {
                    TextView title = (TextView) list.getChildAt(c).findViewById(R.id.item_search_title_view);
                    if (title != null && "热搜热书".contentEquals(title.getText())) {
                        action = (TextView) list.getChildAt(c).findViewById(R.id.item_search_title_action_view);
                    }
                }
            }
            assertEquals("API", action.getText().toString());
            action.performClick();
            assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("url").endsWith("/detail?bookId=10006&appname=mfxs"));
        } finally {
            server.stop();
        }
    }

    /** The search banner's slot is served by the ADX network: its loader's ad shows and its exposure reaches the ADX host. */
    @Test
    public void bannerShowsTheAdxAdAndReportsItsExposure() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            ServerConfig.getInstance().setHost(UrlManager.getDomainAdx());
            AdInitializer.init();
            for (int i = 0; i < 300 && !"9017".equals(AdvertManager.getAdValue("ADX_SDK", "GG-17")); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            SearchActivity activity = open(null);
            String counts = "";
            for (int i = 0; i < 300 && !counts.contains("disp"); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                try (java.io.InputStream in = new java.net.URL(UrlManager.getDomainAdx() + "/track?posid=9017").openStream()) {
                    counts = new String(in.readAllBytes(), "UTF-8");
                }
            }
            assertTrue(counts, counts.contains("\"disp\""));
            assertEquals(View.VISIBLE, activity.findViewById(R.id.adv_plaque_layout).getVisibility());
        } finally {
            server.stop();
        }
    }

    private static final List<ActivityController<SearchActivity>> opened = new ArrayList<>();

    private static SearchActivity open(Intent intent) {
        opened.add(Robolectric.buildActivity(SearchActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** A screen left behind pauses its banner, which then takes no later test's ad; its image loads end here. */
    @After
    public void pauseScreens() throws Exception {
        for (ActivityController<SearchActivity> controller : opened) {
            controller.pause();
        }
        opened.clear();
        ImageLoads.await();
    }

    private static SearchActivity search(String keyword) {
        return open(SearchActivity.createKeywordIntent(RuntimeEnvironment.getApplication(), keyword));
    }

    private static RecyclerView list(SearchActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.search_recycler_view);
    }

    private static void idle(RecyclerView list) throws InterruptedException {
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
    }

    /** The first row holding a view with that id. */
    private static View row(RecyclerView list, int id) {
        for (int c = 0; c < list.getChildCount(); c++) {
            if (list.getChildAt(c).findViewById(id) != null) {
                return list.getChildAt(c);
            }
        }
        return null;
    }
}
