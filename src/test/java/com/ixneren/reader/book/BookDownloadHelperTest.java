package com.ixneren.reader.book;

import static com.ixneren.reader.ui.BookDetailActivityTest.open;
import static com.ixneren.reader.ui.BookDetailActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.BookDetailActivity;
import com.ixneren.reader.ui.dialog.ReadVipPermissionDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.content.ChapterDownloadManager;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.ChapterCacheUtil;
import com.mianfei.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import contentserver.ContentServer;

/**
 * The detail page's whole-book download: a VIP user buys the book with points, then it downloads
 * into the chapter cache; a book bought before downloads without a price; too few points offer the
 * task centre; a user without VIP gets the VIP prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadHelperTest {

    private static Fragment dialog(BookDetailActivity activity, Class<?> type) {
        return activity.getFragmentManager().findFragmentByTag(type.getName());
    }

    private static BookDetailActivity openAs(String user, String bookId) throws InterruptedException {
        GlobalApp.getInstance().setUser(new Gson().fromJson(user, AccountData.class));
        BookDetailActivity activity = open(bookId);
        waitUntil(() -> activity.findViewById(R.id.book_detail_list_view).isShown()
                && ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.book_detail_list_view)).getAdapter().getItemCount() > 8);
        return activity;
    }

    @Test
    public void buysWithPointsThenDownloadsIntoChapterCache() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            BookDetailActivity activity = openAs("{\"id\":10086,\"isValidityVip\":1}", "10004");
            activity.findViewById(R.id.book_detail_to_download_view).performClick();
            waitUntil(() -> dialog(activity, BuyBookDialog.class) != null);
            View buy = dialog(activity, BuyBookDialog.class).getView();
            assertEquals("下载全本需要积分：100", ((TextView) buy.findViewById(R.id.dlg_buy_book_price_view)).getText().toString());
            assertEquals("我的积分：200", ((TextView) buy.findViewById(R.id.dlg_buy_book_balance_view)).getText().toString());
            assertEquals(View.INVISIBLE, buy.findViewById(R.id.dlg_buy_book_balance_low_view).getVisibility());
            buy.findViewById(R.id.dlg_buy_book_submit_view).performClick();

            waitUntil(() -> dialog(activity, DownloadBookDialog.class) != null);
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("10004", start.getStringExtra(ChapterDownloadManager.EXTRA_BOOK_ID));
            Robolectric.buildService(ChapterDownloadManager.class, start).create().startCommand(0, 1);
            TextView title = (TextView) dialog(activity, DownloadBookDialog.class).getView().findViewById(R.id.dlg_download_book_title_view);
            waitUntil(() -> "下载完成".contentEquals(title.getText()));
            assertEquals("下载完成", title.getText().toString());
            assertTrue(ChapterCacheUtil.isChapterCached("10004", "1000401"));
            assertTrue(ChapterCacheUtil.isChapterCached("10004", "1000402"));

            // Bought before: the check goes straight to the download.
            ((DownloadBookDialog) dialog(activity, DownloadBookDialog.class)).dismiss();
            waitUntil(() -> dialog(activity, DownloadBookDialog.class) == null);
            activity.findViewById(R.id.book_detail_to_download_view).performClick();
            waitUntil(() -> dialog(activity, DownloadBookDialog.class) != null);
            assertNotNull(dialog(activity, DownloadBookDialog.class));
            assertNull(dialog(activity, BuyBookDialog.class));
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    @Test
    public void tooFewPointsOfferTasksAndNoVipPrompts() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            BookDetailActivity plain = openAs("{\"id\":10086}", "10001");
            plain.findViewById(R.id.book_detail_to_download_view).performClick();
            waitUntil(() -> dialog(plain, ReadVipPermissionDialog.class) != null);
            View prompt = dialog(plain, ReadVipPermissionDialog.class).getView();
            assertTrue(prompt.findViewById(R.id.img_dialog_close).getWidth() > 0);
            assertTrue(prompt.findViewById(R.id.img_upgrade_vip).getWidth() > 0);

            BookDetailActivity activity = openAs("{\"id\":10086,\"isValidityVip\":1}", "10001");
            activity.findViewById(R.id.book_detail_to_download_view).performClick();
            waitUntil(() -> dialog(activity, BuyBookDialog.class) != null);
            View buy = dialog(activity, BuyBookDialog.class).getView();
            assertEquals(View.VISIBLE, buy.findViewById(R.id.dlg_buy_book_balance_low_view).getVisibility());
            TextView submit = (TextView) buy.findViewById(R.id.dlg_buy_book_submit_view);
            assertEquals("去赚积分", submit.getText().toString());
            submit.performClick();
            assertEquals("com.ixneren.reader.ui.TaskCenterActivity",
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    /** A failed download retried to its end, with no progress step on the way, offers reading again. */
    @Test
    public void aRetriedDownloadThatFinishesOffersReading() throws Exception {
        ContentServer server = ContentServer.start(0);
        try {
            UrlManager.init("http://127.0.0.1:" + server.port());
            android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
            ShelfBook book = new ShelfBook();
            book.setBookId("10004");
            DownloadBookDialog.newInstance(book).showIn(host);
            waitUntil(() -> host.getFragmentManager().findFragmentByTag(DownloadBookDialog.class.getName()) != null);
            TextView button = (TextView) host.getFragmentManager().findFragmentByTag(DownloadBookDialog.class.getName())
                    .getView().findViewById(R.id.dlg_download_book_btn);
            post(MessageCenter.CODE_521, new String[]{"10004", "timeout"});
            waitUntil(() -> "重新下载".contentEquals(button.getText()));
            button.performClick();
            post(MessageCenter.CODE_517, "10004");
            waitUntil(() -> "开始阅读".contentEquals(button.getText()));
            assertEquals("开始阅读", button.getText().toString());
        } finally {
            server.stop();
            ImageLoads.await();
        }
    }

    private static void post(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        MessageCenter.dispatch(msg);
    }
}
