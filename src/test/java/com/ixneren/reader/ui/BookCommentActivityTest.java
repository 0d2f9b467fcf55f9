package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.comment.CommentManager;
import com.ixneren.readerapi.comment.CommentThumbupManager;
import com.ixneren.readerapi.comment.PostChapterCommentActivity;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import contentserver.ContentServer;

/**
 * The comment screen lists the server's comments of the book a page at a time; a comment written
 * on the write screen, opened from its title bar, is kept by the server and listed at once; a
 * thumb-up reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class BookCommentActivityTest {

    private int written;
    private int thumbedUp;
    private final CommentManager.CommentListener counter = new CommentManager.CommentListener() {
        public void doGotComments(boolean success, int count, List<CommentBean> comments) {
        }

        public void doThumbupOrNoComment(boolean success, int operateFunction, String message) {
        }

        public void doWriteComment(boolean success, int code, String message) {
            written++;
        }

        public void doPosted(boolean success, String topCommentId, String message, String commentLabel, String uid) {
        }
    };

    @Test
    public void writtenCommentIsListedPagedAndThumbedUp() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            AccountData user = new AccountData();
            user.setId(10086);
            GlobalApp.getInstance().setUser(user);
            CommentManager.getInstance().register(counter);
            for (int i = 0; i < 11; i++) {
                CommentManager.getInstance().postComment(1, 1, "book_10001", "10086", "0", "评论" + i, "0");
            }
            waitUntil(() -> written == 11);
            CommentManager.getInstance().unregister(counter);

            BookCommentActivity activity = Robolectric.buildActivity(BookCommentActivity.class,
                    new Intent().putExtra("bookId", "10001")).setup().get();
            ListView hot = (ListView) activity.findViewById(R.id.comment_list_view);
            waitUntil(() -> hot.getAdapter().getCount() == 10);
            assertEquals(10, hot.getAdapter().getCount());

            // The title bar's write button, clear of the bar's edge, opens the write screen; the list
            // loads again with the comment.
            TextView write = ((TitleBarView) activity.findViewById(R.id.title_bar_view)).getTvRightView();
            assertEquals(View.VISIBLE, write.getVisibility());
            assertTrue(write.getPaddingRight() > 0);
            write.performClick();
            PostChapterCommentActivity post = Robolectric.buildActivity(PostChapterCommentActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            ViewGroup form = (ViewGroup) ((ViewGroup) post.findViewById(android.R.id.content)).getChildAt(0);
            ((EditText) form.getChildAt(0)).setText("这本书很好看");
            form.getChildAt(1).performClick();
            waitUntil(() -> "这本书很好看".equals(((CommentBean) hot.getAdapter().getItem(0)).getContent()));
            assertEquals("这本书很好看", ((CommentBean) hot.getAdapter().getItem(0)).getContent());
            hot.measure(0, 0);
            hot.layout(0, 0, 1080, 20000);
            waitUntil(() -> hot.getAdapter().getCount() == 12);
            assertEquals(12, hot.getAdapter().getCount());

            View row = hot.getAdapter().getView(0, null, hot);
            // The user's own comment is marked 我, as on the detail page.
            assertEquals("我", ((TextView) row.findViewById(R.id.comment_user_view)).getText().toString());
            CommentThumbupManager.ThumbupListener thumbs = (success, operateFunction, message) -> thumbedUp++;
            CommentThumbupManager.getInstance().addListener(thumbs);
            row.findViewById(R.id.rl_comment_Thumbup_view).performClick();
            assertEquals("1", ((TextView) row.findViewById(R.id.comment_Thumbup_view)).getText().toString());
            waitUntil(() -> thumbedUp == 1);
            CommentThumbupManager.getInstance().removeListener(thumbs);

            // The newest-first page, loaded from the server now, has the thumb-up.
            ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.comment_sort_viewpage)).getChildAt(0);
            tabs.getChildAt(1).performClick();
            ViewGroup pager = (ViewGroup) activity.findViewById(R.id.tab_indicate_pager);
            ListView newest = (ListView) pager.getChildAt(1).findViewById(R.id.comment_list_view);
            waitUntil(() -> newest.getAdapter().getCount() > 0);
            CommentBean latest = (CommentBean) newest.getAdapter().getItem(0);
            assertEquals("这本书很好看", latest.getContent());
            assertEquals(1, latest.getThumbupCount());
        } finally {
            server.stop();
        }
    }

    /** The hot and newest pages, loading at once, each list their own order. */
    @Test
    public void pagesLoadingAtOnceKeepTheirOwnOrder() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            CommentManager.getInstance().register(counter);
            CommentManager.getInstance().postComment(1, 1, "book_10001", "10086", "0", "旧", "0");
            waitUntil(() -> written == 1);
            CommentManager.getInstance().postComment(1, 1, "book_10001", "10086", "0", "新", "0");
            waitUntil(() -> written == 2);
            CommentManager.getInstance().unregister(counter);
            CommentThumbupManager.ThumbupListener thumbs = (success, operateFunction, message) -> thumbedUp++;
            CommentThumbupManager.getInstance().addListener(thumbs);
            CommentThumbupManager.getInstance().thumbUp(true, "1", "10086", "book_10001");
            waitUntil(() -> thumbedUp == 1);
            CommentThumbupManager.getInstance().removeListener(thumbs);

            // The newest tab, then the hot one, chosen as the screen opens: both pages load at once.
            ActivityController<BookCommentActivity> controller = Robolectric.buildActivity(BookCommentActivity.class,
                    new Intent().putExtra("bookId", "10001")).create().start();
            BookCommentActivity activity = controller.get();
            ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.comment_sort_viewpage)).getChildAt(0);
            tabs.getChildAt(1).performClick();
            tabs.getChildAt(0).performClick();
            controller.resume().visible();
            ViewGroup pager = (ViewGroup) activity.findViewById(R.id.tab_indicate_pager);
            ListView hot = (ListView) pager.getChildAt(0).findViewById(R.id.comment_list_view);
            ListView newest = (ListView) pager.getChildAt(1).findViewById(R.id.comment_list_view);
            waitUntil(() -> hot.getAdapter().getCount() == 2 && newest.getAdapter().getCount() == 2);
            assertEquals("旧", ((CommentBean) hot.getAdapter().getItem(0)).getContent());
            assertEquals("新", ((CommentBean) newest.getAdapter().getItem(0)).getContent());
        } finally {
            server.stop();
        }
    }

    /** At night the write screen lies under the night layer, as the comment screen that opens it. */
    @Test
    public void writeScreenIsDimmedAtNight() {
        int day = ((ViewGroup) Robolectric.buildActivity(PostChapterCommentActivity.class).setup().get().getWindow().getDecorView()).getChildCount();
        ReadSettings.getInstance().setScreenStatus(false);
        try {
            ViewGroup decor = (ViewGroup) Robolectric.buildActivity(PostChapterCommentActivity.class).setup().get().getWindow().getDecorView();
            assertEquals(day + 1, decor.getChildCount());
        } finally {
            ReadSettings.getInstance().setScreenStatus(true);
        }
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
