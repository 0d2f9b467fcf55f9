package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.ReadIntent;
import com.mianfei.book.R;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;
import java.io.FileOutputStream;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.library.Bookmark;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A .txt file in the local-book folder is imported onto the shelf and reads split into chapters. */
@RunWith(RobolectricTestRunner.class)
public class ImportLocalBookActivityTest {

    /** Writes a .txt file into the local-book folder and imports it as the importer's user does. */
    private static ShelfBook importBook(String name, String text) throws Exception {
        new File(GlobalConstants.LOCAL_BOOK_DIR).mkdirs();
        try (FileOutputStream out = new FileOutputStream(GlobalConstants.LOCAL_BOOK_DIR + "/" + name)) {
            out.write(text.getBytes("UTF-8"));
        }
        ImportLocalBookActivity importer = Robolectric.buildActivity(ImportLocalBookActivity.class).setup().get();
        ListView list = (ListView) importer.findViewById(R.id.import_book_list);
        for (int i = 0; i < list.getCount(); i++) {
            list.setItemChecked(i, name.equals(list.getItemAtPosition(i)));
        }
        importer.findViewById(R.id.import_book_button).performClick();
        return ShelfBookHelper.getInstance().findBook(name);
    }

    private static ActivityController<ReadActivity> open(ShelfBook book) {
        Intent intent = ActivityNavigator.buildReadIntent("", book, SOURCE_TYPE.ST_LOCALFILE_TXT, false);
        ActivityController<ReadActivity> reader = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    /** Draws the page (which lays it out) and taps its right edge: the next page. */
    private static void turn(ReadActivity reader) {
        View page = reader.getZLWidget();
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() - 1, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void anImportedTxtFileIsOnTheShelfAndReadsChapterByChapter() throws Exception {
        ShelfBook book = importBook("山居笔记.txt", "序言几句。\n第一章 入山\n山路很长。\n第二章 听雨\n夜里下雨了。\n");
        assertEquals("山居笔记", book.getBookName());

        ReadActivity activity = open(book).get();
        assertTrue(text().contains("序言几句"));
        turn(activity);
        assertEquals("第一章 入山", chapter().getName());
        assertTrue(text().contains("山路很长"));
    }

    @Test
    public void aTxtBookReopensAtThePageLeft() throws Exception {
        StringBuilder text = new StringBuilder("第一章 雨夜\n");
        for (int i = 0; i < 40; i++) {
            text.append("雨一直下，檐下的灯亮了又灭，这是第").append(i).append("遍。\n");
        }
        ShelfBook book = importBook("雨夜.txt", text.toString());
        ActivityController<ReadActivity> first = open(book);
        turn(first.get());
        assertEquals(1, view().getPageIndex());
        first.pause().stop().destroy();

        ReadActivity again = open(book).get();
        turn(again);
        assertEquals(2, view().getPageIndex());
    }

    @Test
    public void aTxtBooksBookmarkOpensAtItsPageInTheOpenReader() throws Exception {
        StringBuilder text = new StringBuilder("第一章 雨夜\n");
        for (int i = 0; i < 40; i++) {
            text.append("雨一直下，檐下的灯亮了又灭，这是第").append(i).append("遍。\n");
        }
        ShelfBook book = importBook("雨夜.txt", text.toString());
        ReadActivity activity = open(book).get();
        turn(activity);
        activity.toggleBookmark();
        Bookmark mark = ((FBReaderApp) FBReaderApp.Instance()).Model.getAllBookmarks().get(0);
        turn(activity);

        Intent intent = ActivityNavigator.buildReadIntent(mark.getTag(), book, SOURCE_TYPE.ST_LOCALFILE_TXT, false);
        ((ReadIntent) intent.getSerializableExtra("ChapterIntent")).setStartPosition(mark);
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        turn(activity);
        assertEquals(2, view().getPageIndex());
    }

    @Test
    public void anEmptyTxtFileOpensEmpty() throws Exception {
        open(importBook("溪山.txt", "第一章 入山\n山路很长。\n")).pause().stop().destroy();

        ReadActivity activity = open(importBook("空白.txt", "")).get();
        assertEquals("", text());
        assertEquals(View.GONE, activity.findViewById(R.id.read_loading).getVisibility());
    }

    private static org.geometerplus.fbreader.formats.BasicChapterReader reader() {
        return ((IChapterReadBook) ((FBReaderApp) FBReaderApp.Instance()).Model.Book).getReader();
    }

    private static com.ixneren.dbservice.entity.Chapter chapter() {
        return reader().getReadingChapter();
    }

    private static org.geometerplus.fbreader.fbreader.FBView view() {
        return ((FBReaderApp) FBReaderApp.Instance()).BookTextView;
    }

    private static String text() {
        FBReaderApp app = (FBReaderApp) FBReaderApp.Instance();
        StringBuilder text = new StringBuilder();
        for (int p = 0; p < app.BookTextView.getModel().getParagraphsNumber(); p++) {
            text.append(app.BookTextView.getModel().getText(p));
        }
        return text.toString();
    }
}
