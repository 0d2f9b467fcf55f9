package com.ixneren.reader.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ak.torch.shell.nati.TorchNativeAd;
import com.baidu.mobad.feeds.NativeResponse;
import com.fenvozo.ffmob.model.AdInfo;
import com.iclicash.advlib.core.MaterialAdapter;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.ttapi.TTAdHelper;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.ads.utils.InsertAdManager;
import com.ixneren.ads.utils.ReaderAdManager;
import com.ixneren.ads.utils.RewardVideoAd;
import com.ixneren.ads.view.AdvtisementRewardVideoAdView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.config.ServiceLocator;
import com.ixneren.reader.ui.dialog.RewardVideoAdDialog;
import com.ixneren.reader.ui.service.ReaderSettings;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.StatusBarUtils;
import com.ixneren.reader.ui.view.BatteryInfoReceiver;
import com.ixneren.reader.ui.view.ReadInfoView;
import com.ixneren.reader.ui.view.readmenu.ReadMenuCallback;
import com.ixneren.reader.ui.view.readmenu.ReadMenuWidget;
import com.ixneren.readerapi.entity.BookRecentlyInfo;
import com.ixneren.readerapi.entity.ReadIntent;
import com.ixneren.readerapi.utils.CacheHelper;
import com.mianfei.book.R;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.Date;
import java.util.List;

import de.greenrobot.event.EventBus;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLTxtFile;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidLibrary;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

/**
 * The reading screen. It opens the book of its intent ("ChapterIntent", a ReadIntent) in the
 * reading application, whose page widget fills the screen above the status strip (chapter, time,
 * battery, page); a spinner shows until the first chapter is on the page, and tips on the first
 * read. It keeps the reading position when left, and marks the book as last read on the shelf
 * and in the reading history. At the book's end it opens BookEndActivity. A forward turn from a
 * chapter's last page first shows, as a page of their own, the chapter's end ad (GG-78) and, every
 * showChapterCount chapters, the insert page (GG-31). On such a page the middle third is the ad's,
 * and a tap on a side leaves it, the way a page is turned.
 */
public class ReadActivity extends ZLAndroidActivity implements ReadMenuCallback {

    /** Set by the reward video once it has played to its end. */
    public static boolean rewardVideoPlayEnd;

    /** Told when a chapter asked for is on the page. */
    public interface RepaintListener {
        void repaint();
    }

    /** The status strip's words by day, as ReadInfoView starts with. */
    private static final int INFO_DAY_COLOR = Color.parseColor("#1b3f61");

    private ReadInfoView infoView;
    private ReadMenuWidget readMenu;
    private ReadBannerAdView bannerAd;
    private View loadingView;
    private View readTips;
    /** Whether the first read's tips were shown as the touch began. */
    private boolean tipsTouched;
    private BatteryInfoReceiver batteryReceiver;
    private ShelfBook shelfBook;
    private Chapter chapter;
    private String bookId;
    private String chapterId;
    private boolean resumed;
    private AdvtisementRewardVideoAdView rewardVideoAdView;
    private RewardVideoAd rewardVideoAd;
    private long rewardTimeStart;
    /** The page that shows the chapter's end ad or the insert page. */
    private View adPage;
    private String adPageSlot;
    private InsertAdManager insertAdManager;
    private ReaderAdManager chapterEndAdManager;
    /** The last chapter whose end was reached, and the chapters ended since the last insert page. */
    private String chapterEnded;
    private int chaptersRead;

    @Override
    protected ZLApplication createApplication() {
        return new FBReaderApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_act);
        StatusBarUtils.applyTransparentStatusBar(this);
        infoView = (ReadInfoView) findViewById(R.id.read_info_view);
        applyInfoColors();
        loadingView = findViewById(R.id.read_loading);
        readTips = findViewById(R.id.read_tips);
        readMenu = (ReadMenuWidget) findViewById(R.id.read_menu);
        readMenu.setCallback(this);
        rewardVideoAdView = (AdvtisementRewardVideoAdView) findViewById(R.id.read_reward_video_ad);
        rewardVideoAd = new RewardVideoAd(this);
        bannerAd = (ReadBannerAdView) findViewById(R.id.read_banner_ad);
        bannerAd.setPageId(getPageId());
        bannerAd.showAd();
        ServiceLocator.get(ReaderSettings.class).init(this);
        // Keeps the base style's font size within the dimension range before the first layout.
        ReadSettings.getInstance().getFontSize();
        if (!ReadSettings.getInstance().isAutoLight()) {
            useCustomBrightness();
        }
        batteryReceiver = new BatteryInfoReceiver(infoView);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        adPage = findViewById(R.id.read_ad_page);
        insertAdManager = new InsertAdManager(this, adPage, "GG-31", null);
        chapterEndAdManager = new ReaderAdManager(this, adPage, "GG-78", null);
        EventBus.getDefault().register(this);
        AdvertManager.getAdvert31(false);
        AdvertManager.getAdvert78(false);
        openBook(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        storePosition();
        setIntent(intent);
        openBook(intent);
    }

