package com.ixneren.reader.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.Constants;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.SOURCE_TYPE;
import com.ixneren.reader.ImageLoads;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.view.readmenu.ReadMenuWidget;
import com.ixneren.readerapi.entity.BookRecentlyInfo;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.ChapterCacheUtil;
import com.mianfei.book.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import contentserver.ContentServer;

import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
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
    public void stopServer() throws Exception {
        server.stop();
        ImageLoads.await();
    }

    public static ShelfBook book(String id, String name, String first) {
        ShelfBook book = new ShelfBook();
        book.setBookId(id);
        book.setBookName(name);
        book.setFirstChapter(first);
        book.setBookType(IBook.BookType.Type_IxneRen.ordinal());
        return book;
    }

    public static ReadActivity open(ShelfBook book, String chapterId) throws Exception {
        return start(book, chapterId).get();
    }

    private static ActivityController<ReadActivity> start(ShelfBook book, String chapterId) throws Exception {
        Intent intent = ActivityNavigator.buildReadIntent(chapterId, book, SOURCE_TYPE.ST_BOOKINTRODUCTION, false);
        Object ad31 = cachedAd("GG-31"), ad78 = cachedAd("GG-78");
        ActivityController<ReadActivity> controller = Robolectric.buildActivity(ReadActivity.class, intent).setup();
        // Open: the chapter shows, and the answers of the slots that the reader asks for as it opens have come.
        settle(() -> controller.get().findViewById(R.id.read_loading).getVisibility() == View.GONE
                && cachedAd("GG-31") != ad31 && cachedAd("GG-78") != ad78);
        return controller;
    }

    /** AdvertManager's kept answer of the insert (GG-31) or chapter end (GG-78) slot, which the reader's ad pages show. */
    static Object cachedAd(String slot) throws Exception {
        Field cache = AdvertManager.class.getDeclaredField("cachedAdvert" + slot.substring(3));
        cache.setAccessible(true);
        return cache.get(null);
    }

    /**
     * Until the reader keeps an answer of the slot (of the network, if one is named): an answer that
     * failed (AdvertManager gives a request two seconds) or is another network's is asked for again,
     * as the reader asks when it opens.
     */
    public static void keep(String slot, String network) throws Exception {
        for (int i = 0; i < 20 && (cachedAd(slot) == null || network != null && !network.equals(((AdvertData) cachedAd(slot)).getSdkId())); i++) {
            Object kept = cachedAd(slot);
            if (slot.equals("GG-31")) {
                AdvertManager.getAdvert31(false);
            } else {
                AdvertManager.getAdvert78(false);
            }
            settle(() -> cachedAd(slot) != kept);
        }
    }

    /** Idles the main looper at least once and until done holds, for 30 s at most. */
    private static void settle(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && (i == 0 || !done.call()); i++) {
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

    @Test
    public void theReadersTopBannerShowsItsPositionsAdAndReportsIt() throws Exception {
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "");

        View banner = activity.findViewById(com.mianfei.book.R.id.read_banner_ad);
        settle(() -> banner.findViewById(R.id.adv_plaque_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.findViewById(com.mianfei.book.R.id.adv_plaque_layout).getVisibility());
        String answer = "";
        for (int i = 0; i < 300 && !answer.matches(".*\"cyynum\":[1-9].*"); i++) {
            Thread.sleep(100);
            try (InputStream in = new URL(UrlManager.getAdvertUrl("GG-30", 0, 0)).openStream()) {
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        assertTrue(answer, answer.matches(".*\"cyynum\":[1-9].*"));

        touch(activity, banner.getWidth() / 2, banner.getHeight() / 2, () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(((ReadMenuWidget) activity.findViewById(R.id.read_menu)).isShowing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Draws the page (which lays it out) and taps it at x, y, until done holds. */
    private static void tap(ReadActivity activity, int x, int y, Callable<Boolean> done) throws Exception {
        draw(activity);
        View page = activity.getZLWidget();
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        settle(done);
        draw(activity);
    }

    private static void draw(ReadActivity activity) {
        View page = activity.getZLWidget();
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void pagesTurnIntoTheNextChapterAndBackToThePreviousOnesLastPage() throws Exception {
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "1000101");
        int width = activity.getZLWidget().getWidth();

        tap(activity, width - 1, 10, () -> readingChapter().equals("1000102"));
        assertEquals("1000102", readingChapter());
        assertTrue(pageText().contains("夜深时"));

        tap(activity, 0, 10, () -> readingChapter().equals("1000101"));
        assertEquals("1000101", readingChapter());
        assertEquals(reader().BookTextView.getPagesNumber() - 1, reader().BookTextView.getPageIndex());
    }

    @Test
    public void theBooksEndOpensItsEndPage() throws Exception {
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "1000105");

        tap(activity, activity.getZLWidget().getWidth() - 1, 10, activity::isFinishing);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.ixneren.reader.ui.BookEndActivity", next.getComponent().getClassName());
        assertEquals("10001", next.getStringExtra("key_book_id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineCachedChaptersReadAndAnUncachedOneShowsTheTipsPageWhoseRetryLoadsIt() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        open(book("10001", "星河剑主", "1000101"), "1000101").finish();
        settle(() -> ChapterCacheUtil.isChapterCached("10001", "1000104"));
        shadowOf(network).setActiveNetworkInfo(null);
        UrlManager.init("http://127.0.0.1:9");

        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "1000104");
        assertEquals("1000104", readingChapter());
        assertTrue(pageText().contains("云岭山门"));

        tap(activity, activity.getZLWidget().getWidth() - 1, 10, () -> reader().BookTextView.getChapterTipsInfo() != null);
        assertEquals("1000105", reader().BookTextView.getChapterTipsInfo().getChapter().getId());
        save(activity.getWindow().getDecorView(), new File("target/screens/reader-tips.png"));

        shadowOf(network).setActiveNetworkInfo(online);
        UrlManager.init("http://127.0.0.1:" + server.port());
        float dp = activity.getResources().getDisplayMetrics().density;
        View page = activity.getZLWidget();
        touch(activity, page.getWidth() / 2, page.getTop() + page.getHeight() / 2 + (int) (112 * dp),
                () -> reader().BookTextView.getChapterTipsInfo() == null && readingChapter().equals("1000105"));
        assertNull(reader().BookTextView.getChapterTipsInfo());
        assertEquals("1000105", readingChapter());
        assertTrue(pageText().contains("九十九级心阶"));
    }

    @Test
    public void withTheServerNotAnsweringAFreeChapterShowsTheTipsPageWhoseRetryLoadsIt() throws Exception {
        open(book("10002", "灵渊纪", "1000201"), "1000201").finish();
        settle(() -> ChapterCacheUtil.isChapterCached("10002", "1000203"));
        new File(Constants.BOOK_DIR + "/10002", "1000202.chapter").delete();
        UrlManager.init("http://127.0.0.1:9");

        ReadActivity activity = open(book("10002", "灵渊纪", "1000201"), "1000201");
        tap(activity, activity.getZLWidget().getWidth() - 1, 10, () -> reader().BookTextView.getChapterTipsInfo() != null);
        assertEquals("1000202", reader().BookTextView.getChapterTipsInfo().getChapter().getId());

        UrlManager.init("http://127.0.0.1:" + server.port());
        float dp = activity.getResources().getDisplayMetrics().density;
        View page = activity.getZLWidget();
        touch(activity, page.getWidth() / 2, page.getTop() + page.getHeight() / 2 + (int) (112 * dp),
                () -> reader().BookTextView.getChapterTipsInfo() == null && readingChapter().equals("1000202"));
        assertNull(reader().BookTextView.getChapterTipsInfo());
        assertEquals("1000202", readingChapter());
    }

    @Test
    public void aChapterThatMustBeBoughtShowsTheBuyPage() throws Exception {
        ReadActivity activity = open(book("10004", "逆光而行", "1000401"), "1000401");

        tap(activity, activity.getZLWidget().getWidth() - 1, 10, () -> reader().BookTextView.getChapterTipsInfo() != null);

        assertEquals("1000402", reader().BookTextView.getChapterTipsInfo().getChapter().getId());
        save(activity.getWindow().getDecorView(), new File("target/screens/reader-buy.png"));
    }

    /** Taps the reader at the page's bottom right corner as a finger does, until done holds: the next page, or it leaves an ad page. */
    public static void turn(ReadActivity activity, Callable<Boolean> done) throws Exception {
        touch(activity, activity.getZLWidget().getWidth() - 1, activity.getZLWidget().getBottom() - 1, done);
    }

    /** Draws the page and taps the reader's screen at x, y as a finger does, until done holds. */
    private static void touch(ReadActivity activity, int x, int y, Callable<Boolean> done) throws Exception {
        draw(activity);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        settle(done);
    }

    /** The exposures of an ad slot that the server counted, waiting up to 30 s for one. */
    public static int exposures(String slot) throws Exception {
        int n = 0;
        for (int i = 0; i < 300 && n == 0; i++) {
            if (i > 0) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            try (InputStream in = new URL(UrlManager.getAdvertUrl(slot, 0, 0)).openStream()) {
                Matcher m = Pattern.compile("\"cyynum\":(\\d+)").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                n = m.find() ? Integer.parseInt(m.group(1)) : 0;
            }
        }
        return n;
    }

    private static String adPageShown(ReadActivity activity) {
        View adPage = activity.findViewById(R.id.read_ad_page);
        return adPage.getVisibility() == View.VISIBLE && adPage.findViewById(R.id.adv_plaque_layout).getVisibility() == View.VISIBLE
                ? ((TextView) adPage.findViewById(R.id.desc)).getText().toString() : null;
    }

    /** The page shows the chapter, no ad page over it. */
    private static boolean reads(ReadActivity activity, String chapterId) {
        return adPageShown(activity) == null && readingChapter().equals(chapterId);
    }

    @Test
    public void aChaptersEndShowsItsAdAsAPageWhoseExposureReachesTheServerAndATapLeavesIt() throws Exception {
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "1000101");
        keep("GG-78", "API");

        turn(activity, () -> adPageShown(activity) != null);
        assertEquals("读完这本，再来一本", adPageShown(activity));
        assertEquals("1000101", readingChapter());
        assertEquals(1, exposures("GG-78"));
        save(activity.getWindow().getDecorView(), new File("target/screens/reader-chapter-end-ad.png"));

        turn(activity, () -> reads(activity, "1000102"));
        assertNull(adPageShown(activity));
        assertEquals("1000102", readingChapter());
    }

    @Test
    public void aBackwardTapOnAChaptersEndAdPageGoesBackToTheChaptersLastPage() throws Exception {
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "1000102");
        keep("GG-78", null);
        turn(activity, () -> adPageShown(activity) != null);

        touch(activity, 0, activity.getZLWidget().getBottom() - 1, () -> adPageShown(activity) == null);
        assertNull(adPageShown(activity));
        assertEquals("1000102", readingChapter());
    }

    @Test
    public void theInsertPageFollowsEverySecondChaptersEndAndItsExposureReachesTheServer() throws Exception {
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "1000101");
        keep("GG-78", null);
        Object insertAd = cachedAd("GG-31"), chapterEndAd = cachedAd("GG-78");

        turn(activity, () -> adPageShown(activity) != null);
        // The slots' answers to what the first chapter's end asked have come.
        turn(activity, () -> reads(activity, "1000102") && cachedAd("GG-31") != insertAd && cachedAd("GG-78") != chapterEndAd);
        assertNull(adPageShown(activity));
        assertEquals("1000102", readingChapter());
        keep("GG-78", null);
        keep("GG-31", "JUXIAO");
        turn(activity, () -> adPageShown(activity) != null);
        turn(activity, () -> "360 的一条示例广告，点击查看".equals(adPageShown(activity)));
        assertEquals("360 的一条示例广告，点击查看", adPageShown(activity));
        assertEquals(1, exposures("GG-31"));
        save(activity.getWindow().getDecorView(), new File("target/screens/reader-insert-page.png"));

        turn(activity, () -> reads(activity, "1000103"));
        assertNull(adPageShown(activity));
        assertEquals("1000103", readingChapter());
    }

    /** On a phone's screen, where the insert page's ad with its 查看详情 fits. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theInsertPagesDetailsOpenItsAd() throws Exception {
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "1000101");
        keep("GG-78", null);
        turn(activity, () -> adPageShown(activity) != null);
        turn(activity, () -> reads(activity, "1000102"));
        keep("GG-78", null);
        keep("GG-31", "API");
        turn(activity, () -> adPageShown(activity) != null);
        turn(activity, () -> "免费好书天天读".equals(adPageShown(activity)));

        View details = activity.findViewById(R.id.read_ad_page).findViewById(R.id.adv_details_view);
        int[] at = new int[2];
        details.getLocationInWindow(at);
        touch(activity, at[0] + details.getWidth() / 2, at[1] + details.getHeight() / 2, () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("1000102", readingChapter());
    }

    /** Chapter 1000103 in the chapter cache, long enough for several pages. */
    private static void saveLongChapter() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            text.append("第").append(i).append("段，天亮时，林羽背起行囊，向镇口的老槐树深深一拜。\n");
        }
        ChapterCacheUtil.saveChapter("10001", "1000103", "{\"id\":\"1000103\",\"bookId\":\"10001\",\"name\":\"第三章 离乡\","
                + "\"content\":\"" + Base64.getEncoder().encodeToString(text.toString().getBytes("UTF-8")) + "\","
                + "\"nextChapter\":{\"id\":\"1000104\",\"bookId\":\"10001\"},\"preChapter\":{\"id\":\"1000102\",\"bookId\":\"10001\"}}");
    }

    @Test
    public void aLongChapterIsPagedAndTheReopenedBookComesBackToItsPageMarkedAsLastRead() throws Exception {
        saveLongChapter();
        ShelfBook book = book("10001", "星河剑主", "1000101");
        ShelfBookHelper.getInstance().addBook(book);
        ActivityController<ReadActivity> first = start(book, "1000103");
        tap(first.get(), first.get().getZLWidget().getWidth() - 1, 10, () -> reader().BookTextView.getPageIndex() == 1);
        assertTrue(reader().BookTextView.getPagesNumber() > 2);
        assertEquals(1, reader().BookTextView.getPageIndex());
        assertEquals("1000103", readingChapter());
        first.pause().stop().destroy();

        ReadActivity again = open(book, "");
        draw(again);
        assertEquals("1000103", readingChapter());
        assertEquals(1, reader().BookTextView.getPageIndex());
        assertEquals("第三章 离乡", ShelfBookHelper.getInstance().findBook("10001").getReadChapter());
        BookRecentlyInfo recently = (BookRecentlyInfo) CacheHelper.get(again).getAsObject("recently_read");
        assertEquals(1, recently.getMap().get("10001").isHaveRead());
    }

    @Test
    public void theStatusStripShowsThePageOfTheChapterLaidOutAndItsClockTicks() throws Exception {
        saveLongChapter();
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "1000102");
        // The chapter's end ad page comes first.
        turn(activity, () -> adPageShown(activity) != null);
        turn(activity, () -> reads(activity, "1000103"));
        assertEquals("1000103", readingChapter());
        draw(activity);
        assertTrue(reader().BookTextView.getPagesNumber() > 2);
        View percent = activity.findViewById(R.id.readinfo_percent);
        assertEquals("1/" + reader().BookTextView.getPagesNumber(), ((TextView) percent).getText().toString());
        assertTrue(activity.findViewById(R.id.readinfo_bookName).getRight() < percent.getLeft());

        TextView clock = (TextView) activity.findViewById(R.id.readinfo_curtime);
        String time = clock.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNotEquals(time, clock.getText().toString());
    }

    @Test
    public void theFirstReadsTipsCloseWithTheirButton() throws Exception {
        ReadActivity activity = open(book("10001", "星河剑主", "1000101"), "1000101");
        View tips = activity.findViewById(R.id.read_tips);
        View button = tips.findViewById(R.id.read_tips_confirm);
        assertTrue(tips.isShown());

        int[] at = new int[2];
        button.getLocationInWindow(at);
        touch(activity, at[0] + button.getWidth() / 2, at[1] + button.getHeight() / 2, () -> !tips.isShown());
        assertFalse(tips.isShown());
        assertFalse(((ReadMenuWidget) activity.findViewById(R.id.read_menu)).isShowing());

        // Shown again, they close at a tap beside the button too, which opens no menu.
        tips.setVisibility(View.VISIBLE);
        touch(activity, at[0] + button.getWidth() / 2, at[1] + button.getHeight() * 2, () -> !tips.isShown());
        assertFalse(tips.isShown());
        assertFalse(((ReadMenuWidget) activity.findViewById(R.id.read_menu)).isShowing());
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
