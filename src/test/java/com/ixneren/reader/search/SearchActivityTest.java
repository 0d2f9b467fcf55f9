package com.ixneren.reader.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/** Searching a keyword from the search screen lists the server's matching books. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void keywordSearchListsMatchingBooks() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
                    SearchActivity.createKeywordIntent(org.robolectric.RuntimeEnvironment.getApplication(), "苏念")).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.search_recycler_view);
            StringBuilder titles = new StringBuilder();
            for (int i = 0; i < 50 && titles.length() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
                list.measure(0, 0);
                list.layout(0, 0, 1080, 5000);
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
}
