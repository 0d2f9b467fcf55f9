package com.ixneren.reader.ui.view.readmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.Constants;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.ChapterContentActivity;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.readerapi.network.UrlManager;
import com.mianfei.book.R;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import contentserver.ContentServer;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The reader's menu, its panels, the catalog and the bookmarks, from a book open in the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadMenuTest {
    private ContentServer server;
    private int[] textStyle;

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0);
        UrlManager.init("http://127.0.0.1:" + server.port());
        ZLTextBaseStyle style = ZLTextStyleCollection.Instance().getBaseStyle();
        textStyle = new int[]{style.FontSizeOption.getValue(), style.TitleSizeOption.getValue(),
                style.CommonParagraphROWPaddingOption.getValue(), style.CommonParagraphMarginOption.getValue(),
                style.LineSpaceOption.getValue()};
    }

    /** The text style and the chapter files outlive a test: the next one finds them as they were. */
    @After
    public void stopServer() throws Exception {
        server.stop();
        ImageLoads.await();
        forgetChapters();
        ReadSettings.getInstance().applyTextStyle(textStyle[0], textStyle[1], textStyle[2], textStyle[3]);
        ReadSettings.setLineSpace(textStyle[4]);
    }

    static ReadActivity open(String chapterId) throws Exception {
        return open("10001", chapterId);
    }

    static ReadActivity open(String bookId, String chapterId) throws Exception {
        ShelfBook book = new ShelfBook();
        book.setBookId(bookId);
        book.setBookName("星河剑主");
        book.setFirstChapter(bookId + "01");
        book.setBookType(IBook.BookType.Type_IxneRen.ordinal());
        Intent intent = ActivityNavigator.buildReadIntent(chapterId, book, SOURCE_TYPE.ST_BOOKINTRODUCTION, false);
        return start(ReadActivity.class, intent, ReadMenuTest::shows);
    }

    /** Starts the screen and settles until done holds for it. */
    static <T extends android.app.Activity> T start(Class<T> type, Intent intent, Predicate<T> done) throws Exception {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle(() -> done.test(activity));
        return activity;
    }

    /** The reader shows its chapter. */
    static boolean shows(ReadActivity reader) {
        return reader.findViewById(R.id.read_loading).getVisibility() == View.GONE;
    }

    /** Idles the main looper at least once and until done holds, for 30 s at most. */
    static void settle(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 300 && (i == 0 || !done.getAsBoolean()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void forgetChapters() {
        for (String book : new String[]{"10001", "10002"}) {
            File[] chapters = new File(Constants.BOOK_DIR, book).listFiles();
            for (int i = 0; chapters != null && i < chapters.length; i++) {
                chapters[i].delete();
            }
        }
    }

    static FBReaderApp reader() {
        return (FBReaderApp) FBReaderApp.Instance();
    }

    static String readingChapter() {
        return ((IChapterReadBook) reader().Model.Book).getReader().getReadingChapter().getId();
    }

    /** The page as drawn now. */
    static Bitmap page(ReadActivity activity) {
        View page = activity.getZLWidget();
        Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Lays the page out and taps the reader's screen at x, y, until done holds. */
    static void tap(ReadActivity activity, int x, int y, BooleanSupplier done) throws Exception {
        View page = activity.getZLWidget();
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        settle(done);
    }

    static ReadMenuWidget showMenu(ReadActivity activity) throws Exception {
        ReadMenuWidget menu = (ReadMenuWidget) activity.findViewById(R.id.read_menu);
        View tips = activity.findViewById(R.id.read_tips);
        // The first read's tips take the tap that closes them.
        if (tips.isShown()) {
            tap(activity, activity.getZLWidget().getWidth() / 2, activity.getZLWidget().getHeight() / 2, () -> !tips.isShown());
        }
        tap(activity, activity.getZLWidget().getWidth() / 2, activity.getZLWidget().getHeight() / 2, menu::isShowing);
        return menu;
    }

    @Test
    public void aTapInThePagesMiddleShowsTheMenuAndATapOutsideItsBarsHidesIt() throws Exception {
        ReadActivity activity = open("1000101");
        ReadMenuWidget menu = showMenu(activity);
        assertTrue(menu.isShowing());
        assertEquals("1000101", readingChapter());

        menu.performClick();
        assertFalse(menu.isShowing());
    }

    @Test
    public void eachButtonOpensItsPanelAndTheSettingsPanelKeepsTheLineSpace() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ReadActivity activity = open("1000101");
        ReadMenuWidget menu = showMenu(activity);
        int lineSpace = ReadSettings.getLineSpace();

        menu.findViewById(R.id.read_menu_setting).performClick();
        assertTrue(latestWindow().findViewById(R.id.rg_linespace).isShown());
        assertEquals(lineSpace, ReadSettings.getLineSpace());

        menu.findViewById(R.id.read_menu_more).performClick();
        ListView more = (ListView) latestWindow().findViewById(R.id.rv_read_setting_more_listview);
        assertEquals(3, more.getAdapter().getCount());

        menu.findViewById(R.id.read_menu_catalog).performClick();
        Intent catalog = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChapterContentActivity.class.getName(), catalog.getComponent().getClassName());
        assertFalse(menu.isShowing());
    }

    /** The catalog's own night colours show with no dim layer over them. */
    @Test
    public void theSettingsPanelAndTheCatalogOpenedAtNightShowTheirNightColours() throws Exception {
        ReadActivity activity = open("1000101");
        ReadMenuWidget menu = showMenu(activity);
        menu.findViewById(R.id.read_menu_setting).performClick();
        menu.findViewById(R.id.read_menu_night).performClick();
        showMenu(activity).findViewById(R.id.read_menu_setting).performClick();
        int nightGrey = activity.getResources().getColor(R.color.menu_title_color_night_555);
        assertEquals(nightGrey, ((TextView) latestWindow().findViewById(R.id.tv_font_size_label)).getCurrentTextColor());

        ChapterContentActivity catalog = CatalogAndBookmarksTest.openCatalog(activity);
        View window = catalog.getWindow().getDecorView();
        Bitmap shown = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shown));
        View title = catalog.findViewById(R.id.title_bar_view);
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertEquals(catalog.getResources().getColor(R.color.menu_item_bg_color_night), shown.getPixel(at[0] + title.getWidth() - 1, at[1] + 1));
    }

    /** The window shown last (a popup's content). */
    static View latestWindow() {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        return WindowManagerGlobal.getInstance().getRootView(names[names.length - 1]);
    }

    @Test
    public void aLargerFontABackgroundAndABrightnessAreAppliedAtOnceAndKeptForTheNextBook() throws Exception {
        ReadActivity activity = open("1000101");
        int size = ZLTextStyleCollection.Instance().getBaseStyle().FontSizeOption.getValue();
        ReadMenuWidget menu = showMenu(activity);
        Bitmap before = page(activity);
        menu.findViewById(R.id.read_menu_setting).performClick();
        View panel = latestWindow();
        for (int i = 0; i < 10; i++) {
            panel.findViewById(R.id.btn_increase).performClick();
        }
        assertEquals(size + 10, ReadSettings.getInstance().getFontSize());
        assertFalse(page(activity).sameAs(before));

        panel.findViewById(R.id.btn_comfort).performClick();
        assertEquals("READWALLPAPER_LVSE", ReadSettings.getInstance().getCurrentWallpaperKey());
        assertTrue(panel.findViewById(R.id.btn_comfort).isSelected());
        assertEquals(ReadSettings.getInstance().getBackgroundRgb(), page(activity).getPixel(0, 0));
        ((SeekBar) panel.findViewById(R.id.rv3_reader_light_seekbar)).setProgress(80);

        activity.finish();
        ReadActivity next = open("10002", "1000201");
        assertEquals(0.8f, next.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(size + 10, ZLTextStyleCollection.Instance().getBaseStyle().FontSizeOption.getValue());
        assertEquals("READWALLPAPER_LVSE", ReadSettings.getInstance().getCurrentWallpaperKey());
    }

    @Test
    public void atNightTheStatusStripIsDarkLikeThePageInThePagesNightTextColour() throws Exception {
        ReadActivity activity = open("1000101");
        showMenu(activity).findViewById(R.id.read_menu_night).performClick();
        View screen = activity.getWindow().getDecorView(), strip = activity.findViewById(R.id.read_info_view);
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        int[] at = new int[2];
        strip.getLocationInWindow(at);
        assertEquals(page(activity).getPixel(0, 0), shot.getPixel(at[0] + 1, at[1] + 1));
        assertEquals(ZLAndroidColorUtil.rgb(ReadSettings.getInstance().getBackgroundColor()),
                ((TextView) strip.findViewById(R.id.readinfo_curtime)).getCurrentTextColor());
    }
}
