/*
 * Shows a two-tab pager for one shelf book: the first page opens the chapter passed in the intent,
 * and the second lists the book's bookmarks. onCreate reads the ShelfBook and Chapter extras and
 * finishes when the book is missing. initViews, called from every onResume, applies day or night
 * colours, creates the pages and adapter only once, and sizes the tab cursor. Tab clicks move the
 * pager, and onPageSelected slides the cursor, recolours the tabs and logs one event per page.
 */
package com.ixneren.reader.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixneren.ads.view.AdvtisementBannerView;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.BookmarkListView;
import com.ixneren.reader.ui.view.ChapterContentView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

/***
 * 章节详情activity 实现 左右滑动
 *
 */
public class ChapterContentActivity extends AnalyticsSupportedActivity implements ViewPager.OnPageChangeListener {

    private TitleBarView titleBar;                //标题栏
    private String bookName;                    //图书的名字
    private ViewPager viewPager;                //ViewPager切换
    private LinearLayout outLayout;
    private TextView[] tabIndicators;            //tab指示器
    private ImageView cursorView;
    /**
     * Cursor width and left margin are set by updateCursor and used by onPageSelected to work out
     * how far the cursor moves.
     */
    private Drawable cursorDrawable;
    private int cursorWidth;
    private int cursorLeftMargin;
    private AdvtisementBannerView bannerView;

    /**
     * Page order is content then bookmarks, so pager index, tab index and tag value all match.
     */
    private List<View> pages;


    private ChapterContentView contentView;            //章节内容
    private BookmarkListView infoView;


    private String bookId;
    private ShelfBook shelfBook;

    private int currentPage;                //当前页

    private Chapter chapter = null;                //传递进来的章节对象

    private ReadSettings readerConfig = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Tab 0 is taken as current, so onPageSelected can grey it out before highlighting the new
        // tab.
        currentPage = 0;
        setContentView(R.layout.chapter_act);

