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
import com.mianfei.book.R;

import java.io.File;
import java.io.FileOutputStream;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A .txt file in the local-book folder is imported onto the shelf and reads split into chapters. */
@RunWith(RobolectricTestRunner.class)
public class ImportLocalBookActivityTest {

    @Test
    public void anImportedTxtFileIsOnTheShelfAndReadsChapterByChapter() throws Exception {
        new File(GlobalConstants.LOCAL_BOOK_DIR).mkdirs();
        try (FileOutputStream out = new FileOutputStream(GlobalConstants.LOCAL_BOOK_DIR + "/山居笔记.txt")) {
            out.write("序言几句。\n第一章 入山\n山路很长。\n第二章 听雨\n夜里下雨了。\n".getBytes("UTF-8"));
        }
        ImportLocalBookActivity importer = Robolectric.buildActivity(ImportLocalBookActivity.class).setup().get();
        ListView list = (ListView) importer.findViewById(R.id.import_book_list);
        list.setItemChecked(0, true);
        importer.findViewById(R.id.import_book_button).performClick();
        ShelfBook book = ShelfBookHelper.getInstance().findBook("山居笔记.txt");
        assertEquals("山居笔记", book.getBookName());

        Intent intent = ActivityNavigator.buildReadIntent("", book, SOURCE_TYPE.ST_LOCALFILE_TXT, false);
        ReadActivity reader = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(text().contains("序言几句"));
        View page = reader.getZLWidget();
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, page.getWidth() - 1, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第一章 入山", chapter().getName());
        assertTrue(text().contains("山路很长"));
    }

    private static org.geometerplus.fbreader.formats.BasicChapterReader reader() {
        return ((IChapterReadBook) ((FBReaderApp) FBReaderApp.Instance()).Model.Book).getReader();
    }

    private static com.ixneren.dbservice.entity.Chapter chapter() {
        return reader().getReadingChapter();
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
