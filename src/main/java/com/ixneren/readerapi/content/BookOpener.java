/*
 * Opens a shelf book in ReadActivity, either at once when the target chapter is already cached or
 * after fetching that chapter on a background task. openBook takes the shelf's first book from the
 * database service, while openBookDefault and openBookAt resolve a chapter id before choosing
 * between the cached path and OpenBookTask. The task shows a loading indicator, downloads the
 * chapter with ChapterApi and starts the reader only if a chapter comes back. The static
 * currentTask holds at most one task, and every later openBookAt cancels it first, so an older
 * result cannot launch a second reader. Every launch passes the source sign and ad id as intent
 * extras.
 */
package com.ixneren.readerapi.content;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.TaskExecutor;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.network.ChapterApi;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.utils.ChapterCacheUtil;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mianfei.book.R;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;
import org.json.JSONException;

public class BookOpener {

    /**
     * Matched anywhere in a url by isReadUrl, not only at its start.
     */
    public static final String READ_URL_PREFIX = "read://";

    /**
     * The last started fetch; it is cancelled before a cached open or a new fetch and replaced
     * only when a new fetch starts.
     */
    private static OpenBookTask currentTask;

    /**
     * Only static methods are used, so no instance is ever created.
     */
    private BookOpener() {

    }

    /**
     * The first shelf book arrives as JSON from the database service; a RemoteException leaves it
     * null, which shows the no-books toast.
     */
    public static void openBook(Activity activity, int sourceSign, int adSpecificId) {
        ShelfBook book = null;
        try {
            book = AidlServiceHelper.fromJson(GlobalApp.getDBManager().getFirstShelfBook(), ShelfBook.class);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (book != null) {
            // Txt books open directly with no chapter id and a null source type; every other type
            // goes through openBookAt with no chapter, so that method resolves one.
            if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
                Intent intent = ActivityNavigator.buildReadIntent(null, book, null, false);
                intent.setClass(activity, ReadActivity.class);
                intent.putExtra("EXTRA_SOURCE_SIGN", sourceSign);
                intent.putExtra("EXTRA_AD_SPECIFIC_ID", adSpecificId);
                activity.startActivity(intent);
            } else {
                openBookAt(activity, book, null, sourceSign, adSpecificId);
            }
        } else {
            ToastUtils.showResourceShort(R.string.txt_no_books);
        }
    }

    /**
     * Passes -1 for both the source sign and the ad id.
     */
    public static void openBookDefault(Activity activity, ShelfBook book, String chapterId) {
        openBookAt(activity, book, chapterId, -1, -1);
    }

    /**
     * A null book does nothing. The chapter is resolved in this order: the given id, then the
     * stored reading position (Type_IxneRen only), then the shelf's first chapter. Empty and
     * "0" both count as unset.
     */
    public static void openBookAt(Activity activity, final ShelfBook book, String chapterId,
                                  int sourceSign, int adSpecificId) {
        if (book != null) {
            // True only when the caller gave no chapter and one was found afterwards; a
            // caller-given id opens with the directory source type.
            boolean fromIntroduction = false;
            if (TextUtils.isEmpty(chapterId) || GlobalConstants.ZERO_ID.equals(chapterId)) {
                if (book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
                    // Builds the plugin's file handle only to look up the stored reading position,
                    // whose tag is taken as the chapter id.
                    ZL17KPlainTxtFile pluginBookFile = new ZL17KPlainTxtFile(book.getBookId(), book.getBookName(), null);
                    ReadBook pluginBook = ReadBook.getByFile(pluginBookFile);
                    if (pluginBook != null) {
                        ZLTextPosition position = pluginBook.getStoredPosition();
                        if (position != null) {
                            chapterId = position.getTag();
                        }
                    }
                }
                // Checked again because the stored position may be missing or its tag may be empty
                // or "0".
                if (TextUtils.isEmpty(chapterId) || GlobalConstants.ZERO_ID.equals(chapterId)) {
                    ShelfBook tempBook = ShelfBookHelper.getInstance().findBook(book.getBookId());
                    if (tempBook != null && !TextUtils.isEmpty(tempBook.getFirstChapter())) {
                        chapterId = tempBook.getFirstChapter();
                    }
                }
                // For example, a null chapterId with a stored tag of "1234" ends here with
                // chapterId "1234" and fromIntroduction true, so the reader opens with
                // ST_BOOKINTRODUCTION.
                if (!TextUtils.isEmpty(chapterId) && !GlobalConstants.ZERO_ID.equals(chapterId)) {
                    fromIntroduction = true;
                }
            }
            // A cached chapter opens without any network, but a pending fetch is cancelled first
            // so its later result starts nothing.
            if (!TextUtils.isEmpty(chapterId) && ChapterCacheUtil.isChapterCached(book.getBookId(), chapterId)) {
                if (currentTask != null && !currentTask.isCancelled()) {
                    currentTask.cancelTask();
                    currentTask = null;
                }
                Intent intent = ActivityNavigator.buildReadIntent(chapterId, book,
                        fromIntroduction ? SOURCE_TYPE.ST_BOOKINTRODUCTION : SOURCE_TYPE.ST_BOOKDIRECTORY, false);
                intent.setClass(activity, ReadActivity.class);
                intent.putExtra("EXTRA_SOURCE_SIGN", sourceSign);
                intent.putExtra("EXTRA_AD_SPECIFIC_ID", adSpecificId);
                activity.startActivity(intent);
            } else {
                // The old task is cancelled even when offline, so going offline still drops a
                // pending open.
                if (currentTask != null && !currentTask.isCancelled()) {
                    currentTask.cancelTask();
                    currentTask = null;
                }
                // When offline no task starts and currentTask stays null after the cancel above.
                if (NetworkUtil.isOnline()) {
                    currentTask = new OpenBookTask(activity, chapterId, fromIntroduction, sourceSign, adSpecificId);
                    // The book travels as the single task parameter and is read back as params[0]
                    // in doInBackground.
                    TaskExecutor.getInstance().execute(currentTask, new ShelfBook[]{book});
                } else {
                    ToastUtils.showResourceShort(R.string.txt_network_exception);
                }
            }
        }
    }

