/*
 * Shows one book's detail page as a single RecyclerView whose rows come from a mixed list of
 * objects: the book header, a notice-ad row, a score row, the intro, a banner-ad row, catalog
 * info, a comment section, the author's other books and a three-column recommendation grid.
 * onCreate fills `items` with blank placeholders. loadBookDetail then fetches the detail JSON
 * while comments load in parallel. onDetailResponse rebuilds `items` and copies them into the
 * adapter, and onCommentsLoaded either stores its result for that rebuild or splices the comment
 * rows in afterwards. Ad results arrive through EventBus in onEventMainThread, which refreshes the
 * marker rows or puts a native ad into the first grid cell. The bottom-bar buttons build a
 * ShelfBook from the numeric book id on first use.
 */
package com.ixneren.reader.ui;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.listener.AdLoadListener;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdActionRouter;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.ads.utils.BoardAdLoader;
import com.ixneren.ads.view.AdvtisementListBannerView;
import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.dbservice.entity.comment.CommentBean;
import com.ixneren.dbservice.entity.comment.CommentItem;
import com.ixneren.reader.book.BookDownloadHelper;
import com.ixneren.reader.index.BoardLayouts;
import com.ixneren.reader.index.entity.AdItem;
import com.ixneren.reader.ui.dialog.BindMobileNumber;
import com.ixneren.reader.ui.dialog.ReadVipPermissionDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.RatingUtils;
import com.ixneren.reader.ui.util.RelativeTimeUtils;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.AlwaysMarqueeTextView;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.ExpandableTextView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.BookCoverRenderer;
import com.ixneren.reader.util.JsonUtils;
import com.ixneren.reader.util.MessageCenter;
import de.greenrobot.event.EventBus;
import com.ixneren.readerapi.comment.CommentManager;
import com.ixneren.readerapi.comment.CommentThumbupManager;
import com.ixneren.readerapi.comment.PostChapterCommentActivity;
import com.ixneren.readerapi.common.CommentConstants;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.entity.BookRecentlyInfo;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.common.util.ActivityHelper;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the bottom-bar buttons and the add-to-shelf button.
 * It also receives comment-load and thumb-up callbacks while registered with the two comment
 * managers.
 */
public class BookDetailActivity extends AnalyticsSupportedActivity implements View.OnClickListener, CommentManager.CommentListener, CommentThumbupManager.ThumbupListener {

    private static final String TAG = BookDetailActivity.class.getSimpleName();
    /**
     * onCreate reads the parcelable book extra first and falls back to the id-only extra when the
     * parcelable is absent.
     */
    private static final String EXTRA_BOOK = "extra_book";
    private static final String EXTRA_BOOK_ID = "extra_book_id";
    /**
     * Sets the number of grid columns. Recommendation cells span one column and every other row
     * spans all of them, so a row of recommendations holds three cells. The same value caps how
     * many recommendation books are placed in the list.
     */
    private static final int GRID_SPAN_COUNT = 3;
    /**
     * These slot ids are matched against AdvertData.getAdvId() in onEventMainThread and
     * scheduleAdReport, which route each ad result to the list, notice or banner handling.
     */
    private static final String AD_SLOT_LIST_ITEM = "GG-37";
    private static final String AD_SLOT_NOTICE = "GG-65";
    private static final String AD_SLOT_BANNER = "GG-14";

    /**
     * getItemViewType returns these view-type values and onCreateViewHolder maps them to holders.
     * BookDetail rows carry TYPE_HEAD, TYPE_RESULT or TYPE_RECOMMEND through setItemType.
     * TYPE_RESULT is also the type given to the comment SectionHeader.
     */
    private static final int TYPE_HEAD = 0x1;
    private static final int TYPE_BRIEF = 0x2;
    private static final int TYPE_BOARD_TITLE = 0x3;
    private static final int TYPE_RESULT = 0x4;
    private static final int TYPE_RECOMMEND = 0x5;
    private static final int TYPE_PLAIN_TEXT = 0x6;
    private static final int TYPE_AD_NOTICE = 0x7;
    private static final int TYPE_COMMENT = 0x8;
    private static final int TYPE_AD_BANNER = 0x9;
    private static final int TYPE_CATALOG = 0xa;
    private static final int TYPE_SCORE = 0xb;

    private static final int TAB_INTRO = 0x01;
    private static final int TAB_COMMENTS = 0x02;
    private static final int TAB_CATALOG = 0x03;
    private static final int TAB_RELATED = 0x04;

    private RecyclerView recyclerView;
    private View bottomBar;
    private DetailAdapter adapter;
    private AdvtisementListBannerView adBanner;

    private Context context;
    private BookDetail bookDetail;
    private ShelfBook shelfBook;

    private TitleBarView titleBar;
    private EmptyView emptyView;
    private TextView unavailableView;
    private TextView addShelfButton;
    private Handler handler;

    /**
     * isResumed only answers the banner's canShowAd. isPaused blocks the delayed ad tasks and
     * makes onEventMainThread drop ad events while the page is in the background.
     */
    private boolean isResumed;
    private boolean isPaused;

    /**
     * Holds every parsed "everyone looks" book, not only the three shown. refreshRecommendations
     * draws random replacements from this pool.
     */
    private List<BookDetail> everyoneLookBooks;
    /**
     * Master row list. The adapter keeps its own copy, so every change here must be followed by
     * setItems or updateRange before it becomes visible.
     */
    private List<Object> items;

    /**
     * noticeMarker and adPosition are fixed instances that are put back into `items` on each
     * rebuild. The adapter finds their rows by identity through indexOfItem.
     */
    private AdNoticeMarker noticeMarker;
    private int noticeAdId;
    private AdvertData noticeAd;
    private AdPositionTracker adPosition;

    /**
     * Screen width in pixels, used by RecommendHolder to size the three grid cells.
     */
    private int screenWidth;

    /**
     * Loads and exposes native ads for the recommendation grid. It is created last in onCreate, so
     * holder code checks it for null.
     */
    private BoardAdLoader adHelper;

    /**
     * Recently viewed books are persisted through cacheManager under one cache key.
     * recentlyReadMap points at the map inside recentlyRead.
     */
    private LinkedHashMap<String, BookRecentlyInfo.BookRecentlyInfoBean> recentlyReadMap;
    private CacheHelper cacheManager;
    private BookRecentlyInfo recentlyRead;

    private SectionHeader briefHeader;
    private SectionHeader commentHeader;
    private CatalogInfo catalogInfo;

    /**
     * Number of grid cells in `items`, counting blank padding cells. After a successful parse with
     * at least one book it is exactly GRID_SPAN_COUNT. scheduleAdReport only requests the list ad
     * when this is above zero.
     */
    private int everyoneLookCount;

    //评论模块start
    private int commentType = CommentConstants.COMMENT_TYPE.BOOK_TYPE.value;
    private int sortType = CommentConstants.SORT_TYPE.HOT_TYPE.value;
    private int funType = CommentConstants.FUN_TYPE.DETAIL_TYPE.value;
    private String commentKey = "book_";
    private String bookId = "";
    private String userId = "";
    /**
     * Set from the server's show status: any non-zero status means the comment section is shown.
     * It decides whether the comment header and list are visible and affects divider spacing above
     * headers.
     */
    private boolean hasComments = false;
    /**
     * Set when the full comment page is opened, so that onResume reloads comments once on return.
     */
    private boolean needReload = false;
    private boolean registeredForComments = true;// whether onPause unregisters the comment listeners
    private int commentStart;
    /**
     * This value is sent as the page number for comment loading. Nothing here assigns it, so it
     * stays 0.
     */
    private int commentPage;
    private int commentPageSize = 10;
    /**
     * The total comment count reported by the server. It fills the header count and shows the
     * watch-more row once it exceeds the three previewed comments.
     */
    private int commentTotal;
    private List<CommentBean> comments = new ArrayList<>();
    //评论模块end
    private int listAdId = -1;
    private boolean listAdLoading = false;

    /**
     * Settles the race between the comment response and the detail response. Whichever arrives
     * first clears it, and the other one then takes the follow-up path.
     */
    private boolean isFirstLoad = true;

    /**
     * The comment result kept when comments arrive before the book detail. onDetailResponse
     * inserts it once the list is rebuilt.
     */
    private CommentItem commentItem = null;

    private ScoreInfo scoreInfo;

    /**
     * Builds the intent with a full parcelable book. onCreate keeps only its id from it and blanks
     * the visible fields until the server detail arrives.
     */
    public static Intent createIntent(Context context, BookDetail book) {
        Intent i = new Intent(context, BookDetailActivity.class);
        i.putExtra(EXTRA_BOOK, book);
        return i;
    }

    public static Intent createIntent(Context context, String bookId) {
        Intent i = new Intent(context, BookDetailActivity.class);
        i.putExtra(EXTRA_BOOK_ID, bookId);
        return i;
    }

    @Override
    protected boolean shouldStatusBarTranslucent() {
        return false;
    }

    /**
     * The dominant colour picked from the cover by Palette in DetailHeadHolder, which also paints
     * it as the header background.
     */
    private int coverColor = Color.WHITE;
    /**
     * A running sum of vertical scroll deltas since creation. Rebuilding the list does not reset
     * it.
     */
    private int scrollOffset = 0;
    private float fadeDistance = 280.0F;

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();


    /**
     * Index in `items` of the first recommendation cell, or -1 when no grid was built.
     * refreshRecommendations and replaceWithAd only act when it is positive.
     */
    private int everyoneLookStart = -1;

