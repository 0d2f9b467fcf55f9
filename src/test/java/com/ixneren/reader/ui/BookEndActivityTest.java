package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.dialog.BindMobileNumber;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.comment.CommentDialogFragment;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

/**
 * The book end page shows the book's state and the server's recommendations, which open their
 * detail; a rating needs a bound phone, then posts as a comment with its score and shows the
 * server's message.
 */
@RunWith(RobolectricTestRunner.class)
public class BookEndActivityTest {

    @Test
    public void showsStateRatesAndRecommends() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            AccountData user = new AccountData();
            user.setId(10086);
            GlobalApp.getInstance().setUser(user);
            BookEndActivity activity = Robolectric.buildActivity(BookEndActivity.class,
                    new Intent().putExtra(BookEndActivity.KEY_BOOK_ID, "10002")).setup().get();
            TextView state = (TextView) activity.findViewById(R.id.tv_book_state);
            ViewGroup books = (ViewGroup) activity.findViewById(R.id.layout_recommend);
            for (int i = 0; i < 300 && books.getChildCount() == 0; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            assertEquals("本书已完结", state.getText().toString());
            assertEquals(5, books.getChildCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_end_recommend).getVisibility());

            RecyclerView ratings = (RecyclerView) activity.findViewById(R.id.rating_recycleview);
            ratings.measure(0, 0);
            ratings.layout(0, 0, 1080, 100);
            ratings.getChildAt(4).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(activity.getFragmentManager().findFragmentByTag(BindMobileNumber.class.getName()));

            user.setIsBind(1);
            ratings.getChildAt(4).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            CommentDialogFragment dialog = (CommentDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentDialogFragment");
            ((EditText) dialog.getDialog().findViewById(R.id.chapter_comment_edit_view)).setText("完结撒花");
            dialog.getDialog().findViewById(R.id.chapter_comment_post_btn).performClick();
            String comments = "", toast = "";
            for (int i = 0; i < 300 && !(comments.contains("完结撒花") && toast.equals("评论成功")); i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                comments = new String(new URL("http://127.0.0.1:" + server.port() + "/comments?topicId=book_10002")
                        .openStream().readAllBytes(), StandardCharsets.UTF_8);
                toast = ShadowToast.getLatestToast() == null ? ""
                        : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
            }
            assertTrue(comments, comments.contains("\"content\":\"完结撒花\",\"score\":\"5\""));
            assertEquals("评论成功", toast);

            books.getChildAt(0).performClick();
            Intent detail = shadowOf(activity).getNextStartedActivity();
            assertEquals("com.ixneren.reader.ui.BookDetailActivity", detail.getComponent().getClassName());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }
}