    public static boolean isReadUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains(READ_URL_PREFIX);
    }

    /**
     * Fetches one chapter off the UI thread, then opens ReadActivity on the UI thread unless
     * cancelTask ran first.
     */
    static class OpenBookTask extends AsyncTask<ShelfBook, Integer, Chapter> {

        /**
         * A soft reference lets the activity be reclaimed while the fetch runs; getActivity then
         * returns null and no UI work happens.
         */
        private SoftReference<Activity> activityRef;

        /**
         * The chapter id requested from ChapterApi; it may be null or empty when openBookAt found
         * none.
         */
        private String sourceId;

        private ShelfBook book;

        /**
         * Set by cancelTask and checked in onChapterLoaded, so a cancelled task neither hides a
         * loading view nor starts the reader.
         */
        private boolean cancelled;

        private boolean fromIntro;

        private int sourceSign;

        private int adSpecificId;

        public OpenBookTask(Activity activity, String sourceId, boolean fromIntro, int sourceSign, int adSpecificId) {
            this.activityRef = new SoftReference<Activity>(activity);
            this.sourceId = sourceId;
            cancelled = false;
            this.fromIntro = fromIntro;
            this.sourceSign = sourceSign;
            this.adSpecificId = adSpecificId;
        }

        /**
         * The loading view is shown only for the two activity types named here; other activities
         * show none.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof AnalyticsSupportedActivity) {
                    ((AnalyticsSupportedActivity) activity).showLoading();
                } else if (activity instanceof SlidingFragmentActivity) {
                    ((SlidingFragmentActivity) activity).showLoading();
                }
            }
        }

        /**
         * The book is kept in a field for onChapterLoaded; any API, IO or JSON error is only
         * printed, and the null result leads to the load-fail toast.
         */
        @Override
        protected Chapter doInBackground(ShelfBook... params) {
            book = params[0];
            Chapter chapter = null;
            try {
                chapter = ChapterApi.getChapter(book.getBookId(), sourceId);
            } catch (ErrorMsgException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return chapter;
        }

        @Override
        protected void onPostExecute(Chapter result) {
            super.onPostExecute(result);
            onChapterLoaded(result);
        }

        /**
         * Dismisses the loading view before branching, and opens the reader at the returned
         * chapter's own id rather than sourceId.
         */
        protected void onChapterLoaded(Chapter chapter) {
            if (!cancelled) {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    if (activity instanceof AnalyticsSupportedActivity) {
                        ((AnalyticsSupportedActivity) activity).dismissLoading();
                    } else if (activity instanceof SlidingFragmentActivity) {
                        ((SlidingFragmentActivity) activity).dismissLoading();
                    }
                    if (chapter != null) {
                        Intent intent = ActivityNavigator.buildReadIntent(chapter.getId(), book,
                                fromIntro ? SOURCE_TYPE.ST_BOOKINTRODUCTION : SOURCE_TYPE.ST_BOOKDIRECTORY, false);
                        intent.putExtra("EXTRA_SOURCE_SIGN", sourceSign);
                        intent.putExtra("EXTRA_AD_SPECIFIC_ID", adSpecificId);
                        intent.setClass(activity, ReadActivity.class);
                        activity.startActivity(intent);
                    } else {
                        ToastUtils.showResourceShort(R.string.txt_book_load_fail);
                    }
                }
            }
        }

        /**
         * Hides the loading view first, then drops the activity so later callbacks find none;
         * cancel(false) does not interrupt a download already running.
         */
        public void cancelTask() {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                if (activity instanceof AnalyticsSupportedActivity) {
                    ((AnalyticsSupportedActivity) activity).dismissLoading();
                } else if (activity instanceof SlidingFragmentActivity) {
                    ((SlidingFragmentActivity) activity).dismissLoading();
                }
            }
            activityRef = null;
            cancelled = true;
            cancel(false);
        }

        /**
         * Null after cancelTask cleared the reference or after the activity was reclaimed.
         */
        private Activity getActivity() {
            return activityRef == null ? null : activityRef.get();
        }
    }
}
