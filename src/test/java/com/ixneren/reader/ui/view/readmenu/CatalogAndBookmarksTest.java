package com.ixneren.reader.ui.view.readmenu;

import static com.ixneren.reader.ui.view.readmenu.ReadMenuTest.latestWindow;
import static com.ixneren.reader.ui.view.readmenu.ReadMenuTest.open;
import static com.ixneren.reader.ui.view.readmenu.ReadMenuTest.reader;
import static com.ixneren.reader.ui.view.readmenu.ReadMenuTest.readingChapter;
import static com.ixneren.reader.ui.view.readmenu.ReadMenuTest.settle;
import static com.ixneren.reader.ui.view.readmenu.ReadMenuTest.showMenu;
import static com.ixneren.reader.ui.view.readmenu.ReadMenuTest.start;
import static com.ixneren.reader.ui.view.readmenu.ReadMenuTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.ChapterContentActivity;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.view.BookmarkListView;
import com.ixneren.reader.ui.view.ChapterContentView;
import com.ixneren.reader.ui.view.widget.EasyProgress;
import com.ixneren.readerapi.entity.ReadIntent;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.ChapterCacheUtil;
import com.mianfei.book.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Base64;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The chapter progress, the catalog and the bookmarks, reached from the reader's menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CatalogAndBookmarksTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0);
        UrlManager.init("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        ImageLoads.await();
        ReadMenuTest.forgetChapters();
    }

    @Test
    public void theProgressBarMarksTheChapterAndItsNextAndPreviousButtonsTurnChapters() throws Exception {
        ReadActivity activity = open("1000102");
        // The bar takes its width on the menu's first showing.
        showMenu(activity).performClick();
        ReadMenuWidget menu = showMenu(activity);
        assertEquals(1, Math.round(((EasyProgress) menu.findViewById(R.id.seekbar)).getProgress()));

        menu.findViewById(R.id.btn_next_chapter).performClick();
        settle(() -> readingChapter().equals("1000103"));
        assertEquals("1000103", readingChapter());

        menu.findViewById(R.id.btn_pre_chapter).performClick();
        settle(() -> readingChapter().equals("1000102"));
        assertEquals("1000102", readingChapter());
    }

    static ChapterContentActivity openCatalog(ReadActivity activity) throws Exception {
        showMenu(activity).findViewById(R.id.read_menu_catalog).performClick();
        return start(ChapterContentActivity.class, shadowOf(activity).getNextStartedActivity(), catalog -> list(catalog, 0).getAdapter().getCount() > 0);
    }

    private static ListView list(ChapterContentActivity catalog, int page) {
        ViewPager pager = (ViewPager) catalog.findViewById(R.id.vPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (page == 0 ? child instanceof ChapterContentView : child instanceof BookmarkListView) {
                return (ListView) child.findViewById(R.id.chaptercontent_chapterlist);
            }
        }
        throw new AssertionError("no page " + page);
    }

    private static int rowOf(ListView list, String chapterId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Chapter && ((Chapter) item).getId().equals(chapterId)) {
                return i;
            }
        }
        throw new AssertionError("no chapter " + chapterId);
    }

    @Test
    public void theCatalogMarksTheChapterReadAndATapOpensItInTheOneReader() throws Exception {
        ReadActivity activity = open("1000102");
        ChapterContentActivity catalog = openCatalog(activity);
        ListView chapters = list(catalog, 0);

        View current = chapters.getAdapter().getView(rowOf(chapters, "1000102"), null, chapters);
        View other = chapters.getAdapter().getView(rowOf(chapters, "1000101"), null, chapters);
        assertEquals(View.VISIBLE, current.findViewById(R.id.v_reading_indicator).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.v_reading_indicator).getVisibility());

        int row = rowOf(chapters, "1000103");
        chapters.performItemClick(chapters.getAdapter().getView(row, null, chapters), row, 0);
        Intent jump = shadowOf(catalog).getNextStartedActivity();
        assertEquals("1000103", ((ReadIntent) jump.getSerializableExtra("ChapterIntent")).getChapterId());
        // One reader in the task: the intent reaches the reader open under the catalog.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, catalog.getPackageManager().getActivityInfo(jump.getComponent(), 0).launchMode);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, jump);
        settle(() -> readingChapter().equals("1000103"));
        assertEquals("1000103", readingChapter());
    }

    @Test
    public void aBookmarkAddedFromTheMoreMenuIsListedOpensItsPlaceAndIsDeleted() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 30; i++) {
            text.append("第").append(i).append("句，北风卷着黄沙，林羽背起行囊向镇口走去。");
        }
        ChapterCacheUtil.saveChapter("10001", "1000101", "{\"id\":\"1000101\",\"bookId\":\"10001\",\"name\":\"第一章\",\"content\":\""
                + Base64.getEncoder().encodeToString(text.toString().getBytes("UTF-8")) + "\",\"nextChapter\":{\"id\":\"1000102\",\"bookId\":\"10001\"}}");
        ReadActivity activity = open("1000101");
        // The second page starts in the middle of the chapter's one paragraph.
        tap(activity, activity.getZLWidget().getWidth() - 1, activity.getZLWidget().getTop() + 10, () -> reader().BookTextView.getPageIndex() == 1);
        showMenu(activity).findViewById(R.id.read_menu_more).performClick();
        ListView more = (ListView) latestWindow().findViewById(R.id.rv_read_setting_more_listview);
        more.performItemClick(null, 0, 0);
        assertEquals(1, reader().BookTextView.getBookmarksInCurPage().size());

        // The chapter's last page and its end ad page come first.
        for (int i = 0; i < 10 && readingChapter().equals("1000101"); i++) {
            int at = reader().BookTextView.getPageIndex();
            tap(activity, activity.getZLWidget().getWidth() - 1, activity.getZLWidget().getTop() + 10, () -> !readingChapter().equals("1000101")
                    || reader().BookTextView.getPageIndex() != at || activity.findViewById(R.id.read_ad_page).isShown());
        }
        assertEquals("1000102", readingChapter());
        ChapterContentActivity catalog = openCatalog(activity);
        ListView bookmarks = list(catalog, 1);
        settle(() -> bookmarks.getAdapter().getCount() == 1);
        assertEquals(1, bookmarks.getAdapter().getCount());

        bookmarks.performItemClick(null, 0, 0);
        ReadMenuTest.page(start(ReadActivity.class, shadowOf(catalog).getNextStartedActivity(), ReadMenuTest::shows));
        assertEquals("1000101", readingChapter());
        assertEquals(1, reader().BookTextView.getPageIndex());
        assertEquals(1, reader().BookTextView.getBookmarksInCurPage().size());

        bookmarks.getOnItemLongClickListener().onItemLongClick(bookmarks, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_yes).performClick();
        assertEquals(0, bookmarks.getAdapter().getCount());
        assertTrue(reader().BookTextView.getBookmarksInCurPage().isEmpty());
    }
}
