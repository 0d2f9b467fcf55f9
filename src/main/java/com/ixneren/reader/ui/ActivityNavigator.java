package com.ixneren.reader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.monthly.MonthlyActivity;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.search.SearchBookItem;
import com.ixneren.readerapi.comment.PostChapterCommentActivity;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.content.BookOpener;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.entity.ReadIntent;
import com.ixneren.readerapi.network.UrlManager;

/**
 * Opens the app's screens for links and actions.
 */
public class ActivityNavigator {

    /**
     * Main frame tab flag of "my centre" (FrameActivity's "flag" extra).
     */
    private static final int TAB_MY_CENTER = 3;

    /**
     * Opens the screen of an app link (client://ranking, client://store_child, client://store);
     * false for any other link.
     */
    public static boolean handleUrl(Context activity, String url) {
        Intent intent;
        Uri uri = Uri.parse(url);
        if (url.startsWith(SecondContainerActivity.SCHEME_RANKING)) {
            intent = SecondContainerActivity.createRankIntent(activity, 6, uri.getQueryParameter("currentBookRankType"));
        } else if (url.startsWith(SecondContainerActivity.SCHEME_STORE_CHILD)) {
            intent = SecondContainerActivity.createLabelIntent(activity, 9, uri.getQueryParameter("mBoardName"),
                    uri.getQueryParameter("flid"), uri.getQueryParameter("mChannelType"));
        } else if (url.startsWith(SecondContainerActivity.SCHEME_STORE)) {
            intent = SecondContainerActivity.createIntent(activity, 8);
        } else {
            return false;
        }
        activity.startActivity(intent);
        return true;
    }

    /**
     * The user's VIP state is on the main frame's "my centre" tab.
     */
    public static void openMyVip(Activity activity) {
        Intent intent = new Intent(activity, FrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("flag", TAB_MY_CENTER);
        activity.startActivity(intent);
    }

    /**
     * Brings the main frame forward over the screens above it.
     */
    public static void openHome(Activity activity) {
        Intent intent = new Intent(activity, FrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Points are earned in the task centre; "from" tells it who opened it.
     */
    public static void openIntegralPage(Activity activity, String from) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.ixneren.reader.ui.TaskCenterActivity");
        intent.putExtra("from", from);
        activity.startActivity(intent);
    }

    /**
     * The book's detail page by its id (BookDetailActivity's "extra_book_id" extra).
     */
    public static void openBookDetail(Context context, String bookId) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.ixneren.reader.ui.BookDetailActivity");
        intent.putExtra("extra_book_id", bookId);
        context.startActivity(intent);
    }

    /**
     * The book's detail page, shown from the book given until its detail loads.
     */
    /** The book's information: its detail page. */
    public static void openBookMessage(Context context, String bookId) {
        openBookDetail(context, bookId);
    }

    public static void openBookDetail(Context activity, BookDetail book) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.ixneren.reader.ui.BookDetailActivity");
        intent.putExtra("extra_book", book);
        activity.startActivity(intent);
    }

    /**
     * A book by its id (links, search hits): its detail page.
     */
    public static void openBook(Context context, String bookId) {
        openBookDetail(context, bookId);
    }

    public static void openSearchBook(Activity activity, SearchBookItem book) {
        openBookDetail(activity, book.getBookId());
    }

    /**
     * The reader on the book, at chapterId or where it was left (null), through BookOpener.
     */
    public static void openReader(Activity activity, ShelfBook book, String chapterId) {
        BookOpener.openBookDefault(activity, book, chapterId);
    }

    /**
     * The book's catalogue (ChapterContentActivity's "book_data" extra).
     */
    public static void openCatalog(Activity activity, ShelfBook book) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.ixneren.reader.ui.ChapterContentActivity");
        intent.putExtra("book_data", book);
        activity.startActivity(intent);
    }

    /**
     * The VIP page, where membership is offered.
     */
    public static void openVipPage(Activity activity) {
        activity.startActivity(new Intent(activity, MonthlyActivity.class));
    }

    /**
     * Writing a comment on the book of the screen's "bookId" extra.
     */
    public static void openComment(Activity activity) {
        activity.startActivity(PostChapterCommentActivity.newIntent(activity, activity.getIntent().getStringExtra("bookId"), -1,
                CommentConstants.COMMENT_TYPE.BOOK_TYPE.value, CommentConstants.SORT_TYPE.HOT_TYPE.value,
                CommentConstants.FUN_TYPE.DETAIL_TYPE.value, "book_" + activity.getIntent().getStringExtra("bookId")));
    }

    /**
     * The reader's intent (its class is set by the caller) for the book at chapterId, opened from
     * sourceType; newTask starts it in a task of its own.
     */
    public static Intent buildReadIntent(String chapterId, ShelfBook book, SOURCE_TYPE sourceType, boolean newTask) {
        ReadIntent readIntent = new ReadIntent();
        readIntent.setChapterId(chapterId);
        readIntent.setSourceType(sourceType);
        readIntent.setShelfBook(book);
        Intent intent = new Intent();
        intent.putExtra("ChapterIntent", readIntent);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * The daily sign-in, a web page.
     */
    public static void startSignIn(Activity activity) {
        Intent intent = new Intent(activity, StartNewWebActivity.class);
        intent.putExtra("url", UrlManager.getUrlForMoreParams(UrlManager.getMainUrl() + UrlManager.getDailySignUrl()));
        activity.startActivity(intent);
    }

    /**
     * Gifts are exchanged in the points shop, a web page.
     */
    public static void openGiftExchangePage(Activity activity) {
        Intent intent = new Intent(activity, StartNewWebActivity.class);
        intent.putExtra("url", UrlManager.getCommonUrl(UrlManager.getIntegralShopUrl()));
        activity.startActivity(intent);
    }

    public static void startGiftExchange(Activity activity) {
        openGiftExchangePage(activity);
    }
}
