package com.ixneren.reader.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.SecondContainerActivity;
import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rankings tab: each channel's label over its categories; a label and a category open their pages. */
@RunWith(RobolectricTestRunner.class)
public class BookRankingsFragmentTest {

    @Test
    public void channelsOpenTheirRankingAndACategoryItsBooks() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            Application app = RuntimeEnvironment.getApplication();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChapterDownloadManager.class),
                    Robolectric.setupService(ChapterDownloadManager.class).onBind(null));
            FrameActivity frame = Robolectric.buildActivity(FrameActivity.class,
                    new Intent().putExtra(FrameActivity.JUMP_FLAG, 0)).setup().get();
            ((ViewGroup) frame.findViewById(R.id.buttom_view)).getChildAt(3).performClick();
            BookRankingsFragment rankings = (BookRankingsFragment) frame.getSupportFragmentManager().findFragmentByTag("MAKE_MONEY");
            ViewGroup ranks = await(rankings);
            // Label, categories, divider, label, categories.
            assertEquals(5, ranks.getChildCount());
            assertEquals("男生", ((TextView) ranks.getChildAt(0).findViewById(R.id.tv_label_title)).getText().toString());
            assertEquals("女生", ((TextView) ranks.getChildAt(3).findViewById(R.id.tv_label_title)).getText().toString());
            assertEquals(2, categories(ranks.getChildAt(1)).getAdapter().getItemCount());

            ranks.getChildAt(3).performClick();
            Intent ranking = shadowOf(frame).getNextStartedActivity();
            assertEquals("女生", ranking.getStringExtra("currentBookRankType"));
            SecondContainerActivity page = Robolectric.buildActivity(SecondContainerActivity.class, ranking).setup().get();
            BookRankingsFragment channel = (BookRankingsFragment) page.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            ranks = await(channel);
            assertEquals(2, ranks.getChildCount());
            // The channel's label on its own page offers no "more" that would open the page again.
            assertEquals(View.GONE, ((ViewGroup) ranks.getChildAt(0)).getChildAt(1).getVisibility());
            ranks.getChildAt(0).performClick();
            assertNull(shadowOf(page).getNextStartedActivity());
            RecyclerView titles = (RecyclerView) channel.findView(R.id.rank_title_list);
            assertEquals(View.VISIBLE, titles.getVisibility());
            assertEquals(2, titles.getAdapter().getItemCount());

            RecyclerView list = categories(ranks.getChildAt(1));
            list.getLayoutManager().findViewByPosition(0).performClick();
            Intent store = shadowOf(page).getNextStartedActivity();
            assertEquals("3", store.getStringExtra("flid"));
            assertEquals("言情", store.getStringExtra("mBoardName"));
            assertTrue(store.getComponent().getClassName().endsWith("SecondContainerActivity"));
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    private static RecyclerView categories(View row) {
        RecyclerView list = (RecyclerView) row.findViewById(R.id.rv_book_rank);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1000);
        return list;
    }

    private static ViewGroup await(BookRankingsFragment fragment) throws InterruptedException {
        ViewGroup ranks = (ViewGroup) ((ViewGroup) fragment.findView(R.id.rank_scroll)).getChildAt(0);
        for (int i = 0; i < 600 && ranks.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return ranks;
    }
}