    private void openBook(Intent intent) {
        ZLFile file = fileFromIntent(intent);
        if (file == null) {
            finish();
            return;
        }
        shelfBook = file.getShelfBook();
        setLoading(false);
        infoView.setBookName(shelfBook.getBookName());
        ((FBReaderApp) FBReaderApp.Instance()).openFile(file, null);
    }

    /**
     * The book's file from a reader intent: a local text book for a txt shelf book, else a book
     * read online, from the chapter asked for or ("" or none) from the stored position; either
     * starts at the intent's bookmark, if any.
     */
    public ZLFile fileFromIntent(Intent intent) {
        ReadIntent readIntent = (ReadIntent) intent.getSerializableExtra("ChapterIntent");
        if (readIntent == null || readIntent.getShelfBook() == null) {
            return null;
        }
        ShelfBook book = readIntent.getShelfBook();
        if (book.getBookType() == IBook.BookType.Type_Txt.ordinal()) {
            ZLTxtFile txt = new ZLTxtFile(book.getBookId(), book.getBookName(), book);
            txt.setBookMark(readIntent.getStartPosition());
            return txt;
        }
        ZL17KPlainTxtFile file = new ZL17KPlainTxtFile(book.getBookId(), book.getBookName(), book);
        file.setChapterId(readIntent.getChapterId());
        file.setBookMark(readIntent.getStartPosition());
        return file;
    }

