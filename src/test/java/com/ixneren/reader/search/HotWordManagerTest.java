package com.ixneren.reader.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.network.UrlManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** A keyword search gives the server's matching books and goes into the history. */
@RunWith(RobolectricTestRunner.class)
public class HotWordManagerTest {

    @Test
    public void keywordSearchGivesMatchingBooks() throws Exception {
        ContentServer server = ContentServer.start(0);
        final List<String> names = new ArrayList<>();
        HotWordManager.SearchDataListener listener = new HotWordManager.SearchDataListener() {
            public void onRecommendLoaded(boolean success, List<SearchKeyword> keywords, List<BookDetail> books) {
            }

            public void onBookResult(boolean success, String key, int total, int pages, int page, List<SearchBookItem> books) {
            }

            public void onBookWithTagResult(boolean success, String key, int total, int pages, int page,
                                            List<SearchBookItem> books, SearchTagInfo tagInfo, SearchNoResultRecommendInfo info) {
                for (SearchBookItem book : books) {
                    names.add(book.getBookName());
                }
            }

            public void onTagResult(boolean success, String key, int total, int pages, int page, SearchTagInfo tagInfo) {
            }

            public void onKeywordsLoaded(List<SearchKeyword> keywords) {
            }

            public void showEmptyKeywords() {
            }

            public void onMoreBooksLoaded(boolean success, List<SearchBookItem> books, int index) {
            }
        };
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            HotWordManager.getInstance().addListener(listener);
            HotWordManager.getInstance().search(1, "苏念");
            for (int i = 0; i < 50 && names.isEmpty(); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals(2, names.size());
            assertEquals("苏念", HotWordManager.getInstance().getSearchHistory().get(0));
        } finally {
            HotWordManager.getInstance().removeListener(listener);
            server.stop();
        }
    }
}