    // fades the title bar in while the list scrolls down
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
        }

        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            int backgroundColor = Color.TRANSPARENT;
            super.onScrolled(view, dx, dy);
            scrollOffset = scrollOffset + dy;
            int titleColor;
            // At or above the top, the bar is transparent with a white back icon. Beyond
            // fadeDistance it is opaque white with black title text, both as ARGB
            // ints. In between, both colours are interpolated. At an offset of 140 the background
            // is halfway (140 / 280) and the title about 0.47 of the way (140 / 300). At 280 the
            // title reaches about 0.93, then switches to full black.
            if (scrollOffset <= 0) {
                // Only the top state and the fading state change the back icon. Once past
                // fadeDistance, the icon set in the fading range stays.
                titleBar.setLeftDrawable(R.drawable.return_bg_white);
                titleColor = Color.TRANSPARENT;
            } else if (scrollOffset > fadeDistance) {
                backgroundColor = Color.WHITE;
                titleColor = Color.BLACK;
            } else {
                backgroundColor = (Integer) argbEvaluator.evaluate(scrollOffset / fadeDistance, Color.TRANSPARENT, Color.WHITE);
                titleColor = (Integer) argbEvaluator.evaluate(scrollOffset / 300f, Color.TRANSPARENT, Color.BLACK);
                titleBar.setLeftDrawable(R.drawable.icon_back);
            }
            titleBar.getmTitleView().setTextColor(titleColor);
            titleBar.setBackgroundColor(backgroundColor);
        }
    };

    /**
     * Setup order matters. The page ends early without a book id. The banner listener is attached
     * before any ad can load. The adapter and placeholder rows exist before loadBookDetail starts,
     * because its callbacks write into `items` and the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        isPaused = false;
        bookDetail = getIntent().getParcelableExtra(EXTRA_BOOK);
        if (bookDetail == null) {
            bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        } else {
            bookId = bookDetail.getBookId();
        }
        // Finishing here skips the rest of setup. The null checks in onDestroy cover the fields
        // that were never assigned.
        if (TextUtils.isEmpty(bookId)) {
            finish();
            return;
        }
        // Reports a page-view statistic for this book. The event and action codes are opaque
        // values passed straight to StatisticsManager.
        StatisticsManager.getInstance().report(bookId, "5001", "1-1");
        screenWidth = NetworkUtil.getScreenSize().first;
        setContentView(R.layout.act_book_detail_layout);
        // A single banner view is inflated once and moved into whichever AdBannerHolder binds the
        // banner row. A View can only have one parent.
        adBanner = (AdvtisementListBannerView) LayoutInflater.from(this).inflate(R.layout.item_book_detail_ad_banner_layout, null);
        adBanner.setAdViewListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                // Each loaded ad moves the tracker off NO_POSITION, which DividerDecoration reads
                // to drop the gap above the next header. The banner row and the row after it are
                // refreshed so that decoration is recomputed. For example, at index 5 of 10 rows,
                // rows 5 and 6 are refreshed, and at the last index only that row is.
                adPosition.advance();
                int idx = adapter.indexOfItem(adPosition);
                if (idx >= 0) {
                    if (idx + 2 <= adapter.getItemCount())
                        adapter.notifyItemRangeChanged(idx, 2);
                    else
                        adapter.notifyItemChanged(idx);
                }
            }

            @Override
            public void onAdClosed() {
                // A closed ad returns the tracker to NO_POSITION, so the header after the banner
                // gets its normal top spacing back.
                adPosition.reset();
                int idx = adapter.indexOfItem(adPosition);
                if (idx >= 0) {
                    if (idx + 2 <= adapter.getItemCount())
                        adapter.notifyItemRangeChanged(idx, 2);
                    else
                        adapter.notifyItemChanged(idx);
                }
            }

            @Override
            public boolean canShowAd() {
                return isResumed;
            }
        });

        if (bookDetail == null) {
            bookDetail = new BookDetail();
        }
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setTitle(bookDetail.getBookName());
        titleBar.setLeftDrawable(R.drawable.return_bg_white);
        titleBar.setRightDrawable(R.drawable.icon_share);
        // The background is set to white and then given zero alpha, and the title text is made
        // transparent, so the bar starts invisible over the cover. The scroll listener takes over
        // from here.
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));

        Drawable backgroundDrawable = titleBar.getBackground();
        backgroundDrawable.setAlpha(0);
        titleBar.getmTitleView().setTextColor(getResources().getColor(R.color.transparent));


        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onRightClick(int id) {
                switch (id) {
                    case 0:
                        StatisticsManager.getInstance().report(bookId, "2200", "1-2");
                        // Share data goes to the share screen as ContentValues built from the
                        // current bookDetail. It is opened with a bottom slide-in animation.
                        Intent intent = new Intent(new Intent(BookDetailActivity.this, SocialShareActivity.class));
                        intent.putExtra("share", "bookDetail");
                        ContentValues cv = buildShareValues();
                        intent.putExtra("content_value", cv);
                        startActivity(intent);
                        overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                        break;
                }
            }
        });

        bottomBar = findViewById(R.id.book_detail_bottom);

        findViewById(R.id.book_detail_to_download_view).setOnClickListener(this);
        findViewById(R.id.book_detail_to_read_view).setOnClickListener(this);
        findViewById(R.id.book_detail_to_volume_view).setOnClickListener(this);

        unavailableView = (TextView) findViewById(R.id.tv_not_book);

        // The shelf check goes through the database service, which can throw RemoteException. In
        // that case addShelfButton is never assigned, which is why later code checks it for null.
        try {
            boolean exist = GlobalApp.getDBManager().isShelfBookInShelf(bookId);

            addShelfButton = (TextView) findViewById(R.id.tv_add_shelf);

            addShelfButton.setText(exist ? getResources().getString(R.string.txt_exits_add_to_bookshelf) : getResources().getString(R.string.txt_add_to_bookshelf));
            addShelfButton.setTextColor(getResources().getColor(exist ? R.color.color_FFBABFC4 : R.color.color_FF23B383));
            addShelfButton.setOnClickListener(this);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        recyclerView = (RecyclerView) findViewById(R.id.book_detail_list_view);
        // The span lookup asks the adapter for each row's type. Only recommendation and ad cells
        // take one of the three columns, and every other row takes the full width.
        GridLayoutManager manager = new GridLayoutManager(this, GRID_SPAN_COUNT);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == TYPE_RECOMMEND ? 1 : GRID_SPAN_COUNT;
            }
        });
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerDecoration());
        // A zero change duration stops notifyItemChanged on ad and banner rows from cross-fading
        // the old and new content.
        recyclerView.getItemAnimator().setChangeDuration(0);

        adapter = new DetailAdapter();
        recyclerView.setAdapter(adapter);

        noticeMarker = new AdNoticeMarker();
        adPosition = new AdPositionTracker();
        items = new ArrayList<Object>();

        everyoneLookBooks = new ArrayList<>();

        if (bookDetail == null) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            // The placeholder keeps its id but has its visible fields blanked, so the header
            // renders empty until the server response fills it.
            bookDetail.setItemType(TYPE_HEAD);
            bookDetail.setBookStatus("");
            bookDetail.setIntroduction("");
            bookDetail.setBookImg("");
            bookDetail.setBookName("");
            bookDetail.setTypeName("");
            bookDetail.setUpdateDateTime("");
            bookDetail.setAuthorName("");
            bookDetail.setCategoryName("");
            bookDetail.setChapterCount(0);
            bookDetail.setPopularity("");
            bookDetail.setCategoryName("");
            bookDetail.setWordCount("");

            // The placeholder row order (head, notice, score, brief, banner, catalog) is the same
            // order onDetailResponse rebuilds. onCommentsLoaded relies on the comment header
            // landing two rows after the banner placeholder.
            items.add(bookDetail);
            items.add(noticeMarker);

            if (scoreInfo == null) {
                scoreInfo = createScoreInfo(bookDetail.getGrade(), 5, 5, bookDetail.getPopularity(), bookDetail.getOnline());
            }
            items.add(scoreInfo);

            if (briefHeader == null) {
                briefHeader = createBriefHeader();
            }
            // Built from a chapter count of 0 and the relative update time of the blanked
            // placeholder.
            catalogInfo = createCatalogInfo(bookDetail.getChapterCount() + "", RelativeTimeUtils.formatRelativeTime(bookDetail.getUpdateDate()));
            items.add(new TextItem(briefHeader.getTitle() + "：" + bookDetail.getIntroduction(),
                    TYPE_BRIEF));
            items.add(adPosition);
            items.add(catalogInfo);
            adapter.setItems(items);
        }

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        // Only the no-network and network-error states retry. They rerun the whole detail and
        // comment load.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                switch (type) {
                    case NO_NET:
                    case NET_ERR:
                        loadBookDetail(bookId);
                        break;
                }
            }
        });

        // Runs the delayed ad requests and the marquee restart. onDestroy clears and nulls it,
        // after which scheduleAdReport and ad clicks post nothing.
        handler = new Handler(Looper.getMainLooper());

        // The registration is needed for onEventMainThread to receive AdvertData. onPause undoes
        // it when the activity is finishing, and otherwise onDestroy does.
        EventBus.getDefault().register(this);
        loadBookDetail(bookId);

        cacheManager = CacheHelper.getInstance(GlobalApp.getInstance());

        ActivityHelper.setup(this, 0, null);

        recyclerView.addOnScrollListener(scrollListener);

        adHelper = new BoardAdLoader(this, null);
    }

    //评论模块start
    private void loadComments() {
        if (TextUtils.isEmpty(bookId)) {
            ToastUtils.showShort(context.getString(R.string.comment_param_error));
            return;
        }
        commentKey = "book_" + bookId;
        AccountData accountData = GlobalApp.getInstance().getCurrentUser();
        if (accountData != null && accountData.getId() > 0) {
            userId = String.valueOf(accountData.getId());
        } else if (accountData == null) {
            ToastUtils.showShort("请先登录！");
            return;
        }
        CommentManager.getInstance().register(this);
        CommentManager.getInstance().loadComments(CommentConstants.FUN_TYPE.DETAIL_TYPE.value,
                commentKey, userId, commentPage, commentPageSize, sortType);

    }

    /**
     * Sorts the shared comments list in place, and only when it holds two or more entries. Hot
     * order is descending thumb-up count and time order is descending createTime. For counts 3, 10
     * and 7, hot order gives 10, 7, 3. Any other sort type leaves the order unchanged.
     */
    public void sortComments(int sortType) {
        List<CommentBean> sortCommentBeans = new ArrayList<>();
        sortCommentBeans.clear();
        sortCommentBeans.addAll(comments);
        if (null != sortCommentBeans && 2 <= sortCommentBeans.size()) {
            if (CommentConstants.SORT_TYPE.HOT_TYPE.value == sortType) {
                Collections.sort(sortCommentBeans, new Comparator<CommentBean>() {
                    @Override
                    public int compare(CommentBean lhs, CommentBean rhs) {
                        return rhs.getThumbupCount() - lhs.getThumbupCount();
                    }
                });
            } else if (CommentConstants.SORT_TYPE.TIME_TYPE.value == sortType) {
                Collections.sort(sortCommentBeans, new Comparator<CommentBean>() {
                    @Override
                    public int compare(CommentBean lhs, CommentBean rhs) {
                        return rhs.getCreateTime().compareTo(lhs.getCreateTime());
                    }
                });
            }
            comments.clear();
            comments.addAll(sortCommentBeans);
        }
    }

    //评论模块end
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;
        isPaused = false;
        if (adBanner != null)
            adBanner.resume();
        // Both ad requests go out with zero delay. The list slot is only requested once the grid
        // has cells, because scheduleAdReport checks everyoneLookCount.
        scheduleAdReport("GG-37", 0);
        scheduleAdReport("GG-65", 0);

        //评论模块start
        CommentManager.getInstance().register(this);
        CommentThumbupManager.getInstance().addListener(this);
        // needReload is cleared before reloading, so the reload runs once per return from the full
        // comment page.
        if (needReload) {
            needReload = false;
            loadComments();
        }
        registeredForComments = true;
        //评论模块end

        try {
            // The shelf state is re-read because the book may have been added or removed on
            // another screen while this one was paused.
            if (null != addShelfButton) {
                boolean exist = GlobalApp.getDBManager().isShelfBookInShelf(bookId);
                addShelfButton.setText(exist ? context.getResources().getString(R.string.txt_exits_add_to_bookshelf) : context.getResources().getString(R.string.txt_add_to_bookshelf));
                addShelfButton.setTextColor(getResources().getColor(exist ? R.color.color_FFBABFC4 : R.color.color_FF23B383));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        isPaused = true;
        if (adBanner != null)
            adBanner.pause();
        // EventBus is unregistered early when finishing, so no ad events reach the activity while
        // it is being torn down.
        if (isFinishing())
            EventBus.getDefault().unregister(this);

        //评论模块start
        if (registeredForComments) {
            CommentManager.getInstance().unregister(this);
            CommentThumbupManager.getInstance().removeListener(this);
        }
        //评论模块end
    }


    /**
     * Returns null when bookDetail is null. Otherwise it returns the title in book-title brackets,
     * the intro, the cover URL as content, a landing URL built from the book id, and the id
     * itself.
     */
    private ContentValues buildShareValues() {
        ContentValues cv = null;
        if (null != bookDetail) {
            cv = new ContentValues();
            cv.put("share_title", "《" + bookDetail.getBookName() + "》");
            cv.put("share_desc", bookDetail.getIntroduction());
            cv.put("share_contenturl", bookDetail.getBookImg());
            cv.put("share_targeturl", UrlManager.getShareLandingUrl(bookDetail.getBookId()));
            cv.put("share_bookId", bookId);
        }
        return cv;
    }


    private SectionHeader createBriefHeader() {
        return new SectionHeader(getString(R.string.txt_book_brief), TYPE_BOARD_TITLE);
    }

    /**
     * The count text is formatted with commentTotal at creation time. BoardTitleHolder formats it
     * again when binding, so the shown count follows later loads.
     */
    private SectionHeader createCommentHeader() {
        return new SectionHeader(getString(R.string.txt_book_comment), getString(R.string.txt_book_comment_count, commentTotal), TYPE_RESULT);
    }

    /**
     * The server's absolute update time, when present, replaces the relative time. A value with no
     * space and no 天 character goes through a format resource, and otherwise a fixed suffix is
     * appended. For example, "abc" is formatted while "a b" becomes "a b" plus the suffix. A
     * finished book replaces it with fixed completed text and uses the total-chapters format for
     * the count.
     */
    private CatalogInfo createCatalogInfo(String chapterNum, String uptime) {
        if (!TextUtils.isEmpty(bookDetail.getUpdateDateTime())) {
            uptime = bookDetail.getUpdateDateTime();
        }
        if (!uptime.contains(" ") && !uptime.contains("天")) {
            uptime = getString(R.string.txt_book_dri_right_count, uptime);
        } else {
            uptime += "更新";
        }
        String count = "";
        if (bookDetail.isFinished()) {
            uptime = "已完结";
            count = getString(R.string.txt_book_number_count, chapterNum);
        } else {
            count = getString(R.string.txt_book_dri_count, chapterNum);
        }

        return new CatalogInfo(uptime, count);
    }

    private ScoreInfo createScoreInfo(String score, int type, int index, String zhi, String online) {
        return new ScoreInfo(score, type, index, zhi, online);
    }

    /**
     * Holds the grade, popularity and online values the score row shows. The two int fields are
     * stored but ScoreHolder does not read them.
     */
    private class ScoreInfo {
        String score;
        int type;
        int index;
        String pupValue;
        String onlinePup;

        ScoreInfo(String score, int type, int index, String pupValue, String onlinePup) {
            this.score = score;
            this.type = type;
            this.index = index;
            this.pupValue = pupValue;
            this.onlinePup = onlinePup;
        }

        public int getType() {
            return type;
        }

        public int getIndex() {
            return index;
        }

        public String getOnlinePup() {
            // An empty online value is replaced with "0" and stored, so ScoreHolder's
            // contains(".") check always gets a non-null string.
            if (TextUtils.isEmpty(onlinePup)) {
                onlinePup = "0";
            }
            return onlinePup;
        }

        public String getPupValue() {
            return pupValue;
        }

        public String getScore() {
            return score;
        }
    }

    private class CatalogInfo {
        CatalogInfo(String uptime, String count) {
            this.uptime = uptime;
            this.count = count;
        }

        String getUptime() {
            return uptime;
        }

        public String getCount() {
            return count;
        }

        String uptime = null;
        String count;

    }

    /**
     * When online, shows loading, resets the first-load flag, starts the comment load and then
     * queues a GET for the detail with the book id in the query. Requests tagged TAG are cancelled
     * first. When offline, the list, bottom bar and title bar are hidden behind the no-network
     * empty view, whose click calls this again.
     */
    private void loadBookDetail(final String bookId) {
        if (NetworkUtil.isOnline()) {
            showLoading();
            ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.getCurrent().getDomainName(), 0) {
                @Override
                public String getPath() {
                    return UrlManager.ApiEndpoint.getCurrent().getRequestAddress() + "?bookid=" + bookId;
                }

                @Override
                public Map<String, String> getFormParamsMap() {
                    return null;
                }

                @Override
                public Map<String, String> getQueryParamsMap() {
                    return null;
                }
            };
            // The flag must be reset before loadComments runs. A comment response arriving first
            // can then store its result and clear the flag before the detail is handled.
            isFirstLoad = true;//评论模页面第一次加载
            loadComments();
            ApiTask task = new ApiTask<String>(String.class, new ResponseListener() {
                @Override
                public void onResponse(Object response, RequestDataException e) {
                    handleDetail((String) response, e);
                }

                private void handleDetail(String response, RequestDataException e) {
                    // A response that arrives after the user has left is dropped, so nothing
                    // touches views of a finishing activity.
                    if (!isFinishing()) {
                        onDetailResponse(response);
                    }
                }
            }, request);
            RequestManager.cancelByTag(TAG);
            RequestManager.enqueue(task);
        } else {
            titleBar.setLeftDrawable(R.drawable.icon_back);
            Drawable backgroundDrawable = titleBar.getBackground();
            backgroundDrawable.setAlpha(255);
            emptyView.show(EmptyView.EmptyViewType.NO_NET);
            recyclerView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            titleBar.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    private void onDetailResponse(String response) {
        if (!isFinishing()) {
            dismissLoading();
            if (TextUtils.isEmpty(response)) {
                if (bookDetail == null) {
                    emptyView.showEmpty(EmptyView.EmptyViewType.NET_ERR, -1, getString(R.string.txt_load_fail), "");
                    recyclerView.setVisibility(View.GONE);
                } else {
                    ToastUtils.showResourceShort(R.string.txt_load_fail);
                }
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    final String code = JsonUtils.getString(json, "code");
                    // Only the exact "SUCCESS" code goes on to read data. Any other code falls
                    // through to the failure block.
                    if (TextUtils.equals("SUCCESS", code)) {
                        String errMessage = JsonUtils.getString(json, "msg");
                        json = JsonUtils.getJSONObject(json, "data");
                        if (json == null) {
                            if (bookDetail == null) {
                                emptyView.showEmpty(EmptyView.EmptyViewType.NET_ERR, -1, TextUtils.isEmpty(errMessage) ? getString(R.string.txt_load_fail) : errMessage, "");
                                recyclerView.setVisibility(View.GONE);
                                return;
                            } else {
                                if (addShelfButton != null)
                                    addShelfButton.setEnabled(false);
                                findViewById(R.id.book_detail_to_read_view).setEnabled(false);
                                findViewById(R.id.book_detail_to_volume_view).setEnabled(false);
                                findViewById(R.id.book_detail_to_download_view).setEnabled(false);
                                unavailableView.setVisibility(View.VISIBLE);
                                ToastUtils.showResourceShort(R.string.txt_load_fail);
                                return;
                            }
                        } else {
                            JSONObject bookVoJson = JsonUtils.getJSONObject(json, "bookVo");
                            // parseBookDetail returns null for a missing bookVo object. That skips
                            // both blocks below and ends in the failure handling.
                            BookDetail originDetail = parseBookDetail(bookVoJson);

                            if (null != originDetail) {
                                saveRecentlyRead(originDetail);
                            }
                            if (null != originDetail) {
                                synchronized (this) {
                                    bookDetail = originDetail;
                                    bookDetail.setItemType(TYPE_HEAD);
                                    bottomBar.setVisibility(View.VISIBLE);
                                    unavailableView.setVisibility(View.GONE);
                                    // `items` is cleared and refilled in place. The same marker
                                    // instances are added again, so adapter lookups by identity
                                    // keep working after the rebuild.
                                    items.clear();
                                    items.add(bookDetail);
                                    items.add(noticeMarker);

                                    scoreInfo = createScoreInfo(bookDetail.getGrade(), 5, 5, bookDetail.getPopularity(), bookDetail.getOnline());
                                    items.add(scoreInfo);

                                    if (briefHeader == null) {
                                        briefHeader = createBriefHeader();
                                    }


                                    items.add(new TextItem(briefHeader.getTitle() + "：" + bookDetail.getIntroduction(),
                                            TYPE_BRIEF));

                                    catalogInfo = createCatalogInfo(bookDetail.getChapterCount() + "", RelativeTimeUtils.formatRelativeTime(bookDetail.getUpdateDate()));
                                    items.add(adPosition);
                                    items.add(catalogInfo);

                                    // If the detail arrives before comments, an empty CommentItem
                                    // holds the slot and onCommentsLoaded later replaces it. If
                                    // comments arrived first, the stored item is inserted only
                                    // when its show status is non-zero.
                                    if (isFirstLoad == true) {//评论模页面第一次加载
                                        commentHeader = createCommentHeader();
                                        items.add(commentHeader);
                                        items.add(new CommentItem());
                                        isFirstLoad = false;
                                    } else {
                                        if (null != commentItem) {
                                            hasComments = 0 == commentItem.getShowStatus() ? false : true;
                                            if (hasComments) {
                                                commentHeader = createCommentHeader();
                                                items.add(commentHeader);
                                                items.add(commentItem);
                                            }
                                        }
                                    }
                                    // Header type 1 shows the author's other books without an
                                    // action link. Each book becomes a TYPE_RESULT row, which gets
                                    // a one-pixel divider below it.
                                    JSONArray array = JsonUtils.getJSONArray(json, "otherBookList");
                                    if (array != null && array.length() > 0) {
                                        items.add(new SectionHeader(getString(R.string.txt_author_other_books), 1));
                                        int length = array.length();
                                        for (int i = 0; i < length; i++) {
                                            originDetail = parseBookDetail(array.getJSONObject(i));
                                            if (originDetail != null) {
                                                originDetail.setItemType(TYPE_RESULT);
                                                originDetail.setIndex(i);
                                                items.add(originDetail);
                                            }
                                        }
                                    }

                                    // Header type 2 gives the refresh action. Every parsed book
                                    // goes into the pool, but only the first three are placed in
                                    // the list. For example, seven books give seven in the pool
                                    // and three cells, with everyoneLookStart pointing at the
                                    // first cell.
                                    array = JsonUtils.getJSONArray(json, "everyoneLookBookList");
                                    if (array != null && array.length() > 0) {
                                        everyoneLookBooks.clear();
                                        items.add(new SectionHeader(getString(R.string.txt_everyone_look), 2));
                                        int length = array.length();
                                        everyoneLookStart = -1;
                                        everyoneLookCount = 0;
                                        for (int i = 0; i < length; i++) {
                                            BookDetail everyOne = parseBookDetail(array.getJSONObject(i));
                                            if (null != everyOne) {
                                                everyoneLookBooks.add(everyOne);
                                                everyOne.setIndex(i);
                                                everyOne.setItemType(TYPE_RECOMMEND);
                                                if (everyoneLookCount < GRID_SPAN_COUNT) {
                                                    if (everyoneLookStart == -1)
                                                        everyoneLookStart = items.size();
                                                    items.add(everyOne);
                                                    everyoneLookCount++;
                                                }
                                            }
                                        }
                                        // Missing cells are filled with blank books whose empty id
                                        // makes RecommendHolder draw an empty cell. Their index
                                        // carries on from the count, so two real books give a
                                        // blank at index 2, which gets the right-column padding.
                                        // The list ad is requested once the grid is complete.
                                        if (everyoneLookCount > 0 && everyoneLookCount <= GRID_SPAN_COUNT) {
                                            for (int i = everyoneLookCount; i < GRID_SPAN_COUNT; i++) {
                                                BookDetail empty = new BookDetail();
                                                empty.setIndex(everyoneLookCount);
                                                empty.setItemType(TYPE_RECOMMEND);
                                                items.add(empty);
                                                everyoneLookCount++;
                                            }
                                            scheduleAdReport(AD_SLOT_LIST_ITEM, 0);
                                        }
                                    }
                                    if (adapter != null) {
                                        adapter.setItems(items);
                                    }
                                }
                                emptyView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // The title bar goes back to its transparent, white-icon state to
                                // match a list shown from the top. The accumulated scrollOffset is
                                // not reset.
                                titleBar.setLeftDrawable(R.drawable.return_bg_white);
                                Drawable backgroundDrawable = titleBar.getBackground();
                                backgroundDrawable.setAlpha(0);
                                titleBar.setVisibility(View.VISIBLE);
                                bottomBar.setVisibility(View.VISIBLE);

                                // The banner ad is requested only after real content is shown. Its
                                // load callback updates the banner placeholder row.
                                adBanner.loadAdvert();

                                return;
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for a non-success code, a missing bookVo or a JSON error. With no book
                // it shows the error page. Otherwise it disables every bottom action and shows the
                // unavailable label.
                if (bookDetail == null) {
                    emptyView.showEmpty(EmptyView.EmptyViewType.NET_ERR, -1, getString(R.string.txt_load_fail), "");
                    recyclerView.setVisibility(View.GONE);
                } else {
                    if (addShelfButton != null)
                        addShelfButton.setEnabled(false);
                    findViewById(R.id.book_detail_to_read_view).setEnabled(false);
                    findViewById(R.id.book_detail_to_volume_view).setEnabled(false);
                    findViewById(R.id.book_detail_to_download_view).setEnabled(false);
                    unavailableView.setVisibility(View.VISIBLE);
                    ToastUtils.showResourceShort(R.string.txt_load_fail);
                }
            }
        }
    }

    /**
     * Keeps a most-recent-last map of viewed books in the cache, keyed by book id. After the put,
     * a map above 50 entries drops its first key, the oldest insertion. Removing and re-putting
     * this book then moves it to the end. For example, adding a new book to 50 entries gives 51,
     * the oldest is dropped and 50 remain. A book already present is updated and moved to the end
     * without eviction.
     */
    private void saveRecentlyRead(BookDetail book) {
        recentlyRead = (BookRecentlyInfo) cacheManager.readObject("recently_read");
        if (null == recentlyRead) {
            recentlyRead = new BookRecentlyInfo();
        }
        BookRecentlyInfo.BookRecentlyInfoBean bean = new BookRecentlyInfo.BookRecentlyInfoBean();
        bean.setType(book.getTypeName());
        bean.setCover(book.getBookImg());
        bean.setName(book.getBookName());
        bean.setAuthor(book.getAuthorName());
        bean.setBookId(book.getBookId());
        bean.setSummary(book.getIntroduction());
        bean.setWords(book.getWordCount());
        bean.setTypeColor(book.getTypeColor());
        bean.setStatus(book.isFinished() ? "完结" : "连载");
        recentlyReadMap = recentlyRead.getMap();
        recentlyRead.getMap().put(bean.getBookId(), bean);
        if (recentlyReadMap.size() > 50) {
            int i = 0;
            String k = null;
            // The loop only keeps the first key the iteration yields, which for a LinkedHashMap is
            // the earliest inserted entry.
            for (Map.Entry<String, BookRecentlyInfo.BookRecentlyInfoBean> entry : recentlyReadMap.entrySet()) {
                if (i == 0) {
                    k = entry.getKey();
                    i += 1;
                }
            }
            recentlyReadMap.remove(k);
        }
        if (recentlyReadMap.containsKey(bean.getBookId())) {
            recentlyReadMap.remove(bean.getBookId());
        }
        recentlyReadMap.put(bean.getBookId(), bean);
        cacheManager.writeObject("recently_read", recentlyRead);
    }

    /**
     * Swaps the grid cells for random books drawn without repeats from the full pool. Each placed
     * book is renumbered from 0 so the column padding stays correct. With a pool of five and three
     * cells, three distinct books are shown. With a pool of two, the third cell keeps its current
     * item. An ad in the first cell is replaced by a book, so the list ad is requested again
     * unless one is already loading.
     */
    private void refreshRecommendations() {
        if (null == everyoneLookBooks || everyoneLookBooks.isEmpty() || everyoneLookStart <= 0) {
            return;
        }
        List<BookDetail> cachedBooks = new ArrayList<>();
        cachedBooks.addAll(everyoneLookBooks);
        Random random = new Random();
        int index = 0;
        for (int i = everyoneLookStart; i < everyoneLookStart + everyoneLookCount; i++) {
            if (!cachedBooks.isEmpty()) {
                items.remove(i);
                int idx = random.nextInt(cachedBooks.size());
                BookDetail book = cachedBooks.remove(idx);
                book.setIndex(index);
                items.add(i, book);
                index++;
            }
        }
        cachedBooks.clear();
        adapter.updateRange(items, everyoneLookStart, everyoneLookCount);
        if (!listAdLoading)
            scheduleAdReport(AD_SLOT_LIST_ITEM, 0);
    }

    /**
     * Returns null for a null object, so callers skip missing entries. The type name is taken from
     * the category name. A colour is parsed only when the value starts with '#', and a parse
     * failure keeps the default type colour.
     */
    private BookDetail parseBookDetail(JSONObject json) {
        BookDetail book = null;
        if (json != null) {
            book = new BookDetail();
            book.setBookId(JsonUtils.getString(json, "bookId"));
            book.setAuthorName(JsonUtils.getString(json, "authorName"));
            book.setBookImg(JsonUtils.getString(json, "bookImg"));
            book.setBookStatus(JsonUtils.getString(json, "bookStatue"));
            book.setBookName(JsonUtils.getString(json, "bookName"));
            book.setCategoryName(JsonUtils.getString(json, "categoryName"));
            book.setIntroduction(JsonUtils.getString(json, "introduction"));
            book.setUpdateDate(JsonUtils.getString(json, "updateDate"));
            book.setPopularity(JsonUtils.getString(json, "popularity"));
            book.setOnline(JsonUtils.getString(json, "online"));
            book.setGrade(JsonUtils.getString(json, "grade"));
            try {
                book.setUpdateDateTime(JsonUtils.getString(json, "updateDateTime"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            book.setTypeName(JsonUtils.getString(json, "categoryName"));
            book.setChapterCount(JsonUtils.getInt(json, "bookChapterCount"));
            String color = JsonUtils.getString(json, "categoryColor");
            if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                try {
                    book.setTypeColor(Color.parseColor(color.trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            book.setWordCount(JsonUtils.getString(json, "wordCount"));
        }
        return book;
    }

    /**
     * Builds a ShelfBook once from the current detail and reuses it for later clicks. A missing or
     * non-numeric book id leaves it null, so every action shows the still-loading toast. An
     * id-only launch therefore needs the detail response before any button works.
     */
    @Override
    public void onClick(View v) {
        if (shelfBook == null && bookDetail != null) {
            long id = -1L;
            try {
                id = Long.parseLong(bookDetail.getBookId());
            } catch (NumberFormatException e) {
                Logger.e(TAG, "format book id error:" + e);
            } catch (NullPointerException e) {
                Logger.e(TAG, "format book id error:" + e);
            }
            if (id != -1L) {
                shelfBook = new ShelfBook(id);
                shelfBook.setAuthorName(bookDetail.getAuthorName());
                shelfBook.setBookName(bookDetail.getBookName());
                shelfBook.setBookImgUrl(bookDetail.getBookImg());
                shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                shelfBook.setBookId(bookDetail.getBookId());
            }
        }
        if (shelfBook == null) {
            ToastUtils.showResourceShort(R.string.txt_loading_book_detail);
            return;
        }
        switch (v.getId()) {
            case R.id.book_detail_to_read_view:
                StatisticsManager.getInstance().report(shelfBook.getBookId(), "5042", "1-1");
                ActivityNavigator.openReader(this, shelfBook, null);
                break;
            case R.id.book_detail_to_volume_view:
                ActivityNavigator.openCatalog(this, shelfBook);
                break;
            case R.id.tv_add_shelf:
                // The read time is stamped before saving. A RemoteException is treated as not on
                // the shelf, so the book is added rather than updated. A message is then sent with
                // arg1 1 when the book was already there and 0 when it was new.
                shelfBook.setLastReadTime(System.currentTimeMillis());
                shelfBook.setCustomBookType(IBook.BookType.Type_IxneRen);
                boolean exist = false;
                try {
                    exist = GlobalApp.getDBManager().hasShelfBook(bookId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (exist) {
                    ShelfBookHelper.getInstance().updateBook(shelfBook);
                } else {
                    ShelfBookHelper.getInstance().addBook(shelfBook);
                }
                StatisticsManager.getInstance().report(shelfBook.getBookId(), "5045", "1-1");
                ToastUtils.showShort("《" + bookDetail.getBookName() + "》已加入书架");
                addShelfButton.setText(getResources().getString(R.string.txt_exits_add_to_bookshelf));
                addShelfButton.setTextColor(getResources().getColor(R.color.color_FFBABFC4));

                Message message = new Message();
                message.what = 519;
                message.arg1 = exist ? 1 : 0;
                MessageCenter.dispatch(message);
                break;
            case R.id.book_detail_to_download_view:
                // Downloading needs a signed-in user with a valid VIP status. Without VIP it opens
                // the permission dialog and records the dialog's actions instead of downloading.
                AccountData user = GlobalApp.getInstance().getCurrentUser();
                if (null == user) {
                    ToastUtils.showShort("请先登录");
                    break;
                }
                if (!user.isValidityVip()) {
                    ReadVipPermissionDialog.newInstance(1, new ReadVipPermissionDialog.VipPermissionListener() {
                        @Override
                        public void onPrimaryAction() {
                            StatisticsManager.getInstance().report("2204", "1-1");
                            ActivityNavigator.openVipPage(BookDetailActivity.this);
                        }

                        @Override
                        public void onSecondaryAction() {
                            StatisticsManager.getInstance().report("2204", "1-2");
                        }
                    }).showIn(this);
                    StatisticsManager.getInstance().report("2204", "2-1");
                    break;
                }
                StatisticsManager.getInstance().report(shelfBook.getBookId(), "5043", "1-1");
                BookDownloadHelper.checkAndDownload(this, shelfBook);
                break;
        }
    }

    /**
     * Does nothing offline or after onDestroy has nulled the handler. Removing the pending
     * callback first folds repeated calls into one run. The list slot is only scheduled when grid
     * cells exist. A negative delay posts at once and zero still goes through postDelayed. Slot
     * ids other than the list and notice slots are ignored.
     */
    private void scheduleAdReport(String slot, long delay) {
        if (NetworkUtil.isOnline() && handler != null) {
            if (AD_SLOT_LIST_ITEM.equals(slot) && everyoneLookCount > 0) {
                handler.removeCallbacks(listAdTask);
                if (delay >= 0) {
                    handler.postDelayed(listAdTask, delay);
                } else {
                    handler.post(listAdTask);
                }
            } else if (AD_SLOT_NOTICE.equals(slot)) {
                handler.removeCallbacks(noticeAdTask);
                if (delay >= 0) {
                    handler.postDelayed(noticeAdTask, delay);
                } else {
                    handler.post(noticeAdTask);
                }
            }
        }
    }

    /**
     * The loading flag is set before the request. The list-slot branches of onEventMainThread
     * clear it, or the native-ad callback does when a native load is started.
     */
    private Runnable listAdTask = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isOnline() && !isPaused && !listAdLoading) {
                listAdLoading = true;
                AdvertManager.showOrRequestAdvert(AD_SLOT_LIST_ITEM, listAdId);
            }
        }
    };
    private Runnable noticeAdTask = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isOnline() && !isPaused) {
                AdvertManager.showOrRequestAdvert(AD_SLOT_NOTICE, noticeAdId);
            }
        }
    };

    /**
     * Handles ad events for the list, notice and banner slots, and ignores them while paused or
     * finishing, except that a list-slot event arriving while paused still clears listAdLoading.
     * Every list-slot outcome clears listAdLoading, except a pending native load, whose callback
     * clears it.
     */
    public void onEventMainThread(AdvertData data) {
        if (isPaused && data != null && AD_SLOT_LIST_ITEM.equals(data.getAdvId())) {
            listAdLoading = false;
        }
        if (!isFinishing() && !isPaused) {
            if (data != null) {
                if (AD_SLOT_LIST_ITEM.equals(data.getAdvId())) {
                    // The latest list-slot id is kept so that the next showOrRequestAdvert call
                    // passes it back.
                    listAdId = data.getId();
                    if (data.isVisiable()) {
                        final AdItem item = new AdItem(AD_SLOT_LIST_ITEM);
                        item.setId(data.getId());
                        item.setAdId(data.getAdId());
                        item.setAdvert(data);
                        // Only ad type 4 from SDK ids matching the checked names is loaded as a
                        // native ad and placed into the grid. Every other list-slot result just
                        // clears the loading flag.
                        if (data.getAdType() == 4) {
                            if ("GDT".equals(data.getSdkId()) || data.getSdkId().startsWith("GDT_SDK")) {
                                adHelper.loadDetailAd(item, new BoardAdLoader.BoardAdCallback() {
                                    @Override
                                    public void onAdLoaded(AdItem item) {
                                        listAdLoading = false;
                                        replaceWithAd(item);
                                    }

                                    @Override
                                    public void onAdFailed() {
                                        listAdLoading = false;
                                    }
                                });
                            } else {
                                listAdLoading = false;
                            }
                        } else {
                            listAdLoading = false;
                        }
                    } else {
                        listAdLoading = false;
                    }
                } else if (AD_SLOT_NOTICE.equals(data.getAdvId())) {
                    // A visible type-2 notice ad is stored and its marker row refreshed. The show
                    // is reported only when that row exists. Any other notice result clears the
                    // stored ad, so the row collapses on its next bind.
                    if (data.isVisiable() && data.getAdType() == 2) {
                        noticeAdId = data.getId();
                        noticeAd = data;
                        int idx = adapter.indexOfItem(noticeMarker);
                        if (idx >= 0) {
                            adapter.notifyItemChanged(idx);
                            AdReportUtils.reportAdShow(null, data.getAdvId(), data);
                        }
                    } else {
                        noticeAd = null;
                        int idx = adapter.indexOfItem(noticeMarker);
                        if (idx >= 0)
                            adapter.notifyItemChanged(idx);
                    }
                } else if (AD_SLOT_BANNER.equals(data.getAdvId())) {
                    adBanner.showAdvert(data);
                }
            }
        }
    }

    /**
     * Puts the ad in the first grid cell while keeping the cell count at three. If that cell
     * already holds an ad, the ad is simply swapped. Otherwise the books shift one column right.
     * For example, with the grid starting at 20, the books at 20 and 21 are renumbered 1 and 2,
     * the item at 22 is dropped and the ad goes in at 20. Only those three rows are refreshed.
     */
    private void replaceWithAd(AdItem item) {
        if (everyoneLookStart > 0 && everyoneLookCount > 0) {
            if (items.get(everyoneLookStart) instanceof AdItem) {
                items.remove(everyoneLookStart);
            } else {
                int seq = 1;
                for (int i = everyoneLookStart; i < everyoneLookStart + everyoneLookCount - 1; i++) {
                    ((BookDetail) items.get(i)).setIndex(seq);
                    seq++;
                }
                items.remove(everyoneLookStart + everyoneLookCount - 1);
            }
            items.add(everyoneLookStart, item);
            adapter.updateRange(items, everyoneLookStart, everyoneLookCount);
        }
    }

    @Override
    public String getPageId() {
        // Appending hashCode gives each activity instance its own page id for analytics.
        return TAG + "_" + hashCode();
    }

    @Override
    protected void onDestroy() {
        if (adBanner != null)
            adBanner.destroy();
        super.onDestroy();
        bookDetail = null;
        shelfBook = null;
        if (items != null) {
            items.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (adapter != null) {
            adapter.clearItems();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        //评论模块start
        CommentManager.getInstance().unregister(this);
        CommentThumbupManager.getInstance().removeListener(this);
        //评论模块end
    }

    /**
     * A text row whose stored type is its view type. The page builds these only for the brief
     * intro.
     */
    private class TextItem {

        String text;

        int type;

        TextItem(String text, int type) {
            this.text = text;
            this.type = type;
        }

        int getType() {
            return type;
        }

        String getText() {
            return text;
        }
    }

    /**
     * A stateless placeholder for the notice-ad row. It relies on identity equality so indexOfItem
     * finds this exact instance.
     */
    public class AdNoticeMarker {

    }

    /**
     * Serves both as the banner row's placeholder in the list and as the banner state. NO_POSITION
     * means no ad is shown, and each loaded ad increments the value, so two loads give 1. Only the
     * comparison with NO_POSITION is read.
     */
    public static class AdPositionTracker {
        public static final int NO_POSITION = -1;
        int position = NO_POSITION;

        public void advance() {
            position++;
        }

        public void reset() {
            position = NO_POSITION;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Every header maps to the board-title view type. The stored type only steers binding:
     * TYPE_RESULT is the comment header, 2 adds the refresh action and 1 is the other-books
     * header.
     */
    private class SectionHeader {

        String title;
        String action;
        int type;

        String count;

        SectionHeader(String title, int type) {
            this.title = title;
            this.type = type;
        }

        SectionHeader(String title, String count, int type) {
            this.title = title;
            this.count = count;
            this.type = type;
        }

        SectionHeader(String title, String count, String action, int type) {
            this.title = title;
            this.action = action;
            this.count = count;
            this.type = type;
        }

        int getType() {
            return type;
        }

        String getTitle() {
            return title;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getCount() {
            return count;
        }
    }

    /**
     * Works on its own copy of the activity's list. getItemCount reports one more row than the
     * list holds. That trailing row has type -1, gets an EmptyHolder spacer and is skipped when
     * binding.
     */
    private class DetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<Object> itemsList = new ArrayList<>();
        private LayoutInflater inflater = LayoutInflater.from(BookDetailActivity.this);

        DetailAdapter() {
        }

        /**
         * Copies the whole list and redraws every row, for rebuilds that change many positions.
         */
        void setItems(List<Object> items) {
            itemsList.clear();
            if (items != null && !items.isEmpty())
                itemsList.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Copies the whole list but only marks the given range as changed. Rows outside the range
         * keep their bound views, so it suits edits that stay inside that range.
         */
        void updateRange(List<Object> items, int start, int count) {
            itemsList.clear();
            if (items != null && !items.isEmpty())
                itemsList.addAll(items);
            notifyItemRangeChanged(start, count);
        }

        void clearItems() {
            itemsList.clear();
        }

        /**
         * Uses equals on the copied list, which for the marker classes is identity. Returns -1
         * once the row is gone, for example after clearItems in onDestroy.
         */
        int indexOfItem(Object item) {
            return itemsList.indexOf(item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TYPE_HEAD ?
                    new DetailHeadHolder(inflater.inflate(R.layout.item_book_detail_head, parent, false)) :
                    (viewType == TYPE_BRIEF ? new IntroHolder(inflater.inflate(R.layout.book_brief_introduction,
                                    parent, false)) :
                            viewType == TYPE_RESULT ?
                                    new SearchResultHolder(inflater.inflate(R.layout.item_search_result_layout, parent, false)) :
                                    (viewType == TYPE_RECOMMEND ?
                                            new RecommendHolder(inflater.inflate(R.layout.item_search_recommend_layout, parent, false)) :
                                            (viewType == TYPE_BOARD_TITLE ?
                                                    new BoardTitleHolder(inflater.inflate(R.layout.item_board_title_comment_layout, parent, false)) :
                                                    (viewType == TYPE_PLAIN_TEXT ?
                                                            new TextHolder(inflater.inflate(R.layout.item_book_detail_vip_layout, parent, false)) :
                                                            (viewType == TYPE_AD_NOTICE ?
                                                                    new AdNoticeHolder(inflater.inflate(R.layout.ad_text_layout, parent, false)) :
                                                                    (viewType == TYPE_COMMENT ?
                                                                            new CommentListHolder(inflater.inflate(R.layout.book_comment_list_layout, parent, false)) :
                                                                            (viewType == TYPE_AD_BANNER ?
                                                                                    new AdBannerHolder(inflater.inflate(R.layout.ad_banner_layout, parent, false)) :
                                                                                    (viewType == TYPE_CATALOG ?
                                                                                            new CatalogHolder(inflater.inflate(R.layout.item_book_directory, parent, false)) :
                                                                                            viewType == TYPE_SCORE ? new ScoreHolder(inflater.inflate(R.layout.item_book_item_score, parent, false)) : new EmptyHolder(new View(BookDetailActivity.this))))))))));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The last position is the spacer row, which has no item behind it.
            if (position < getItemCount() - 1) {
                Object item = itemsList.get(position);
                if (holder instanceof BookInfoHolder && item instanceof BookDetail) {
                    ((BookInfoHolder) holder).bind((BookDetail) item);
                }
                if (holder instanceof DetailHeadHolder && item instanceof BookDetail) {
                    ((DetailHeadHolder) holder).bind((BookDetail) item);
                } else if (holder instanceof BoardTitleHolder && item instanceof SectionHeader) {
                    ((BoardTitleHolder) holder).bind((SectionHeader) item);
                } else if (holder instanceof SearchResultHolder && item instanceof BookDetail) {
                    ((SearchResultHolder) holder).bind((BookDetail) item);
                } else if (holder instanceof RecommendHolder) {
                    // The same holder draws book cells and native ad cells, because both report
                    // TYPE_RECOMMEND.
                    if (item instanceof BookDetail) {
                        ((RecommendHolder) holder).bindBook((BookDetail) item);
                    } else if (item instanceof AdItem) {
                        ((RecommendHolder) holder).bindAd((AdItem) item);
                    }
                } else if (holder instanceof IntroHolder && item instanceof TextItem) {
                    ((IntroHolder) holder).setIntro(((TextItem) item).getText());
                } else if (holder instanceof TextHolder && item instanceof TextItem) {
                    ((TextHolder) holder).setText(((TextItem) item).getText());
                } else if (holder instanceof AdNoticeHolder) {
                    ((AdNoticeHolder) holder).bindNotice();
                } else if (holder instanceof CommentListHolder && item instanceof CommentItem) {
                    ((CommentListHolder) holder).bindComments((CommentItem) item);
                } else if (holder instanceof AdBannerHolder && item instanceof AdPositionTracker) {
                    ((AdBannerHolder) holder).attachBanner();
                } else if (holder instanceof CatalogHolder && item instanceof CatalogInfo) {
                    ((CatalogHolder) holder).bind((CatalogInfo) item);
                } else if (holder instanceof ScoreHolder && item instanceof ScoreInfo) {
                    ((ScoreHolder) holder).bind((ScoreInfo) item);
                }
            }
        }

        @Override
        public int getItemCount() {
            return itemsList == null ? 0 : itemsList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position >= 0 && position < getItemCount() - 1) {
                int type = -1;
                Object item = itemsList.get(position);
                if (item instanceof BookDetail) {
                    type = ((BookDetail) item).getItemType();
                } else if (item instanceof SectionHeader) {
                    type = TYPE_BOARD_TITLE;
                } else if (item instanceof TextItem) {
                    type = ((TextItem) item).getType();
                } else if (item instanceof AdItem) {
                    type = TYPE_RECOMMEND;
                } else if (item instanceof AdNoticeMarker) {
                    type = TYPE_AD_NOTICE;
                } else if (item instanceof CommentItem) {
                    type = TYPE_COMMENT;
                } else if (item instanceof AdPositionTracker) {
                    type = TYPE_AD_BANNER;
                } else if (item instanceof CatalogInfo) {
                    type = TYPE_CATALOG;
                } else if (item instanceof ScoreInfo) {
                    type = TYPE_SCORE;
                }
                return type;
            }
            return -1;
        }

        /**
         * The spacer at the end of the list. Its minimum height leaves room below the last row.
         */
        class EmptyHolder extends RecyclerView.ViewHolder {

            EmptyHolder(View itemView) {
                super(itemView);
                itemView.setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.board_book_top));
            }
        }

        class BoardTitleHolder extends RecyclerView.ViewHolder {

            private int topPadding;
            private View iconView;
            private TextView titleView;
            private TextView countView;
            private TextView actionView;


            /**
             * A hidden header also gets zero height, so it takes no space while staying in the
             * list.
             */
            void setVisible(boolean visible) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (visible) {
                    lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                    lp.height = 0;
                    lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                }
                itemView.setLayoutParams(lp);
            }

            BoardTitleHolder(View itemView) {
                super(itemView);
                topPadding = getResources().getDimensionPixelSize(R.dimen.board_book_top);
                iconView = itemView.findViewById(R.id.item_board_title_icon_view);
                titleView = (TextView) itemView.findViewById(R.id.item_board_title_view);
                countView = (TextView) itemView.findViewById(R.id.item_board_title_count_view);
                actionView = (TextView) itemView.findViewById(R.id.item_board_title_action_view);
            }

            /**
             * The comment header is shown only when hasComments is set, with a write-comment
             * action and the total count. Header type 2 gets the refresh action, and any other
             * type that is not the comment header hides the action.
             */
            void bind(SectionHeader header) {
                setVisible(true);
                itemView.setPadding(0, topPadding, topPadding, 0);
                if (header.getType() == TYPE_BOARD_TITLE) {
                    iconView.setVisibility(View.GONE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(header.getTitle());
                if (header.getType() == 2) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText("换一换");
                    // The drawable needs explicit bounds, because setCompoundDrawables draws
                    // nothing without them.
                    Drawable d = getResources().getDrawable(R.drawable.icon_board_refresh);
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                    actionView.setCompoundDrawables(null, null, d, null);
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshRecommendations();
                            StatisticsManager.getInstance().report("2203", "1-1");
                        }
                    });
                } else if (TYPE_RESULT == header.getType()) {
                    //评论模块start
                    if (hasComments) {
                        //有评论才显示评论标签
                        setVisible(true);
                        actionView.setVisibility(View.VISIBLE);
                        actionView.setText(getString(R.string.comment_write));
                        Drawable d = getResources().getDrawable(R.drawable.ic_write_comment);
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        actionView.setCompoundDrawables(d, null, null, null);
                        actionView.setTextColor(getResources().getColor(R.color.color_FF23B383));
                        actionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        // Writing a comment needs a signed-in account with a bound phone number,
                        // and otherwise shows a login toast or the bind dialog. The pack id
                        // defaults to "-1" and takes the first earn item with type "6" and status
                        // "1". registeredForComments is cleared so onPause keeps the listeners and
                        // doWriteComment can reload on return.
                        actionView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                StatisticsManager.getInstance().report(bookId, "5044", "1-1");
                                AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                                if (accountData == null) {
                                    ToastUtils.showShort("请先登录！");
                                    return;
                                }
                                if (!accountData.isBind()) {
                                    BindMobileNumber.newInstance(bookId).showIn(BookDetailActivity.this);
                                    return;
                                }
                                if (null != context && !TextUtils.isEmpty(bookId)) {
                                    String packId = "-1";

                                    if (commentKey.startsWith("book_")) {
                                        commentType = CommentConstants.COMMENT_TYPE.BOOK_TYPE.value;
                                    }
                                    commentKey = "book_" + bookId;
                                    List<EarnIntegralItem> mEarnIntegralList = com.ixneren.reader.util.EarnMoneyUtil.Companion.getInstance().getItems();
                                    if (null != mEarnIntegralList) {
                                        for (EarnIntegralItem earnIntegralItem : mEarnIntegralList) {
                                            if (null != earnIntegralItem && "6".equalsIgnoreCase(earnIntegralItem.getType()) && "1".equalsIgnoreCase(earnIntegralItem.getStatus())) {
                                                packId = earnIntegralItem.getPack();
                                                break;
                                            }
                                        }
                                    }
                                    needReload = false;
                                    registeredForComments = false;
                                    startActivity(
                                            PostChapterCommentActivity.newIntent(context, bookId, Integer.valueOf(packId), commentType, sortType, funType, commentKey)
                                    );
                                }
                                if (context instanceof Activity) {
                                    ((Activity) context).overridePendingTransition(R.anim.anim_myself, R.anim.anim_myself);
                                }
                            }
                        });
                    } else {
                        setVisible(false);
                    }
                    //评论模块end
                } else {
                    actionView.setVisibility(View.GONE);
                }
                // Only a visible comment header gets the small bottom padding and the count,
                // formatted from the current commentTotal at bind time.
                if (TYPE_RESULT == header.getType() && hasComments) {
                    itemView.setPadding(0, topPadding, topPadding, 5);
                    countView.setText(getString(R.string.txt_book_comment_count, commentTotal));
                    countView.setVisibility(View.VISIBLE);
                } else {
                    countView.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Cell width is worked out from the screen width. For example, a 1080 px screen with 40 px
         * outer padding gives an inner padding of (int)(74.52)/2 = 37 and a cell width of (1080 -
         * 148 - 80)/3 = 284. The cover is 1.4 times as tall, 397 px.
         */
        private class RecommendHolder extends RecyclerView.ViewHolder {

            private int topPadding;
            private int leftPadding;
            private int rightPadding;
            private int innerPadding;
            private ImageView coverView;
            private TextView titleView;
            private TextView authorView;

            RecommendHolder(View itemView) {
                super(itemView);
                itemView.setBackgroundResource(R.color.gray_fb);
                topPadding = getResources().getDimensionPixelSize(R.dimen.board_book_top);
                leftPadding = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_first_left);
                rightPadding = leftPadding;
                innerPadding = (int) (screenWidth * 0.069) / 2;
                int itemWidth = (screenWidth - innerPadding * 2 * 2 - leftPadding - rightPadding) / 3;
                coverView = (ImageView) itemView.findViewById(R.id.item_search_recommend_iv);
                titleView = (TextView) itemView.findViewById(R.id.item_search_recommend_tv);
                authorView = (TextView) itemView.findViewById(R.id.item_search_author_tv);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverView.getLayoutParams();
                lp.width = itemWidth;
                lp.height = (int) (lp.width * 1.4);
                lp.gravity = Gravity.CENTER_HORIZONTAL;
                coverView.setLayoutParams(lp);

                LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                mlp.width = itemWidth;
                mlp.gravity = Gravity.CENTER_HORIZONTAL;
                titleView.setLayoutParams(mlp);

                LinearLayout.LayoutParams alp = (LinearLayout.LayoutParams) authorView.getLayoutParams();
                alp.width = itemWidth;
                alp.gravity = Gravity.CENTER_HORIZONTAL;
                authorView.setLayoutParams(alp);


            }

            /**
             * Padding depends on the cell's column, index mod 3: column 0 uses the outer left
             * padding, column 2 the outer right padding, and the others the inner padding on both
             * sides. Indexes below 3 also get top padding. A cell with an empty book id is cleared
             * and loses its click handler.
             */
            void bindBook(final BookDetail detail) {
                boolean isFirstRow = detail.getIndex() < GRID_SPAN_COUNT;
                int left = innerPadding, right = innerPadding;
                if (detail.getIndex() % GRID_SPAN_COUNT == 0) {
                    left = leftPadding;
                } else if (detail.getIndex() % GRID_SPAN_COUNT == (GRID_SPAN_COUNT - 1)) {
                    right = rightPadding;
                }
                itemView.setPadding(left, isFirstRow ? topPadding : 0, right, topPadding);
                if (!TextUtils.isEmpty(detail.getBookId())) {
                    // A cached cover is shown at once and any pending load for this recycled view
                    // is cancelled, so it cannot overwrite the cover. Otherwise the default cover
                    // shows until imageLoadingListener sets the finished cover.
                    Bitmap bitmap = BookCoverRenderer.getCachedBitmap(detail.getBookImg());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        ImageLoader.getInstance().cancelDisplayTask(coverView);
                        coverView.setImageBitmap(bitmap);
                    } else {
                        coverView.setTag(detail.getBookImg());
                        coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                        if (!TextUtils.isEmpty(detail.getBookImg())) {
                            ImageLoader.getInstance().displayImage(detail.getBookImg(), coverView, imageLoadingListener);
                        }
                    }
                    titleView.setText(detail.getBookName());
                    authorView.setVisibility(View.VISIBLE);
                    // A popularity value with a decimal point takes one unit suffix and a whole
                    // number takes the other.
                    authorView.setText(detail.getPopularity().contains(".") ? detail.getPopularity() + "万人气值" : detail.getPopularity() + "人气值");

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityNavigator.openBookDetail(BookDetailActivity.this, detail);
                            StatisticsManager.getInstance().report(detail.getBookId(), "2201", "", "5001&1-1");
                            StatisticsManager.getInstance().report(detail.getBookId(), "2203", "1-2");
                        }
                    });
                } else {
                    coverView.setImageBitmap(null);
                    titleView.setText("");
                    authorView.setVisibility(View.GONE);
                    itemView.setOnClickListener(null);
                }
            }

            /**
             * exposeNativeAd returns the image URL and title as a two-element array, or null,
             * which leaves both empty. A show is reported on every bind. A click hands off to the
             * ad loader, reports the click, and posts a new list-ad request after two seconds,
             * which listAdTask skips while one is loading.
             */
            void bindAd(final AdItem item) {
                itemView.setPadding(leftPadding, topPadding, innerPadding, topPadding);
                String imageUrl = null, text = null;
                if (adHelper != null) {
                    String[] result = adHelper.exposeNativeAd(item, itemView);
                    if (result != null) {
                        imageUrl = result[0];
                        text = result[1];
                    }
                }
                AdReportUtils.reportAdShow(null, item.getAdvId(), item.getAdvert());
                Bitmap bitmap = BookCoverRenderer.getCachedBitmap(imageUrl);
                if (bitmap != null && !bitmap.isRecycled()) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setTag(imageUrl);
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                    if (!TextUtils.isEmpty(imageUrl)) {
                        ImageLoader.getInstance().displayImage(imageUrl, coverView, imageLoadingListener);
                    }
                }
                titleView.setText(text);
                authorView.setVisibility(View.VISIBLE);
                authorView.setText("");
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (adHelper != null) {
                            adHelper.clickNativeAd(item, v);
                        }
                        AdReportUtils.reportAdClick(null, item.getAdvert().getAdvId(), item.getAdvert());
                        if (handler != null) {
                            handler.postDelayed(listAdTask, 2000);
                        }
                    }
                });
            }

        }

        private class SearchResultHolder extends RecyclerView.ViewHolder {

            ImageView coverView;
            TextView titleView;
            TextView authorView;
            TextView wordsView;
            TextView typeView;
            TextView summaryView;
            TextView readCountView;

            SearchResultHolder(View itemView) {
                super(itemView);
                itemView.setBackgroundResource(R.drawable.selector_board_bg);
                coverView = (ImageView) itemView.findViewById(R.id.search_result_cover_view);
                titleView = (TextView) itemView.findViewById(R.id.search_result_title_view);
                authorView = (TextView) itemView.findViewById(R.id.search_result_author_view);
                wordsView = (TextView) itemView.findViewById(R.id.search_result_words_view);
                typeView = (TextView) itemView.findViewById(R.id.search_result_type_view);
                summaryView = (TextView) itemView.findViewById(R.id.search_result_summary_view);
                readCountView = (TextView) itemView.findViewById(R.id.search_result_read_count_view);
            }

            /**
             * The grade text is parsed as a float for the rating display. An empty grade clears
             * the rating text instead.
             */
            void bind(final BookDetail book) {
                Bitmap bitmap = BookCoverRenderer.getCachedBitmap(book.getBookImg());
                if (bitmap != null && !bitmap.isRecycled()) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setTag(book.getBookImg());
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                    if (!TextUtils.isEmpty(book.getBookImg())) {
                        ImageLoader.getInstance().displayImage(book.getBookImg(), coverView, imageLoadingListener);
                    }
                }
                titleView.setText(book.getBookName());
                authorView.setText(book.getAuthorName());
                wordsView.setText(book.getWordCount());
                wordsView.setBackgroundDrawable(BoardLayouts.createStrokeBackground(GlobalApp.getInstance()
                        .getResources().getColor(R.color.item_stroke_back)));
                typeView.setText(book.getTypeName());
                typeView.setTextColor(book.getTypeColor());
                typeView.setBackgroundDrawable(BoardLayouts.createStrokeBackground(GlobalApp.getInstance()
                        .getResources().getColor(R.color.item_stroke_back)));

                summaryView.setText(book.getIntroduction());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.openBookDetail(BookDetailActivity.this, book);
                        StatisticsManager.getInstance().report(book.getBookId(), "2201", "", "5001&1-1");
                    }
                });

                if (!TextUtils.isEmpty(book.getGrade())) {
                    RatingUtils.showRating(Float.valueOf(book.getGrade()), readCountView);
                } else {
                    readCountView.setText("");
                }
            }
        }

        /**
         * Previews at most three comments. The constructor sets the watch-more row from
         * commentTotal at creation time and then hides the whole row until bindComments shows it.
         */
        private class CommentListHolder extends RecyclerView.ViewHolder {
            private LinearLayout emptyContainer;
            private LinearLayout commentListContainer;
            private LinearLayout watchMoreView;
            private View splitLine;

            private final int previewCount = 3;

            CommentListHolder(View itemView) {
                super(itemView);
                emptyContainer = (LinearLayout) itemView.findViewById(R.id.ll_empty_book_comment);
                commentListContainer = (LinearLayout) itemView.findViewById(R.id.book_comment_list_ll);
                watchMoreView = (LinearLayout) itemView.findViewById(R.id.ll_book_comment_watch_more_view);
                splitLine = itemView.findViewById(R.id.split_line);
                if (previewCount < commentTotal) {
                    watchMoreView.setVisibility(View.VISIBLE);
                    splitLine.setVisibility(View.VISIBLE);
                } else {
                    watchMoreView.setVisibility(View.GONE);
                    splitLine.setVisibility(View.GONE);
                }
                setVisible(false);

                watchMoreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.getInstance().report(bookId, "5044", "1-2");
                        needReload = true;
                        Intent intent = new Intent(BookDetailActivity.this, BookCommentActivity.class);
                        intent.putExtra("bookId", bookId);
                        startActivity(intent);
                    }
                });
            }

            /**
             * Draws from the activity's shared comments list rather than the passed item. That
             * list is sorted in place by thumb-ups and the first three are taken. For counts 1, 9,
             * 4, 9 and 2 the preview is 9, 9, 4, and because the sort is stable the two nines keep
             * their loaded order. A total of zero shows only the empty tip.
             */
            void bindComments(CommentItem commentItem) {
                if (hasComments) {
                    setVisible(true);
                    if (commentTotal == 0) {
                        TextView emptyTipView = new TextView(BookDetailActivity.this);
                        emptyTipView.setGravity(Gravity.CENTER);
                        emptyTipView.setBackgroundColor(getResources().getColor(R.color.white));
                        emptyTipView.setHeight(NetworkUtil.dpToPx(80));
                        emptyTipView.setTextColor(getResources().getColor(R.color.gray_999));
                        emptyTipView.setTextSize(15);
                        emptyTipView.setText(getString(R.string.comment_no));
                        emptyContainer.removeAllViews();
                        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        tlp.topMargin = 5;
                        tlp.bottomMargin = 0;
                        tlp.leftMargin = 0;
                        tlp.rightMargin = 0;
                        emptyContainer.addView(emptyTipView, tlp);
                        return;
                    }
                    List<CommentBean> temp;
                    List<CommentBean> commentBeans = new ArrayList<>();
                    commentBeans.clear();
                    if (null != comments) {
                        sortComments(CommentConstants.SORT_TYPE.HOT_TYPE.value);
                        commentBeans.addAll(comments);
                    }

                    if (null != commentBeans && commentBeans.size() > 0) {
                        temp = new ArrayList<>();
                        temp.clear();
                        if (previewCount >= commentBeans.size()) {
                            temp.addAll(commentBeans);
                        } else {
                            for (int x = 0; x < previewCount; x++) {
                                temp.add(commentBeans.get(x));
                            }
                        }
                    } else {
                        temp = commentBeans;
                    }

                    int temCount = temp.size();
                    commentListContainer.removeAllViews();
                    for (int i = 0; i < temCount; i++) {
                        ViewGroup rootView = (ViewGroup) LayoutInflater.from(BookDetailActivity.this).inflate(R.layout.item_book_commnet_layout, null);
                        ImageView iv_comment_user = (ImageView) rootView.findViewById(R.id.iv_comment_user);
                        TextView comment_user_view = (TextView) rootView.findViewById(R.id.comment_user_view);
                        TextView comment_user_date = (TextView) rootView.findViewById(R.id.comment_user_date);
                        ExpandableTextView etv = (ExpandableTextView) rootView.findViewById(R.id.etv);
                        ImageView comment_top = (ImageView) rootView.findViewById(R.id.comment_top);
                        ImageView comment_jh = (ImageView) rootView.findViewById(R.id.comment_jh);
                        LinearLayout rl_comment_Thumbup_view = (LinearLayout) rootView.findViewById(R.id.rl_comment_Thumbup_view);
                        final ImageView iv_comment_Thumbup = (ImageView) rootView.findViewById(R.id.iv_comment_Thumbup);
                        final TextView comment_Thumbup_view = (TextView) rootView.findViewById(R.id.comment_Thumbup_view);
                        final CommentBean commentBean = temp.get(i);
                        // The tap updates the status, count and icon at once, then sends the
                        // change. A count never drops below 0. The reply reaches
                        // doThumbupOrNoComment, which reloads comments for operation 0. A tap with
                        // no account only shows the login toast.
                        rl_comment_Thumbup_view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!NetworkUtil.isOnline()) {
                                    ToastUtils.showResourceShort(R.string.txt_network_exception);
                                    return;
                                }

                                boolean increase = false;
                                AccountData accountData = GlobalApp.getInstance().getCurrentUser();
                                if (accountData != null && accountData.getId() > 0) {
                                    userId = String.valueOf(accountData.getId());
                                } else if (accountData == null) {
                                    ToastUtils.showShort("请先登录！");
                                    return;
                                }
                                if (CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value == commentBean.getThumbupStatus()) {
                                    increase = true;
                                    commentBean.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP.value);
                                    commentBean.setThumbupCount(commentBean.getThumbupCount() + 1);
                                    iv_comment_Thumbup.setImageResource(R.drawable.icon_thumbup1x);
                                    comment_Thumbup_view.setTextColor(context.getResources().getColor(R.color.icon_thumbup_FF9B00));
                                } else if (CommentConstants.THUMBUP_STATUS.THUMBUP.value == commentBean.getThumbupStatus()) {
                                    commentBean.setThumbupStatus(CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value);
                                    commentBean.setThumbupCount(commentBean.getThumbupCount() > 0 ? commentBean.getThumbupCount() - 1 : 0);
                                    iv_comment_Thumbup.setImageResource(R.drawable.icon_no_thumbup1x);
                                    comment_Thumbup_view.setTextColor(context.getResources().getColor(R.color.color_FF909599));
                                }
                                CommentThumbupManager.getInstance().thumbUp(increase, String.valueOf(commentBean.getCommentId()), userId, commentBean.getCommentKey());
                                comment_Thumbup_view.setText(String.valueOf(commentBean.getThumbupCount()));
                            }
                        });
                        if (null != commentBean.getUser() && !TextUtils.isEmpty(commentBean.getUser().getLogo())) {
                            ImageLoader.getInstance().displayImage(UrlManager.getImgServerUrl() + commentBean.getUser().getLogo(), iv_comment_user, GlobalApp.getInstance().getDisplayOptions());
                        } else {
                            iv_comment_user.setImageResource(R.drawable.img_slider_header);
                        }
                        String curCommentUserId = "";
                        // The comment's author is shown with a fixed self label when their id
                        // matches the current userId. Otherwise the nickname is shown, or an empty
                        // string when there is no user.
                        if (null != commentBean.getUser() && !TextUtils.isEmpty(userId) && userId.equals(String.valueOf(commentBean.getUser().getId()))) {
                            curCommentUserId = "我";
                        } else {
                            curCommentUserId = null != commentBean.getUser() ? commentBean.getUser().getNickName() : "";
                        }
                        comment_top.setVisibility(1 == commentBean.getTop() ? View.VISIBLE : View.GONE);
                        comment_jh.setVisibility(1 == commentBean.getEssence() ? View.VISIBLE : View.GONE);
                        if (TextUtils.isEmpty(curCommentUserId)) {
                            curCommentUserId = "";
                        }
                        comment_user_view.setText(curCommentUserId);
                        comment_user_date.setText(String.valueOf(commentBean.getCreateTime()));
                        etv.setContent(commentBean.getContent());
                        if (CommentConstants.THUMBUP_STATUS.THUMBUP.value == commentBean.getThumbupStatus()) {
                            iv_comment_Thumbup.setImageResource(R.drawable.icon_thumbup1x);
                            comment_Thumbup_view.setTextColor(getResources().getColor(R.color.icon_thumbup_FF9B00));
                        } else if (CommentConstants.THUMBUP_STATUS.THUMBUP_NO.value == commentBean.getThumbupStatus()) {
                            commentBean.setThumbupStatus(0);
                            iv_comment_Thumbup.setImageResource(R.drawable.icon_no_thumbup1x);
                            comment_Thumbup_view.setTextColor(getResources().getColor(R.color.gray_999));
                        }
                        comment_Thumbup_view.setText(String.valueOf(commentBean.getThumbupCount() > 0 ? commentBean.getThumbupCount() : 0));
                        commentListContainer.addView(rootView);
                    }
                    // The container is rebuilt with the comment list and then the watch-more row,
                    // which also drops any empty tip from an earlier bind with a zero total.
                    emptyContainer.removeAllViews();

                    if (temCount > 0) {

                        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        llp.topMargin = 5;
                        llp.bottomMargin = 0;
                        llp.leftMargin = 0;
                        llp.rightMargin = 0;
                        emptyContainer.addView(commentListContainer, llp);
                    } else {
                        emptyContainer.addView(commentListContainer);
                    }

                    emptyContainer.addView(watchMoreView);
                    // The watch-more row appears only when there are more comments than previewed:
                    // a total of 3 hides it and 4 shows it.
                    if (previewCount < commentTotal) {
                        watchMoreView.setVisibility(View.VISIBLE);
                    } else {
                        watchMoreView.setVisibility(View.GONE);
                    }
                }
            }

            void setVisible(boolean visible) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (visible) {
                    lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setVisibility(View.GONE);
                    lp.height = 0;
                    lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                }
                itemView.setLayoutParams(lp);
            }

        }

        /**
         * The banner view is detached from whatever parent it has, such as a recycled holder,
         * before being added here. A View cannot have two parents.
         */
        private class AdBannerHolder extends RecyclerView.ViewHolder {
            LinearLayout container;

            AdBannerHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView;
            }

            void attachBanner() {
                if (adBanner.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) adBanner.getParent();
                    if (parent != null)
                        parent.removeView(adBanner);
                }
                container.removeAllViews();
                container.addView(adBanner);
            }
        }

        /**
         * The rating bar's height matches the height of the star bitmap resource so the stars are
         * not scaled. A failed decode leaves the dp_35 dimension as the fallback.
         */
        private class ScoreHolder extends RecyclerView.ViewHolder {

            private TextView scoreView;
            private TextView onlinePupView;
            private TextView pupValueView;
            private TextView pupSuffixView;
            private TextView onlinePupSuffixView;
            private RatingBar ratingBar;

            public ScoreHolder(View itemView) {
                super(itemView);
                scoreView = itemView.findViewById(R.id.tv_score);
                onlinePupView = itemView.findViewById(R.id.tv_online_pup);
                pupValueView = itemView.findViewById(R.id.tv_pup_value);
                pupSuffixView = itemView.findViewById(R.id.tv_pup_value_suffix);
                onlinePupSuffixView = itemView.findViewById(R.id.tv_online_pup_suffix);


                ratingBar = itemView.findViewById(R.id.pb_score);
                int bitmapHeight = (int) getResources().getDimension(R.dimen.dp_35);
                try {
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ratingbar_pro_num);
                    bitmapHeight = bitmap.getHeight();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ratingBar.getLayoutParams();
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.height = bitmapHeight;
                ratingBar.setLayoutParams(layoutParams);

            }

            /**
             * The score out of ten becomes stars out of five, truncated to one decimal. For
             * example, 8.7 becomes 4.35, formats as "4.3" with rounding down and gives 4.3 stars.
             * An empty score gives 0. A unit suffix shows when a value contains a decimal point.
             */
            public void bind(ScoreInfo info) {

                onlinePupView.setText(info.getOnlinePup());
                pupValueView.setText(info.getPupValue());
                scoreView.setText(info.getScore());

                float score = 0;
                if (!TextUtils.isEmpty(info.getScore())) {
                    score = Float.valueOf(info.getScore());
                }
                if (info.getOnlinePup().contains(".")) {
                    onlinePupSuffixView.setVisibility(View.VISIBLE);
                } else {
                    onlinePupSuffixView.setVisibility(View.GONE);
                }

                if (info.getPupValue().contains(".")) {
                    pupSuffixView.setVisibility(View.VISIBLE);
                } else {
                    pupSuffixView.setVisibility(View.GONE);
                }
                RatingUtils.update(scoreView);
                RatingUtils.update(pupValueView);
                RatingUtils.update(onlinePupView);

                DecimalFormat df = new DecimalFormat("#.0", DecimalFormatSymbols.getInstance(Locale.US));
                df.setRoundingMode(RoundingMode.DOWN);

                float scoreF = Float.parseFloat(df.format(score / 2));

                ratingBar.setRating(scoreF);
            }
        }

        /**
         * The text colour follows the activity's current bookDetail, and is only set when its
         * status is non-empty. A click builds the ShelfBook the same way onClick does before
         * opening the catalog, and records the click only when one exists.
         */
        private class CatalogHolder extends RecyclerView.ViewHolder {

            private TextView uptimeView;
            private TextView countView;

            public CatalogHolder(View itemView) {
                super(itemView);
                uptimeView = itemView.findViewById(R.id.txt_book_catalog_uptime);
                countView = itemView.findViewById(R.id.txt_book_catalog_count);
            }

            public void bind(CatalogInfo catalogInfo) {
                if (!TextUtils.isEmpty(bookDetail.getBookStatus())) {
                    if (bookDetail.isFinished()) {
                        uptimeView.setTextColor(getResources().getColor(R.color.orange_font));
                    } else {
                        uptimeView.setTextColor(getResources().getColor(R.color.gray_666));
                    }
                }
                uptimeView.setText(catalogInfo.getUptime());
                countView.setText(catalogInfo.getCount());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (shelfBook == null && bookDetail != null) {
                            long id = -1L;
                            try {
                                id = Long.parseLong(bookDetail.getBookId());
                            } catch (NumberFormatException e) {
                                Logger.e(TAG, "format book id error:" + e);
                            } catch (NullPointerException e) {
                                Logger.e(TAG, "format book id error:" + e);
                            }
                            if (id != -1L) {
                                shelfBook = new ShelfBook(id);
                                shelfBook.setAuthorName(bookDetail.getAuthorName());
                                shelfBook.setBookName(bookDetail.getBookName());
                                shelfBook.setBookImgUrl(bookDetail.getBookImg());
                                shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                                shelfBook.setBookId(bookDetail.getBookId());
                            }
                        }
                        ActivityNavigator.openCatalog(BookDetailActivity.this, shelfBook);
                        if (null != shelfBook) {
                            StatisticsManager.getInstance().report(shelfBook.getBookId(), "2202", "1-1");
                        }
                    }
                });
            }
        }

        /**
         * Glide loads the cover into a target that converts it to a Bitmap. Palette then picks a
         * colour for the header container: the dark muted swatch, or else the first swatch found.
         * The colour is also kept in coverColor.
         */
        private class DetailHeadHolder extends RecyclerView.ViewHolder {

            ImageView coverView;
            ImageView statusView;
            TextView nameView;
            TextView authorView;
            TextView metaView;

            LinearLayout container;

            DetailHeadHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.book_detail_cover_view);
                statusView = (ImageView) itemView.findViewById(R.id.book_detail_status_view);
                nameView = (TextView) itemView.findViewById(R.id.tv_book_detail_name);
                authorView = (TextView) itemView.findViewById(R.id.tv_book_detail_author);
                metaView = (TextView) itemView.findViewById(R.id.tv_book_detail_number_type);

                container = (LinearLayout) itemView.findViewById(R.id.ll_book_detail_layout);
            }

            /**
             * A BitmapDrawable gives its own bitmap. A nine-patch is drawn onto a new bitmap at
             * its intrinsic size, in ARGB_8888 unless opaque, where RGB_565 is enough. Any other
             * drawable type gives null.
             */
            Bitmap toBitmap(Drawable drawable) {
                Bitmap bitmap = null;
                if (drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                    bitmap = bitmapDrawable.getBitmap();
                } else if (drawable instanceof NinePatchDrawable) {
                    Bitmap.Config config =
                            drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(),
                            config);
                    Canvas canvas = new Canvas(bitmap);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    drawable.draw(canvas);
                }
                return bitmap;
            }

            void bind(final BookDetail detail) {
                coverView.setTag(detail.getBookImg());
                com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.default_book_bg_small)
                        .error(R.drawable.default_book_bg_small);

                Glide.with(context)
                        .load(detail.getBookImg())
                        .apply(options)
                        .into(new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable drawable, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                                Bitmap bitmap = toBitmap(drawable);
                                coverView.setImageBitmap(bitmap);
                                Palette.from(bitmap).maximumColorCount(3).clearFilters().generate(
                                        new Palette.PaletteAsyncListener() {
                                            @Override
                                            public void onGenerated(Palette palette) {
                                                Palette.Swatch swatch = palette.getDarkMutedSwatch();
                                                if (swatch == null) {
                                                    List<Palette.Swatch> swatches = palette.getSwatches();
                                                    for (Palette.Swatch swat : swatches) {
                                                        swatch = swat;
                                                        break;
                                                    }
                                                }
                                                coverColor = swatch.getRgb();
                                                container.setBackgroundColor(coverColor);
                                            }
                                        });
                            }
                        });
                nameView.setText(detail.getBookName());
                authorView.setText(detail.getAuthorName());

                // Word count and category are joined with a bar when both exist. Otherwise
                // whichever one exists is shown, or nothing.
                if (!TextUtils.isEmpty(detail.getWordCount()) && !TextUtils.isEmpty(detail.getCategoryName())) {
                    metaView.setText(detail.getWordCount() + " | " + detail.getCategoryName());
                } else if (!TextUtils.isEmpty(detail.getCategoryName())) {
                    metaView.setText(detail.getCategoryName());
                } else if (!TextUtils.isEmpty(detail.getWordCount())) {
                    metaView.setText(detail.getWordCount());
                } else {
                    metaView.setText("");
                }

                // With an empty status the status icon is left as it was, which on a recycled view
                // is the previous book's icon.
                if (!TextUtils.isEmpty(detail.getBookStatus())) {
                    if (detail.isFinished()) {
                        statusView.setImageResource(R.drawable.icon_book_end);
                    } else {
                        statusView.setImageResource(R.drawable.icon_book_serial);
                    }
                }
            }
        }

        private class BookInfoHolder extends RecyclerView.ViewHolder {

            ImageView coverView;
            ImageView statusView;
            TextView nameView;
            TextView authorView;
            TextView updateView;
            TextView wordsView;

            BookInfoHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.book_detail_cover_view);
                statusView = (ImageView) itemView.findViewById(R.id.book_detail_status_view);
                nameView = (TextView) itemView.findViewById(R.id.book_detail_name_view);
                authorView = (TextView) itemView.findViewById(R.id.book_detail_author_view);
                updateView = (TextView) itemView.findViewById(R.id.book_detail_upd_view);
                wordsView = (TextView) itemView.findViewById(R.id.book_detail_words_view);
            }

            /**
             * Shows the default cover for an empty URL or while a cover with no cached bitmap
             * loads. Missing update dates show a fixed placeholder word in the formatted update
             * line.
             */
            void bind(BookDetail detail) {
                coverView.setTag(detail.getBookImg());
                if (TextUtils.isEmpty(detail.getBookImg())) {
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                } else {
                    Bitmap bitmap = BookCoverRenderer.getCachedBitmap(detail.getBookImg());
                    if (bitmap != null) {
                        coverView.setImageBitmap(bitmap);
                    } else {
                        coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                        ImageLoader.getInstance().displayImage(detail.getBookImg(), coverView, imageLoadingListener);
                    }
                }
                nameView.setText(detail.getBookName());
                authorView.setText(detail.getAuthorName());
                updateView.setText(getString(R.string.txt_upd_time, TextUtils.isEmpty(detail.getUpdateDate()) ? "暂无" : detail.getUpdateDate()));
                wordsView.setText(detail.getWordCount());
                if (detail.isFinished()) {
                    statusView.setImageResource(R.drawable.icon_book_end);
                } else {
                    statusView.setImageResource(R.drawable.icon_book_serial);
                }
            }
        }

        private class IntroHolder extends RecyclerView.ViewHolder {

            ExpandableTextView introView;

            IntroHolder(View itemView) {
                super(itemView);
                introView = (ExpandableTextView) itemView.findViewById(R.id.etv);
                itemView.setLayoutParams(new LinearLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }

            void setIntro(String text) {
                introView.setContent(text);
            }
        }

        class TextHolder extends RecyclerView.ViewHolder {

            TextView textView;

            TextHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView;
            }

            void setText(String text) {
                textView.setText(text);
            }
        }


        /**
         * The icon's drawable is expected to be an AnimationDrawable. If the cast fails the field
         * stays null and the start and stop calls are skipped. The row starts hidden until a
         * notice ad is bound.
         */
        class AdNoticeHolder extends RecyclerView.ViewHolder {

            AlwaysMarqueeTextView noticeText;
            ImageView noticeIcon;
            AnimationDrawable noticeAnimation;

            public AdNoticeHolder(View itemView) {
                super(itemView);
                noticeText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.adv_notice_content);
                noticeIcon = (ImageView) itemView.findViewById(R.id.adv_notice_icon_view);
                try {
                    noticeAnimation = (AnimationDrawable) noticeIcon.getDrawable();
                    noticeAnimation.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setVisible(false);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click with no network still routes the ad after the toast. It then
                        // schedules a fresh notice-slot request after two seconds and reports the
                        // click.
                        if (noticeAd != null) {
                            if (!NetworkUtil.isOnline()) {
                                ToastUtils.showResourceShort(R.string.txt_network_exception);
                            }
                            AdActionRouter.handleAdClick(BookDetailActivity.this, noticeAd, null);
                            scheduleAdReport(noticeAd.getAdvId(), 2000);
                            AdReportUtils.reportAdClick(null, noticeAd.getAdvId(), noticeAd);
                        }
                    }
                });
            }

            /**
             * Each bind stops the marquee and restarts it two seconds later. Without a stored
             * notice ad the row collapses to zero height.
             */
            void bindNotice() {
                if (noticeAd != null) {
                    setVisible(true);
                    noticeText.setText(noticeAd.getAdText());
                    noticeText.stopScroll();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noticeText.startScroll();
                        }
                    }, 2000);
                } else {
                    setVisible(false);
                }
            }

            void setVisible(boolean visible) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (visible) {
                    lp.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    itemView.setVisibility(View.VISIBLE);
                    if (noticeAnimation != null)
                        noticeAnimation.start();
                } else {
                    itemView.setVisibility(View.GONE);
                    lp.height = NetworkUtil.dpToPx(0);
                    lp.width = RecyclerView.LayoutParams.MATCH_PARENT;
                    if (noticeAnimation != null)
                        noticeAnimation.stop();
                }
                itemView.setLayoutParams(lp);
            }

        }
    }

    /**
     * Adds a 6 dp gap above each section header and draws a one-pixel line under each TYPE_RESULT
     * row.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {

        private int spacing;
        private Paint dividerPaint;

        DividerDecoration() {
            spacing = NetworkUtil.dpToPx(6);
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setStyle(Paint.Style.FILL);
            dividerPaint.setColor(GlobalApp.getInstance().getResources().getColor(R.color.gray_e3));
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int type = adapter.getItemViewType(position);
            int belowType = -1;
            if (position > 0)
                belowType = adapter.getItemViewType(position - 1);
            if (type == TYPE_BOARD_TITLE) {
                // The header gets no top gap when the row before it is the notice row, a comment
                // row while comments are hidden, or a banner row that currently shows an ad. Any
                // other preceding row, or none, gives the full 6 dp.
                outRect.top = ((belowType == TYPE_AD_NOTICE || (belowType == TYPE_COMMENT && !hasComments) || (belowType == TYPE_AD_BANNER && adPosition.getPosition() != AdPositionTracker.NO_POSITION)) ? 0 : spacing);
            } else {
                outRect.top = 0;
            }
            if (type == TYPE_RESULT) {
                // The one-pixel bottom offset leaves the gap that onDraw fills with the divider
                // line.
                outRect.bottom = 1;
            } else {
                outRect.bottom = 0;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                int type = adapter.getItemViewType(position);
                if (type == TYPE_RESULT) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                    c.drawLine(parent.getLeft(), child.getBottom() + lp.bottomMargin,
                            parent.getRight(), child.getBottom() + lp.bottomMargin + 1, dividerPaint);
                }
            }
        }
    }

    /**
     * Refills the comment list and total, and sets hasComments from the show status when the
     * result is non-null. On the first load the result is stored for onDetailResponse. Later, with
     * comments visible, the old section is removed and a new header and item go in right after the
     * catalog row, two and three rows after the banner placeholder. With the banner at 4 they land
     * at 6 and 7. A hidden result leaves the rows as they were.
     */
    @Override
    public void onCommentsLoaded(boolean success, CommentItem commentItem) {
        synchronized (items) {
            comments.clear();
            if (null != commentItem) {
                if (null != commentItem.getData()) {
                    comments.addAll(commentItem.getData());
                    commentTotal = commentItem.getCount();
                }
                hasComments = 0 == commentItem.getShowStatus() ? false : true;
            }
            if (isFirstLoad == true) {//评论模页面第一次加载
                isFirstLoad = false;
                this.commentItem = commentItem;
            } else {
                int adPositionTrackerPosition = items.indexOf(adPosition);

                if (adPositionTrackerPosition >= 0) {
                    if (hasComments) {
                        removeCommentSection(adPositionTrackerPosition);
                        commentHeader = createCommentHeader();
                        items.add(adPositionTrackerPosition + 2, commentHeader);
                        items.add(adPositionTrackerPosition + 3, commentItem);
                        adapter.updateRange(items, adPositionTrackerPosition + 2, items.size() - adPositionTrackerPosition - 2);
                    }
                }
            }
        }
    }

    /**
     * These callbacks are part of the comment listener interface but need no work on this screen.
     */
    @Override
    public void doGotComments(boolean success, int count, List<CommentBean> commentBeans) {
    }

    @Override
    public void doPosted(boolean success, String topCommentId, String message, String commentLabel, String uid) {

    }

    /**
     * Reloads after any write result, success or not, so the preview follows the server.
     */
    @Override
    public void doWriteComment(boolean success, int code, String commentId) {
        //重新加载评论
        loadComments();
    }

    /**
     * Only operation 0 shows the server message and reloads comments. Other operation codes are
     * ignored.
     */
    @Override
    public void doThumbupOrNoComment(boolean success, int operateFunction, String message) {
        if (operateFunction == 0) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShort(message);
            }
            loadComments();
        }
    }

    /**
     * Removes the old comment header at two rows after the given banner index, but only if the
     * current commentHeader is in the list. It then removes the first CommentItem found. This
     * relies on the catalog row sitting between the banner row and the comment header.
     */
    private void removeCommentSection(int position) {
        if (position < 0) {
            return;
        }
        if (items.contains(commentHeader)) {
            items.remove(position + 2);//第二个元素为评论TITLE
        }
        for (Object object : items) {
            if (object instanceof CommentItem) {
                items.remove(object);//移除老的评论
                break;
            }
        }
    }

    /**
     * Shared by the book-cover holders. A finished download is turned into the final cover by
     * BookCoverRenderer.buildCover and set on the view. Nothing happens while finishing or when
     * the bitmap is missing or recycled.
     */
    private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (!isFinishing() && !TextUtils.isEmpty(imageUri) && loadedImage != null && !loadedImage.isRecycled()) {
                Bitmap bitmap = BookCoverRenderer.buildCover(imageUri, loadedImage);
                if (view != null && view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(bitmap);
                }
            }

        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };


}
