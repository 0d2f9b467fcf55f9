package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.readerapi.comment.PostChapterCommentActivity;
import com.ixneren.readerapi.entity.ReadIntent;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import contentserver.ContentServer;

/**
 * A book's detail page, opened as the app opens it, shows the server's detail of the book; its
 * buttons add it to the shelf, open the reader at its first chapter and the share panel. A book
 * the server does not know leaves the page's actions off. A bound user's comments, written from the
 * page, lead its preview, newest first, marked 我.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

    public static BookDetailActivity open(String bookId) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openBookDetail(host, bookId);
        return Robolectric.buildActivity(BookDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + ";";
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    @Test
    public void showsDetailAddsToShelfReadsAndShares() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            AccountData user = new AccountData();
            user.setId(10086);
            GlobalApp.getInstance().setUser(user);
            BookDetailActivity activity = open("10001");
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.book_detail_list_view);
            String[] parts = {"星河剑主;青山客;", "9.2;", "少年林羽", "2026-12-14 08:30更新", "连载至5章", "书评", "暂无书评",
                    "作者其他作品;", "逆光而行;", "大家都在看;", "换一换;", "签到领积分，积分换好礼;", "青山客新作《逆光而行》;"};
            waitUntil(() -> Arrays.stream(parts).allMatch(laidOut(list)::contains));
            String shown = laidOut(list);
            for (String s : parts) {
                assertTrue(s + " in " + shown, shown.contains(s));
            }

            // The head takes the cover's Palette colour in place of the layout's grey.
            ColorDrawable head = (ColorDrawable) list.findViewById(R.id.ll_book_detail_layout).getBackground();
            waitUntil(() -> head.getColor() != 0xFF555555);
            assertTrue(head.getColor() != 0xFF555555);

            TextView shelf = (TextView) activity.findViewById(R.id.tv_add_shelf);
            shelf.performClick();
            assertEquals("已在书架", shelf.getText().toString());
            assertTrue(ShelfBookHelper.getInstance().containsBook("10001"));

            activity.findViewById(R.id.book_detail_to_read_view).performClick();
            waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent read = shadowOf(activity).getNextStartedActivity();
            assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
            assertEquals("1000101", ((ReadIntent) read.getSerializableExtra("ChapterIntent")).getChapterId());

            ((ViewGroup) activity.findViewById(R.id.title_bar_view)).getChildAt(2).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(SocialShareActivity.class.getName(), share.getComponent().getClassName());
            assertEquals("bookDetail", share.getStringExtra("share"));
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    private static String laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return texts(list);
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void boundUsersCommentsLeadThePreviewAsMine() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            AccountData user = new AccountData();
            user.setId(10086);
            user.setIsBind(1);
            GlobalApp.getInstance().setUser(user);
            BookDetailActivity activity = open("10001");
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.book_detail_list_view);
            for (String text : new String[]{"第一条书评", "第二条书评"}) {
                waitUntil(() -> laidOut(list).contains("写书评;"));
                withText(list, "写书评").performClick();
                PostChapterCommentActivity post = Robolectric.buildActivity(PostChapterCommentActivity.class,
                        shadowOf(activity).getNextStartedActivity()).setup().get();
                ViewGroup form = (ViewGroup) ((ViewGroup) post.findViewById(android.R.id.content)).getChildAt(0);
                ((EditText) form.getChildAt(0)).setText(text);
                form.getChildAt(1).performClick();
                waitUntil(() -> laidOut(list).contains(text));
            }
            ViewGroup rows = (ViewGroup) list.findViewById(R.id.book_comment_list_ll);
            assertTrue(texts(rows.getChildAt(0)), texts(rows.getChildAt(0)).matches("我;.*第二条书评.*"));
            assertTrue(texts(rows.getChildAt(1)), texts(rows.getChildAt(1)).matches("我;.*第一条书评.*"));
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** The list slot's ad (GG-37, a GDT native ad) takes the first place among the books everyone reads. */
    @Test
    public void theListSlotsAdShowsAmongTheRecommendations() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            RecyclerView list = (RecyclerView) open("10001").findViewById(R.id.book_detail_list_view);
            waitUntil(() -> laidOut(list).contains("广点通"));
            assertTrue(texts(list), texts(list).contains("换一换;广点通 广告"));
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** Under a locale that writes decimal commas the score row still shows the book's score. */
    @Test
    public void theScoreShowsUnderADecimalCommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        ContentServer server = ContentServer.start(0);
        try {
            Locale.setDefault(Locale.GERMANY);
            UrlManager.init("http://127.0.0.1:" + server.port());
            RecyclerView list = (RecyclerView) open("10001").findViewById(R.id.book_detail_list_view);
            waitUntil(() -> laidOut(list).contains("9.2;"));
            assertTrue(texts(list), texts(list).contains("9.2;"));
        } finally {
            Locale.setDefault(locale);
            server.stop();
            ImageLoads.await();
        }
    }

    @Test
    public void unknownBookLeavesActionsOff() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            BookDetailActivity activity = open("99999");
            View notAvailable = activity.findViewById(R.id.tv_not_book);
            waitUntil(() -> notAvailable.getVisibility() == View.VISIBLE);
            assertEquals(View.VISIBLE, notAvailable.getVisibility());
            assertFalse(activity.findViewById(R.id.book_detail_to_read_view).isEnabled());
            assertFalse(activity.findViewById(R.id.tv_add_shelf).isEnabled());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }
}