        // Exactly two tabs, one for each page added in initViews.
        tabIndicators = new TextView[2];
        pages = new ArrayList<View>();
        //从系统配置里面读取需要初始化的数据信息
        readerConfig = ReadSettings.getInstance();
        Intent intent = getIntent();
        // The chapter extra may be null; it is passed unchanged to ChapterContentView.openChapter.
        shelfBook = (ShelfBook) intent.getSerializableExtra("book_data");
        chapter = (Chapter) intent.getSerializableExtra("intentReaderChapterKey");
        // With no book, bookName and bookId stay null.
        if (shelfBook == null) {
            finish();
        } else {
            bookName = shelfBook.getBookName();
            bookId = shelfBook.getBookId();
        }

    }

    /**
     * This runs on every onResume. The two pages and the adapter are built only on the first call,
     * so later resumes keep the current page and its content.
     */
    private void initViews() {
        bannerView = (AdvtisementBannerView) findViewById(R.id.re_binners);
        bannerView.setPageId(getPageId());
        this.viewPager = (ViewPager) findViewById(R.id.vPager);
        this.cursorView = (ImageView) findViewById(R.id.tab_indicatorView_cusor);
        this.tabIndicators[0] = (TextView) findViewById(R.id.tabIndicatorView1);
        this.tabIndicators[1] = (TextView) findViewById(R.id.tabIndicatorView2);
        this.outLayout = (LinearLayout) findViewById(R.id.outLayout);

        View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tab's tag, set in the loop below, is the page index it selects.
                int position = (Integer) v.getTag();
                ChapterContentActivity.this.viewPager.setCurrentItem(position);
            }
        };


        for (int i = 0; i < this.tabIndicators.length; ++i) {
            this.tabIndicators[i].setOnClickListener(mOnClickListener);
            this.tabIndicators[i].setTag(i);
        }

        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        // Colours come from ReadSettings, in line with allowNightMode returning false.
        if (readerConfig.isDayMode()) {
            titleBar.setLeftDrawable(R.drawable.icon_back);
            titleBar.getmTitleView().setTextColor(getResources().getColor(R.color.black));
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
            this.outLayout.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            titleBar.setLeftDrawable(R.drawable.return_bg_white);
            titleBar.getmTitleView().setTextColor(getResources().getColor(R.color.menu_title_color_night_555));
            titleBar.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_color_night));
            this.outLayout.setBackgroundColor(getResources().getColor(R.color.menu_item_bg_color_night));
        }
        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                ChapterContentActivity.this.finish();
            }

            @Override
            public void onRightClick(int direction) {

            }
        });

        // contentView is null only on the first call, so both pages are created once and the list
        // is cleared just before they are added.
        if (this.contentView == null) {
            pages.clear();
            this.contentView = new ChapterContentView(this);

            this.infoView = new BookmarkListView(this);
            pages.add(contentView);
            pages.add(infoView);
        }

        // The cursor is sized again on every resume.
        updateCursor();

        if (!TextUtils.isEmpty(bookName)) {
            titleBar.setTitle(bookName);
        }

        // Without a book id the screen closes; with one, a missing shelfBook (for example after
        // setShelfBook(null)) is rebuilt from the id and name.
        if (bookId != null && bookId.length() > 0) {
            if (shelfBook == null) {
                shelfBook = new ShelfBook();
                shelfBook.setBookId(bookId);
                shelfBook.setBookName(bookName);
            }

            // The adapter is set only once; onPageSelected(0) is called by hand because the
            // listener is attached after the adapter, so the first tab still gets its colour and
            // its event.
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(new ChapterPagerAdapter());
                viewPager.setOnPageChangeListener(this);
                onPageSelected(0);
            }

        } else {
            finish();
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner's ad while the activity is in the background.
        super.onPause();
        if (bannerView != null)
            bannerView.pauseAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        // bannerView is assigned in initViews, so on the first resume it is still null and only
        // later resumes reach resumeAd.
        if (bannerView != null)
            bannerView.resumeAd();
        initViews();
    }

    @Override
    public String getPageId() {
        return "ChapterContentActivity";
    }

    /** The screen paints its own night colours, so it takes no night mask. */
    @Override
    protected boolean allowNightMode() {
        return false;
    }

    /**
     * Centres the cursor under the first tab; for a 1080 px screen, two pages and a 60 px
     * drawable, the margin is (540 - 60) / 2 = 240.
     */
    private void updateCursor() {
        int count = this.pages.size();
        if (count < 0) {
            count = 1;
        }
        if (cursorDrawable == null) {
            cursorDrawable = getResources().getDrawable(R.drawable.rv411_book_category_cursor);
        }

        // Without a drawable the cursor spans a whole tab, leaving a margin of 0.
        if (cursorDrawable != null) {
            cursorWidth = cursorDrawable.getIntrinsicWidth();
        } else {
            cursorWidth = GlobalApp.getInstance().getScreenWidth() / count;
        }

        LinearLayout.LayoutParams cursorLayoutParams = (LinearLayout.LayoutParams) this.cursorView.getLayoutParams();
        // When the view has no params yet, new wrap-content params are created and then given the
        // computed width and margin.
        if (cursorLayoutParams == null) {
            cursorLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        //计算游标的左边距
        cursorLeftMargin = ((GlobalApp.getInstance().getScreenWidth() / count) - cursorWidth) / 2;
        cursorLayoutParams.width = cursorWidth;
        cursorLayoutParams.leftMargin = cursorLeftMargin;
        this.cursorView.setLayoutParams(cursorLayoutParams);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void setShelfBook(ShelfBook shelfBook) {
        this.shelfBook = shelfBook;
    }

    public ShelfBook getShelfBook() {
        return shelfBook;
    }


    /**
     * Pages come from the shared pages list; the adapter's count follows that list.
     */
    private class ChapterPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(ChapterContentActivity.this.pages.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public int getCount() {
            return ChapterContentActivity.this.pages.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(ChapterContentActivity.this.pages.get(position));
            // Every instantiation loads data again: the content page opens the chapter and the
            // bookmark page gets the book.
            if (ChapterContentActivity.this.pages.get(position) instanceof ChapterContentView) {
                ((ChapterContentView) ChapterContentActivity.this.pages.get(position)).openChapter(shelfBook, chapter);
            } else if (ChapterContentActivity.this.pages.get(position) instanceof BookmarkListView) {
                ((BookmarkListView) ChapterContentActivity.this.pages.get(position)).setData(shelfBook);
            }
            return ChapterContentActivity.this.pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        @Override
        public Parcelable saveState() {
            // Returning null means no pager state is saved or restored.
            return null;
        }

        @Override
        public void startUpdate(View container) {

        }

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {

        Animation animation = null;
        // startLeft equals one tab width, 2 * margin + cursor width, which is screen width / page
        // count; for 1080 px it is 540.
        int startLeft = cursorLeftMargin * 2 + cursorWidth;

        // The cursor always starts one tab width from its laid-out spot and ends at position × tab
        // width; page 0 slides from 540 to 0 and page 1 stays at 540.
        animation = new TranslateAnimation(startLeft, startLeft * position, 0, 0);
        // fillAfter keeps the cursor at the end offset, because its layout margin is not changed.
        animation.setFillAfter(true);
        animation.setDuration(300);
        this.cursorView.startAnimation(animation);

//		除选中的都是灰色
        tabIndicators[currentPage].setTextColor(getResources().getColor(R.color.gray_666));
        // The old tab is greyed before currentPage is overwritten, and only then is the new tab
        // highlighted.
        this.currentPage = position;
        tabIndicators[this.currentPage].setTextColor(getResources().getColor(R.color.orange_font));
        // Each page logs its own event under the book id.
        if (position == 0) {
            StatisticsManager.getInstance().logEvent(bookId, "2202", "1-2");
        } else if (1 == position) {
            StatisticsManager.getInstance().logEvent(bookId, "2202", "2-1");
        }
    }

}
