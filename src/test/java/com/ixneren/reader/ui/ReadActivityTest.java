package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.ChapterCacheUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import contentserver.ContentServer;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The reader as the shelf opens it, against the content server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadActivityTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0);
        UrlManager.init("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ShelfBook book(String id, String name, String first) {
        ShelfBook book = new ShelfBook();
        book.setBookId(id);
        book.setBookName(name);
        book.setFirstChapter(first);
        book.setBookType(IBook.BookType.Type_IxneRen.ordinal());
        return book;
    }

    private static ReadActivity open(ShelfBook book, String chapterId) throws Exception {
        Intent intent = ActivityNavigator.buildReadIntent(chapterId, book, SOURCE_TYPE.ST_BOOKINTRODUCTION, false);
        ReadActivity activity = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private static void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static FBReaderApp reader() {
        return (FBReaderApp) FBReaderApp.Instance();
    }

    private static String readingChapter() {
        return ((IChapterReadBook) reader().Model.Book).getReader().getReadingChapter().getId();
    }

    private static String pageText() {
        StringBuilder text = new StringBuilder();
        for (int p = 0; p < reader().BookTextView.getModel().getParagraphsNumber(); p++) {
            text.append(reader().BookTextView.getModel().getText(p));
        }
        return text.toString();
    }

    @Test
    public void aShelfBookOpensAtItsFirstChapterFetchedAndCached() throws Exception {
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "");

        assertEquals("1000101", readingChapter());
        assertTrue(pageText().contains("北风卷着黄沙"));
        assertTrue(ChapterCacheUtil.isChapterCached("10001", "1000101"));
        assertEquals(View.GONE, activity.findViewById(com.mianfei.book.R.id.read_loading).getVisibility());
        save(activity.getWindow().getDecorView(), new File("target/screens/reader-10001.png"));
    }

    static void save(View view, File png) throws Exception {
        png.getParentFile().mkdirs();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