    /** The reward video's view takes its ad once attached: it is asked for now. */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        rewardVideoAdView.getAdData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        clockTick.run();
        bannerAd.resumeAd();
        StatisticsManager.getInstance().startReadTiming();
        runRewardTime(true);
        insertAdManager.resumeVideo();
    }

    @Override
    protected void onPause() {
        resumed = false;
        infoView.removeCallbacks(clockTick);
        runRewardTime(false);
        bannerAd.pauseAd();
        storePosition();
        insertAdManager.pauseVideo();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryReceiver);
        rewardVideoAd.release();
        EventBus.getDefault().unregister(this);
        insertAdManager.release();
        chapterEndAdManager.release();
        super.onDestroy();
    }

    /** The reading position, and the book as last read on the shelf and in the reading history. */
    private void storePosition() {
        FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        if (reader == null || reader.Model == null || chapter == null) {
            return;
        }
        reader.Model.Book.storePosition(reader.BookTextView.getStartCursor());
        ShelfBook onShelf = ShelfBookHelper.getInstance().findBook(bookId);
        if (onShelf != null) {
            onShelf.setReadChapter(chapter.getName());
            onShelf.setLastReadTime(System.currentTimeMillis());
            ShelfBookHelper.getInstance().updateBook(onShelf);
        }
        if (shelfBook.getBookType() != IBook.BookType.Type_Txt.ordinal()) {
            CacheHelper cache = CacheHelper.get(GlobalApp.getInstance());
            BookRecentlyInfo recently = (BookRecentlyInfo) cache.getAsObject("recently_read");
            if (recently == null) {
                recently = new BookRecentlyInfo();
            }
            BookRecentlyInfo.BookRecentlyInfoBean bean = recently.getMap().remove(bookId);
            if (bean == null) {
                bean = new BookRecentlyInfo.BookRecentlyInfoBean();
                bean.setBookId(bookId);
                bean.setName(shelfBook.getBookName());
                bean.setAuthor(shelfBook.getAuthorName());
                bean.setCover(shelfBook.getBookImg());
            }
            bean.setHaveRead(1);
            recently.getMap().put(bookId, bean);
            cache.put("recently_read", recently);
        }
    }

    /** The status strip's clock, set again at each minute's turn while the reader is in front. */
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            infoView.refreshTime();
            infoView.postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
        }
    };

    /**
     * A tap in the page's middle third (above the reward video's entrance) shows the menu, unless
     * the first read's tips, shown as it began, or a chapter's tips page take it; a forward tap on
     * a chapter's last page may show an ad page first. Taps above the page go to the banner, and
     * those below it to the reward video's entrance.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View page = getZLWidget();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            tipsTouched = readTips.isShown();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && !readMenu.isShowing() && adPage.getVisibility() == View.VISIBLE) {
            if (ev.getX() > page.getWidth() / 3 && ev.getX() < page.getWidth() * 2 / 3) {
                return super.dispatchTouchEvent(ev);
            }
            adPage.setVisibility(View.GONE);
            if (ev.getX() > page.getWidth() / 3 && !showAdPage()) {
                ZLApplication.Instance().getCurrentView().onFingerSingleTap((int) ev.getX(), (int) ev.getY() - page.getTop());
                refreshMenu();
            }
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && !readMenu.isShowing() && ev.getX() > page.getWidth() * 2 / 3
                && ev.getY() >= page.getTop() && ev.getY() < page.getBottom() && showAdPage()) {
            return true;
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && !readMenu.isShowing() && ev.getX() > page.getWidth() / 3
                && ev.getX() < page.getWidth() * 2 / 3 && ev.getY() >= page.getTop()
                && ev.getY() < (rewardVideoAdView.isShown() ? rewardVideoAdView.getTop() : page.getBottom())
                && !tipsTouched && ((FBReaderApp) FBReaderApp.Instance()).BookTextView.getChapterTipsInfo() == null) {
            readMenu.setBook(shelfBook, chapter);
            readMenu.show();
            return true;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            refreshMenu();
        }
        return handled;
    }

    /**
     * On a chapter's last page: the chapter's end ad once a chapter, then the insert page when
     * showChapterCount chapters have ended since the last one. False for no ad page.
     */
    private boolean showAdPage() {
        FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        if (chapterId == null || reader.BookTextView.getPageIndex() < reader.BookTextView.getPagesNumber() - 1) {
            return false;
        }
        AdvertData ad = null;
        if (!chapterId.equals(chapterEnded)) {
            chapterEnded = chapterId;
            chaptersRead++;
            ad = AdvertManager.getAdvert78(true);
        }
        if (ad == null && chaptersRead > 0) {
            ad = AdvertManager.getAdvert31(true);
            if (ad != null && chaptersRead < ad.getShowChapterCount()) {
                ad = null;
            }
        }
        if (ad == null) {
            return false;
        }
        adPageSlot = ad.getAdvId();
        adPage.setBackgroundColor(ReadSettings.getInstance().getBackgroundRgb());
        adPage.setVisibility(View.VISIBLE);
        onEventMainThread(ad);
        return true;
    }

    /** The ad of the ad page shown: from the cache, or its slot's answer (the first, or a retry). */
    public void onEventMainThread(AdvertData ad) {
        if (adPage.getVisibility() == View.VISIBLE && adPageSlot.equals(ad.getAdvId())) {
            if ("GG-31".equals(adPageSlot)) {
                chaptersRead = 0;
                insertAdManager.show(ad, null);
            } else {
                chapterEndAdManager.showAd(ad, null);
            }
        }
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }

    public void setChapterIds(String bookId, String chapterId) {
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    /** True once the chapter is on the page: the spinner goes. */
    public void setLoading(boolean loaded) {
        loadingView.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }

    /** The status strip; hidden while a chapter is fetched. May be called from any thread. */
    public void setProgressShown(final boolean shown) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                infoView.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * Each chapter counts toward the rest video (GG-72); the reward video's entrance shows once the
     * reader has shown enough ads and its video is ready.
     */
    public void showChapter(Chapter chapter, boolean isEnd) {
        infoView.setBookName(chapter.getName());
        storePosition();
        rewardVideoAd.postDismiss();
        if (rewardVideoAdView.isRewardAvailable()) {
            rewardVideoAdView.loadReaderInfo();
            rewardVideoAdView.setVisibility(View.VISIBLE);
        }
    }

    /** The page has been laid out: its page of the chapter goes to the status strip. */
    @Override
    public void onPagePainted() {
        refreshMenu();
    }

    /** The status strip's page of the chapter. */
    public void refreshMenu() {
        FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        if (reader != null && reader.BookTextView.getPagesNumber() > 0) {
            infoView.setPercent((reader.BookTextView.getPageIndex() + 1) + "/" + reader.BookTextView.getPagesNumber());
        }
    }

    /** A local text book's chapter has been read. */
    public void onChapterLoaded(boolean success) {
        FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        Chapter read = ((IChapterReadBook) reader.Model.Book).getReader().getReadingChapter();
        setChapter(read);
        setChapterIds(shelfBook.getBookId(), read.getId());
        setLoading(success);
        showChapter(read, false);
    }

    /** Where the reader was opened from (EXTRA_SOURCE_SIGN), -1 for none. */
    public int getSourceType() {
        return getIntent().getIntExtra("EXTRA_SOURCE_SIGN", -1);
    }

    /** The ad that opened the reader (EXTRA_AD_SPECIFIC_ID), -1 for none. */
    public int getSourceId() {
        return getIntent().getIntExtra("EXTRA_AD_SPECIFIC_ID", -1);
    }

    public Pair<String, String> getBookChapterPair() {
        return new Pair<String, String>(bookId, chapterId);
    }

    public void logEvent(String event, String position) {
        StatisticsManager.getInstance().logEvent(bookId, event, position, chapterId);
    }

    /** The book has ended: its end page follows. */
    @Override
    public void onWindowClosing() {
        if (!TextUtils.isEmpty(bookId)) {
            Intent intent = new Intent();
            intent.setClassName(this, "com.ixneren.reader.ui.BookEndActivity");
            intent.putExtra("key_book_id", bookId);
            startActivity(intent);
        }
    }

    @Override
    public String getPageId() {
        return "read";
    }

    /** A chapter was chosen in the menu's catalog. */
    public void closeChapterMenu() {
        readMenu.hide();
    }

    /** The reader went to a bookmark. */
    public void onBookmarkOpened() {
        readMenu.hide();
    }

    private void repaintPage() {
        FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        reader.clearTextCaches();
        reader.getViewWidget().repaint();
    }

    /** By day the status strip lies on the window; at night on the page's dark, in the page's night text colour. */
    private void applyInfoColors() {
        ReadSettings settings = ReadSettings.getInstance();
        ((View) infoView.getParent()).setBackgroundColor(settings.isDayMode() ? Color.TRANSPARENT : settings.getBackgroundRgb());
        infoView.setTextColor(settings.isDayMode() ? INFO_DAY_COLOR : ZLAndroidColorUtil.rgb(settings.getBackgroundColor()));
    }

    @Override
    public void onWallpaperChanged() {
        applyInfoColors();
        bannerAd.updateNightMark();
        repaintPage();
    }

    @Override
    public void onTextStyleChanged() {
        repaintPage();
    }

    @Override
    public void onPageAnimationChanged() {
        repaintPage();
    }

    @Override
    public void onVolumeKeyFlipChanged(boolean enabled) {
    }

    /** With volume-key paging on, the volume keys turn the page back and forth. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && ReadSettings.getInstance().isKeyFlip()) {
            ZLApplication.Instance().getCurrentView().onFingerSingleTap(keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 0 : getZLWidget().getWidth() - 1, 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Removes the bookmarks of the page shown, or, with none there, adds one at its start. */
    @Override
    public void toggleBookmark() {
        FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        List<Bookmark> onPage = reader.BookTextView.getBookmarksInCurPage();
        if (!onPage.isEmpty()) {
            for (Bookmark bookmark : onPage) {
                reader.Model.getAllBookmarks().remove(bookmark);
                SQLiteBooksDatabase.Instance().deleteBookmark(bookmark);
            }
        } else if (chapter != null && reader.BookTextView.getModel().getParagraphsNumber() > 0) {
            int paragraph = reader.BookTextView.getStartCursor().getParagraphIndex();
            Bookmark bookmark = new Bookmark(reader.Model.Book.getId(), reader.BookTextView.getTag(), paragraph,
                    reader.BookTextView.getStartCursor().getElementIndex(), reader.BookTextView.getStartCursor().getCharIndex(),
                    chapter.getName(), new String(reader.BookTextView.getModel().getText(paragraph)), new Date());
            SQLiteBooksDatabase.Instance().saveBookmark(bookmark);
            reader.Model.getAllBookmarks().add(0, bookmark);
        }
    }

    @Override
    public void share(ContentValues values) {
        Intent intent = new Intent(this, SocialShareActivity.class);
        intent.putExtra("share", "bookRead");
        intent.putExtra("content_value", values);
        startActivity(intent);
    }

    /** Ads' exposures are reported while the reader is in front. */
    public boolean isAdReportEnabled() {
        return resumed;
    }

    /** The ad of a chapter's end: shown (showType 1) or failed. */
    public void reportChapterEndAd(String chapterId, AdvertData advert, int showType) {
        if (1 == showType) {
            AdReportUtils.reportAdShow(this, chapterId, advert);
        } else {
            AdReportUtils.reportAdFail(chapterId, advert);
        }
    }

    /**
     * The reward video has played to its end: its entrance goes, its time starts, the reader is
     * told how long, and the page is drawn again without its ad.
     */
    public void onRewardVideoComplete() {
        rewardVideoPlayEnd = true;
        rewardVideoAdView.setVisibility(View.GONE);
        runRewardTime(true);
        RewardVideoAdDialog.newInstance(2, AppPrefs.getInstance().getRewardVideoAllTime() / 60000, bookId, chapterId).showIn(this);
        getZLWidget().repaint();
    }

    /**
     * A reward video's time (AppPrefs) runs while the reader is in front; while it lasts, the
     * reader's ad slots are shielded ("shield_ads").
     */
    private void runRewardTime(boolean run) {
        AppPrefs prefs = AppPrefs.getInstance();
        infoView.removeCallbacks(rewardTimeOut);
        if (!prefs.isRewardAdPlayComplete()) {
            return;
        }
        if (run) {
            rewardTimeStart = SystemClock.elapsedRealtime();
            CacheHelper.get(this).put("shield_ads", "true");
            infoView.postDelayed(rewardTimeOut, prefs.getRewardVideoAllTime());
        } else {
            prefs.setRewardVideoAllTime(prefs.getRewardVideoAllTime() - (SystemClock.elapsedRealtime() - rewardTimeStart));
        }
    }

    private final Runnable rewardTimeOut = new Runnable() {
        @Override
        public void run() {
            AppPrefs.getInstance().setRewardAdPlayComplete(false);
            CacheHelper.get(ReadActivity.this).put("shield_ads", "false");
        }
    };

    // The results of the ads placed in the reader's pages (InsertAdManager): the network's own
    // exposure call when isCheck asks for it, then the show (type 1, counted toward the reward
    // video's entrance) or the event is reported.

    private void reportAd(String did, AdvertData data, int type, String params) {
        if (1 == type) {
            AppPrefs.getInstance().incrementRewardVideoAd();
            AdReportUtils.reportAdShow(this, did, data);
        } else {
            AdReportUtils.reportAdEvent(data, params);
        }
    }

    public void onAdxAdResult(AdInfo info, boolean isCheck, String advId, AdvertData data, int type, String params) {
        if (isCheck) {
            info.onExposure();
        }
        reportAd(advId, data, type, params);
    }

    public void onLyAdResult(View adView, String placeId, AdvertData data, int type, String params) {
        reportAd(placeId, data, type, params);
    }

    public void onBaiduAdResult(NativeResponse info, RelativeLayout adView, boolean isCheck, String advId, AdvertData data, int type, String params) {
        if (isCheck && info != null) {
            info.a(adView);
        }
        reportAd(advId, data, type, params);
    }

    public void onTorchAdResult(TorchNativeAd ad, RelativeLayout adView, boolean isCheck, String advId, AdvertData data, int type, String params) {
        if (isCheck && ad != null) {
            ad.onAdShowed(adView);
        }
        reportAd(advId, data, type, params);
    }

    public void onGdtNativeAdResult(NativeADDataRef ref, RelativeLayout adView, boolean isCheck, String advId, AdvertData data, int type, String params) {
        if (isCheck) {
            ref.onExposured(adView);
        }
        reportAd(advId, data, type, params);
    }

    public void onGdtExpressAdResult(String placeId, AdvertData data, int type, String params) {
        reportAd(placeId, data, type, params);
    }

    public void onTtApiAdResult(List<String> showUrls, boolean isCheck, String advId, AdvertData data, int type, String params) {
        if (isCheck) {
            TTAdHelper.reportShown(showUrls);
        }
        reportAd(advId, data, type, params);
    }

    public void onSdkAdResult(String advId, AdvertData data, int type, String params) {
        reportAd(advId, data, type, params);
    }

    public void onDianGuanAdResult(MaterialAdapter materialAdapter, boolean isCheck, String advId, AdvertData data, int type, String params) {
        if (isCheck) {
            materialAdapter.onShowedReport();
        }
        reportAd(advId, data, type, params);
    }

    public void onOwnAdResult(String placeId, AdvertData data, int type) {
        reportChapterEndAd(placeId, data, type);
    }

    public void useSystemBrightness() {
        setBrightness(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    public void useCustomBrightness() {
        setScreenBrightness(ZLAndroidLibrary.Instance().ScreenBrightnessLevelOption.getValue());
    }

    /** The screen's brightness, 0 to 100. */
    public void setScreenBrightness(int level) {
        ZLAndroidLibrary.Instance().ScreenBrightnessLevelOption.setValue(level);
        setBrightness(Math.max(level, 1) / 100f);
    }

    private void setBrightness(float brightness) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = brightness;
        getWindow().setAttributes(params);
    }
}
