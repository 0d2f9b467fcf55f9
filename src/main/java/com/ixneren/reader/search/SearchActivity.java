/*
 * Runs a book search screen in one of three modes chosen from the launch intent: a recommendation
 * page with no keyword, a keyword result page, or a paged list of all hot books. Requests go
 * through the HotWordManager singleton, which calls back into the listener methods here. Each
 * callback checks the mode flags, and keyword results must also match the current keyword, before
 * SearchAdapter and the empty view are updated. Typed text fetches suggestions from
 * SearchSuggestApi into a ListView overlay. Scrolling to the end pages more results, and an item
 * decoration spaces rows by adapter view type.
 */
package com.ixneren.reader.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixneren.ads.view.AdvtisementBannerView;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.AnalyticsSupportedActivity;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.widget.SearchBarView;
import com.ixneren.reader.ui.view.widget.SearchInputListener;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends AnalyticsSupportedActivity implements
        View.OnClickListener, HotWordManager.SearchDataListener,
        TitleBarView.OnTitleBarClickListener, SearchInputListener {
    /**
     * Extra keys read back in onCreate. A true EXTRA_JUMP_MORE selects the hot-books mode, and a
     * non-empty EXTRA_KEYWORD selects keyword mode.
     */
    private static final String EXTRA_JUMP_MORE = "jumpMore";
    private static final String EXTRA_KEYWORD = "keyword";  // 关键字搜索

    private TitleBarView titleBar;
    private SearchBarView searchBar;
    private ImageView returnTopView;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    /**
     * Created in onCreate and set to null in onDestroy after release, which is why the callbacks
     * check it before use.
     */
    private SearchAdapter adapter;
    private GridLayoutManager layoutManager;
    private AdvtisementBannerView adBannerView;
    /**
     * Loaded lazily on the first toggle of the return-to-top button and reused after that.
     */
    private Animation showAnimation;
    private Animation hideAnimation;

    /**
     * Current search keyword, null or empty on the recommendation page. doSearch overwrites it
     * with each searched text, and the result callbacks drop any reply whose key differs from it.
     */
    private String keyword;
    private boolean isKeywordSearch;    // 是否进行关键词搜索
    /**
     * True only for the hot-books mode. The scroll listener uses it to page with loadMoreBooks
     * instead of doSearch, and onMoreBooksLoaded ignores replies unless it is set.
     */
    private boolean jumpMore;

    /**
     * Suggestion overlay above the results. It is hidden until suggestListener receives a
     * non-empty list for the text currently in the bar.
     */
    private ListView mindListView;
    private SearchMindAdapter mindAdapter;
    /**
     * Grid column count, set in onCreate to 4 in keyword mode and 5 otherwise. Item types 5, 8 and
     * 9 take one column each and every other type takes the full row; the item decoration also
     * reads it.
     */
    private int spanCount = 5;
    /**
     * Last page index reported by onMoreBooksLoaded. The scroll listener requests page + 1.
     */
    private int page = 1;   // 热搜热书page
    /**
     * Advanced only in onTagResult when a non-empty tag list arrives, so a failed or empty reply
     * leaves the next tag request on the same page.
     */
    private int tagPage = 1;   // 标签搜索page

    /**
     * Base intent for every launch mode. FLAG_ACTIVITY_NEW_TASK allows it to be started from a
     * context that is not an activity.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 关键字搜索
     */
    public static Intent createKeywordIntent(Context context, String keyword) {
        // In keyword mode, onCreate sees the non-empty extra, sets isKeywordSearch and runs page 1
        // of the search 500 ms after creation.
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_KEYWORD, keyword);
        return intent;
    }

    /**
     * 查看所有热搜热书
     */
    public static Intent createMoreIntent(Context context, boolean jumpMore) {
        // Passing false gives an intent that onCreate treats exactly like createIntent.
        Intent intent = createIntent(context);
        intent.putExtra(EXTRA_JUMP_MORE, jumpMore);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard closed on open. On the recommendation page the delayed runnable below
        // focuses the input afterwards.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.act_search_layout);

        // Page event codes are passed through to StatisticsManager as given.
        StatisticsManager.getInstance().logPageEvent("2020", "");

        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setRightText(getResources().getString(R.string.txt_book_search));
        titleBar.setOnTitleBarClickListener(this);

        // The search bar sits inside the title bar. The title bar's right-side text serves as the
        // search button, handled by onRightClick.
        searchBar = new SearchBarView(this, true);
        titleBar.addCustomView(searchBar, false, false);

        // *********** 顶部查看 **********************
        returnTopView = (ImageView) findViewById(R.id.iv_ranking_return_top);
        returnTopView.setOnClickListener(this);
        // ********** 底部广告 ***********************

        adBannerView = (AdvtisementBannerView) findViewById(R.id.ll_adview);
        adBannerView.setPageId(getPageId());
        // ********** 搜索内容 ***********************
        recyclerView = (RecyclerView) findViewById(R.id.search_recycler_view);
        // A touch-down anywhere on the list hides the soft keyboard. Returning false leaves the
        // event to the RecyclerView, so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    NetworkUtil.hideSoftInput(SearchActivity.this, getCurrentFocus());
                }
                return false;
            }
        });

        // The hot-books extra takes precedence over a keyword extra.
        jumpMore = getIntent().getBooleanExtra(EXTRA_JUMP_MORE, false);
        if (jumpMore) {
            // Loads page 1 immediately. The reply arrives in onMoreBooksLoaded, which sets page to
            // the index.
            HotWordManager.getInstance().loadMoreBooks(1);
            searchBar.setSearchText(HotWordManager.getInstance().getDefaultKeyword(), true);
        } else {
            jumpMore = false;
            keyword = getIntent().getStringExtra(EXTRA_KEYWORD);
            // A missing or empty keyword means the recommendation page, which starts loading at
            // once. Keyword mode instead waits for the delayed search below.
            if (TextUtils.isEmpty(keyword)) {
                isKeywordSearch = false;
                HotWordManager.getInstance().loadRecommend();
            } else {
                isKeywordSearch = true;
            }

            // The bar shows the given keyword, or the manager's default keyword when none was
            // given. The second argument is true only on the recommendation page.
            String text = keyword;
            if (TextUtils.isEmpty(text)) {
                text = HotWordManager.getInstance().getDefaultKeyword();
            }
            searchBar.setSearchText(text, !isKeywordSearch);

            // Runs 500 ms after creation. The isFinishing check skips the work if the screen was
            // already closed; keyword mode runs page 1, and the recommendation page only focuses
            // the input.
            titleBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (isKeywordSearch) {
                        doSearch(keyword, 1);
                    } else {
                        searchBar.setInputFocus(true);
                    }
                }
            }, 500);
        }

        // isKeywordSearch is set only in onCreate, so the column count is fixed for the life of
        // the activity. For example, in keyword mode four type-5 items share a row, while a header
        // item spans all four columns.
        spanCount = isKeywordSearch ? 4 : 5;
        layoutManager = new GridLayoutManager(SearchActivity.this, spanCount);
        // If this runs before adapter is assigned, or for any type other than 5, 8 or 9, the item
        // fills the whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (adapter != null) {
                    int type = adapter.getItemViewType(position);
                    switch (type) {
                        case 5:
                        case 8:
                        case 9:
                            return 1;
                    }
                }
                return spanCount;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The decoration reads adapter and spanCount from this activity on every layout and draw
        // pass.
        recyclerView.addItemDecoration(new KeywordItemDecoration(this));
        recyclerView.addOnScrollListener(scrollListener);
        // Routes clicks by item type. In keyword mode, clicks that start a new search run here. On
        // the recommendation page they instead open a new keyword-mode SearchActivity, so this
        // page keeps its recommendations.
        adapter = new SearchAdapter(this, new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object item, SearchAdapter.ClickItemType type) {
                switch (type) {
                    case HISTORY:
                        if (isKeywordSearch) {
                            StatisticsManager.getInstance().logEvent("", "2021", "1-7", item.toString());
                            doSearch(item.toString(), 1);
                        } else {
                            StatisticsManager.getInstance().logEvent("", "2021", "1-7", item.toString());
                            startActivity(createKeywordIntent(SearchActivity.this, item.toString()));
                        }
                        break;
                    case RECOMMEND_KEYWORD:
                        if (item instanceof SearchKeyword) {
                            SearchKeyword keyword = (SearchKeyword) item;
                            if (isKeywordSearch) {
                                StatisticsManager.getInstance().logEvent("5", "2021", "1-3", keyword.getKeyword());
                                doSearch(keyword.getKeyword(), 1);
                            } else {
                                startActivity(createKeywordIntent(SearchActivity.this, keyword.getKeyword()));
                                StatisticsManager.getInstance().logEvent("5", "2021", "1-3", keyword.getKeyword());
                            }
                        }
                        break;
                    // Logs two statistics events with the book id before opening the search book
                    // screen.
                    case RESULT_BOOK: {
                        if (item instanceof SearchBookItem) {
                            SearchBookItem book = (SearchBookItem) item;
                            StatisticsManager.getInstance().logEvent(book.getBookId(), "2021", "1-2", book.getTrackInfo());
                            StatisticsManager.getInstance().logEvent(book.getBookId(), "2201", "", "2021&1-2");
                            ActivityNavigator.openSearchBook(SearchActivity.this, book);
                        }
                        break;
                    }
                    // Recommended books arrive either as BookDetail or as SearchBookItem, and only
                    // the BookDetail branch logs events.
                    case RECOMMEND_BOOK:
                        if (item instanceof BookDetail) {
                            BookDetail book = (BookDetail) item;
                            StatisticsManager.getInstance().logEvent(book.getBookId(), "2021", "1-4", book.getSourceType() + "");
                            StatisticsManager.getInstance().logEvent(book.getBookId(), "2201", "", "2021&1-4");
                            ActivityNavigator.openBookDetail(SearchActivity.this, book);
                        } else if (item instanceof SearchBookItem) {
                            ActivityNavigator.openSearchBook(SearchActivity.this, (SearchBookItem) item);
                        }
                        break;
                    // Opens the book by target id. The keyword is added to history only when it is
                    // non-empty.
                    case RECOMMEND_KEYWORD_BOOK:
                        if (item instanceof SearchKeyword) {
                            SearchKeyword keyword = (SearchKeyword) item;
                            StatisticsManager.getInstance().logEvent(keyword.getTargetId(), "2201", "", "2021&1-3");
                            ActivityNavigator.openBook(SearchActivity.this, keyword.getTargetId());
                            if (!TextUtils.isEmpty(keyword.getKeyword())) {
                                HotWordManager.getInstance().saveHistory(keyword.getKeyword());
                            }
                            StatisticsManager.getInstance().logEvent("1", "2021", "1-3", keyword.getKeyword());
                        }
                        break;
                    // Author, classify and board keywords each save history and then open, through
                    // openUrl, a web page that UrlManager builds from the target id.
                    case RECOMMEND_AUTHOR:
                        if (item instanceof SearchKeyword) {
                            SearchKeyword author = (SearchKeyword) item;
                            HotWordManager.getInstance().saveHistory(author.getKeyword());
                            openUrl(UrlManager.getAuthorIndexUrl(author.getTargetId()));
                            StatisticsManager.getInstance().logEvent("2", "2021", "1-3", author.getKeyword());
                        }
                        break;
                    case RECOMMEND_CLASSIFY:
                        if (item instanceof SearchKeyword) {
                            SearchKeyword classify = (SearchKeyword) item;
                            HotWordManager.getInstance().saveHistory(classify.getKeyword());
                            openUrl(UrlManager.getCategoryUrl(classify.getTargetId()));
                            StatisticsManager.getInstance().logEvent("4", "2021", "1-3", classify.getKeyword());
                        }
                        break;
                    case RECOMMEND_BOARD:
                        if (item instanceof SearchKeyword) {
                            SearchKeyword board = (SearchKeyword) item;
                            HotWordManager.getInstance().saveHistory(board.getKeyword());
                            openUrl(UrlManager.getBoardUrl(board.getTargetId()));
                            StatisticsManager.getInstance().logEvent("3", "2021", "1-3", board.getKeyword());
                        }
                        break;
                    // Opens a second instance of this screen in hot-books mode.
                    case RECOMMEND_MORE:
                        StatisticsManager.getInstance().logPageEvent("2021", "1-5");
                        startActivity(createMoreIntent(SearchActivity.this, true));
                        break;
                    // Label and no-result recommendation clicks log against the adapter's current
                    // keyword while adapter is still set, then open the book by id.
                    case RESULT_LABELS:
                        if (item instanceof SearchTagInfo.ListBean) {
                            SearchTagInfo.ListBean bean = (SearchTagInfo.ListBean) item;
                            if (adapter != null) {
                                String keyword = adapter.getKeyword();
                                StatisticsManager.getInstance().logEvent(bean.getBookId(), "5008", "1-2", keyword);
                            }
                            ActivityNavigator.openBook(SearchActivity.this, bean.getBookId());
                        }
                        break;
                    case NO_RESULT_NO_RECOMMEND:
                        if (item instanceof SearchNoResultRecommendInfo.ResultsBean) {
                            SearchNoResultRecommendInfo.ResultsBean bean = (SearchNoResultRecommendInfo.ResultsBean) item;
                            if (adapter != null) {
                                String keyword = adapter.getKeyword();
                                StatisticsManager.getInstance().logEvent(bean.getBookId(), "5008", "1-1", keyword);
                            }

                            ActivityNavigator.openBook(SearchActivity.this, bean.getBookId());
                        }
                        break;
                    // The item is cast to String and passed to searchTag, which requests the
                    // shared tagPage.
                    case TAG_CHANGE: {
                        if (adapter != null) {
                            StatisticsManager.getInstance().logEvent("", "5008", "1-3", (String) item);
                        }
                        searchTag((String) item);
                        break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // ********** 空状态 ***********************
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        // Retry for the two network empty states: reloads recommendations, or repeats page 1 of
        // the current keyword. Other empty types do nothing.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                switch (type) {
                    case NO_NET:
                    case NET_ERR: {
                        if (!isKeywordSearch) {
                            HotWordManager.getInstance().loadRecommend();
                        } else {
                            doSearch(keyword, 1);
                        }
                        break;
                    }
                }
            }
        });
        // **********************************************
        HotWordManager.getInstance().addListener(this);
        // Typed text and keyboard submits come back through onInputChanged and onInputSubmit. The
        // HotWordManager registration just above is undone in onPause when finishing, otherwise in
        // onDestroy.
        searchBar.setInputListener(this);

        /* 联想词处理 */
        mindListView = (ListView) findViewById(R.id.search_mind_view);
        // Starts hidden. suggestListener shows it only for a non-empty reply matching the current
        // input.
        mindListView.setVisibility(View.GONE);
        mindListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> listView, View itemView, int position, long id) {
                // The three typed suggestions save history and open a book, author page or
                // category page by target id. Any other type is searched as a plain keyword, here
                // or in a new keyword-mode screen. The list hides after every pick.
                SearchMindItem item = mindAdapter.getItem(position);
                switch (item.getType()) {
                    case 1:  // 书籍
                        HotWordManager.getInstance().saveHistory(item.getKeyword());
                        StatisticsManager.getInstance().logEvent(item.getTargetId(), "2201", "", "2021");
                        ActivityNavigator.openBook(SearchActivity.this, item.getTargetId());
                        break;
                    case 2:  // 作者
                        HotWordManager.getInstance().saveHistory(item.getKeyword());
                        openUrl(UrlManager.getAuthorIndexUrl(item.getTargetId()));
                        break;
                    case 3:  // 类别
                        HotWordManager.getInstance().saveHistory(item.getKeyword());
                        openUrl(UrlManager.getCategoryUrl(item.getTargetId()));
                        break;
                    default:
                        if (isKeywordSearch) {
                            doSearch(item.getKeyword(), 1);
                        } else {
                            startActivity(createKeywordIntent(SearchActivity.this, item.getKeyword()));
                        }
                        break;
                }
                mindListView.setVisibility(View.GONE);
            }
        });
        mindAdapter = new SearchMindAdapter(this);
        mindListView.setAdapter(mindAdapter);
    }

    @Override
    public void onBackPressed() {
        // A first back press only closes an open suggestion list; a second press leaves the
        // screen.
        if (mindListView.getVisibility() == View.VISIBLE) {
            mindListView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the given address in StartNewWebActivity under the "url" extra.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(this, StartNewWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    @Override
    public void onSuggestClick(String suggest) {
        if (!isKeywordSearch) {
            searchBar.setSearchText(suggest, true);
        }
    }

    @Override
    public String getPageId() {
        return "SearchActivity";
    }

    /**
     * 关键字查询
     */
    private void doSearch(String text, int page) {
        // Page 1 logs the search and shows a loading dialog. Later pages come from the scroll
        // listener, which has already set the footer to loading. Replies arrive in onBookResult or
        // onBookWithTagResult.
        if (page == 1) {
            StatisticsManager.getInstance().logEvent("", "2021", "1-1", text);
        }
        if (NetworkUtil.isOnline()) {
            if (page == 1) {
                showLoading(getString(R.string.txt_searching));
            }
            // keyword is updated before the request, so the callbacks' match check accepts this
            // reply and drops replies for earlier keywords.
            keyword = text;
            searchBar.setSearchText(keyword, false);
            HotWordManager.getInstance().search(page, keyword);
        } else {
            // When offline with an empty list, the no-network empty view is shown, and its retry
            // reruns page 1. When content is already shown, only a toast appears and the list is
            // kept.
            if (adapter != null && adapter.getItemCount() <= 0) {
                emptyView.show(EmptyView.EmptyViewType.NO_NET);
            } else {
                ToastUtils.showResourceShort(R.string.txt_network_exception);
            }
        }
    }

    private void searchTag(String tag) {
        // Offline tag clicks are ignored without any message.
        if (NetworkUtil.isOnline()) {
            HotWordManager.getInstance().searchTag(tag, tagPage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ad banner playback and the adapter's ad reporting follow the activity's resume and
        // pause.
        if (adBannerView != null) {
            adBannerView.resumeAd();
        }
        if (adapter != null) {
            adapter.resumeAdReport();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adBannerView != null) {
            adBannerView.pauseAd();
        }
        if (adapter != null) {
            adapter.pauseAdReport();
        }
        // Full cleanup runs only when finishing, and here rather than in onDestroy. That way the scroll
        // listener, which reads adapter directly, is removed and HotWordManager callbacks stop
        // before adapter is released and nulled.
        if (isFinishing()) {
            HotWordManager.getInstance().removeListener(this);
            HotWordManager.getInstance().cancelRequests();
            HotWordManager.getInstance().clear();
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If the activity is destroyed without finishing, onPause skipped unregistering, so it
        // happens here. The clear and scroll-listener removal run only on the finishing path. The
        // adapter is released in both cases.
        if (!isFinishing()) {
            HotWordManager.getInstance().removeListener(this);
            HotWordManager.getInstance().cancelRequests();
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
    }

    @Override
    public void onRecommendLoaded(boolean success, List<SearchKeyword> keywords,
                                  List<BookDetail> books) {
        // Handled only while keyword is empty. Once doSearch has set a keyword, recommendation
        // replies are ignored.
        if (TextUtils.isEmpty(keyword)) {
            if (adapter != null) {
                // On success the adapter takes the new lists, and NO_DATA shows only when nothing
                // resulted.
                if (success) {
                    adapter.setKeyword(keyword);
                    adapter.updateSearchResults(keywords, books);
                    if (adapter.getItemCount() <= 0) {
                        emptyView.show(EmptyView.EmptyViewType.NO_DATA);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                } else {
                    // On failure, the lists are cleared and NET_ERR is shown only when nothing is
                    // displayed yet. Existing content stays, with no error view.
                    if (adapter.getItemCount() == 0) {
                        adapter.updateSearchResults((List<SearchKeyword>) null,
                                (List<BookDetail>) null);
                        emptyView.show(EmptyView.EmptyViewType.NET_ERR);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void onBookResult(boolean success, String key, int total, int pages,
                             int page, List<SearchBookItem> books) {
        // A reply is used only in keyword mode and only when its key equals the current keyword. A
        // slower reply for an earlier search therefore cannot overwrite newer results.
        if (isKeywordSearch && !TextUtils.isEmpty(keyword) && keyword.equals(key)) {
            if (adapter != null) {
                dismissLoading();
                if (success) {
                    // Page 1 replaces the list and scrolls to the top; later pages append. page <
                    // pages tells the adapter that more remain: page 2 of 5 passes true, page 5 of
                    // 5 passes false.
                    if (total > 0) {
                        if (page == 1) {
                            adapter.showBookResults(key, books, page < pages, total);
                            layoutManager.scrollToPosition(0);
                        } else {
                            adapter.appendResults(key, page, books, page < pages);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        // A zero total swaps in HotWordManager's recommendation data on page 1.
                        // The footer becomes 2 once the last page is reached, else 3: with page 1
                        // and pages 0, 1 >= 0 gives 2.
                        if (page == 1) { // 书籍搜索无结果，显示 推荐
                            adapter.showRecommend(key, HotWordManager.getInstance().getRecommendData());
                        }
                        adapter.setFooterState(page >= pages ? 2 : 3);
                    }
                } else {
                    // A failed page 1 also falls back to recommendations, with footer 0. A failed
                    // later page sets footer 3.
                    if (page == 1) { // 书籍搜索无结果，显示 推荐
                        adapter.showRecommend(key, HotWordManager.getInstance().getRecommendData());
                    }
                    adapter.setFooterState(page > 1 ? 3 : 0);
                }

                // The empty view covers the list only when nothing is shown: NO_DATA on success,
                // NET_ERR on failure.
                if (adapter.getItemCount() <= 0) {
                    emptyView.show(success ? EmptyView.EmptyViewType.NO_DATA : EmptyView.EmptyViewType.NET_ERR);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onBookWithTagResult(boolean success, String key, int total, int pages, int page, List<SearchBookItem> books, SearchTagInfo tagInfo, SearchNoResultRecommendInfo searchNoResultRecommendInfo){
        // Follows the same flow as onBookResult. Page 1 hits also carry tag info and no-result
        // recommendations into showSearchResult, and page events are logged for both hit and
        // no-hit outcomes.
        if (isKeywordSearch && !TextUtils.isEmpty(keyword) && keyword.equals(key)) {
            if (adapter != null) {
                dismissLoading();
                if (success) {
                    if (total > 0) {
                        StatisticsManager.getInstance().logPageEvent("5005", "1-1");
                        if (page == 1) {
                            adapter.showSearchResult(key, books, tagInfo,searchNoResultRecommendInfo, page < pages, total);
                            layoutManager.scrollToPosition(0);
                        } else {
                            adapter.appendResults(key, page, books, page < pages);
                        }
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        StatisticsManager.getInstance().logPageEvent("5004", "1-1");
                        if (page == 1) { // 书籍搜索无结果，显示 推荐
                            adapter.showRecommend(key, HotWordManager.getInstance().getRecommendData());
                        }
                        adapter.setFooterState(page >= pages ? 2 : 3);
                    }
                } else {
                    if (page == 1) { // 书籍搜索无结果，显示 推荐
                        adapter.showRecommend(key, HotWordManager.getInstance().getRecommendData());
                    }
                    // Gives the same footer choice as onBookResult, with the condition written the
                    // other way round.
                    adapter.setFooterState(page <= 1 ? 0 : 3);
                }

                if (adapter.getItemCount() <= 0) {
                    emptyView.show(success ? EmptyView.EmptyViewType.NO_DATA : EmptyView.EmptyViewType.NET_ERR);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onTagResult(boolean success, String key, int total, int pages, int page, SearchTagInfo tagInfo) {
        // Ignored outside keyword mode, after the adapter is released, or with null tag info or an
        // empty list. Only a non-empty list advances tagPage and replaces the adapter's tags.
        if (isKeywordSearch && adapter != null) {
            if (tagInfo != null) {
                if (tagInfo.getList() == null || tagInfo.getList().isEmpty()) {
                    return;
                }
                Logger.log("tag", tagInfo.getShowTags());
                tagPage++;
                adapter.updateTags(tagInfo);
            }
        }
    }

    @Override
    public void onKeywordsLoaded(List<SearchKeyword> keywords) {
        // Keyword and history refreshes apply only outside keyword mode and while the adapter
        // exists.
        if (!isKeywordSearch && adapter != null) {
            adapter.updateKeywords(keywords);
        }
    }

    @Override
    public void showEmptyKeywords() {
        if (!isKeywordSearch && adapter != null) {
            adapter.refreshHistory();
        }
    }

    @Override
    public void onMoreBooksLoaded(boolean success, List<SearchBookItem> books,
                                  int index) {
        // page takes the index even when the reply is ignored below, so the scroll listener's next
        // request builds on it.
        page = index;
        // Index 1 replaces the list and higher indexes append, with footer 0 afterwards. An empty
        // or failed load sets footer 2.
        if (jumpMore && adapter != null) {
            dismissLoading();
            if (success) {
                if (books != null && !books.isEmpty()) {
                    if (index == 1) {
                        adapter.showAllResults(books);
                    } else {
                        if (index > 1) {
                            adapter.appendBooks(books, true);
                        }
                    }
                    adapter.setFooterState(0);
                } else {
                    adapter.setFooterState(2);
                }
            } else {
                adapter.setFooterState(2);
            }
        }
    }

    @Override
    public void onLeftClick() {
        // Hides the keyboard, then follows onBackPressed, so an open suggestion list closes before
        // the screen does.
        NetworkUtil.hideSoftInput(SearchActivity.this, getCurrentFocus());
        onBackPressed();
    }

    @Override
    public void onRightClick(int type) {
        // Only type 0 is handled. The bar text is trimmed, and an empty result shows a prompt
        // toast. Otherwise suggestions are cleared and hidden and the search runs here, or in a
        // new keyword-mode screen.
        switch (type) {
            case 0: { // 查询
                String text = searchBar.getText();
                if (text != null) {
                    text = text.trim();
                }
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.showResourceShort(R.string.txt_pls_input_search_keyword);
                } else {
                    mindAdapter.setItems(null);
                    mindListView.setVisibility(View.GONE);
                    NetworkUtil.hideSoftInput(SearchActivity.this,
                            getCurrentFocus());
                    if (isKeywordSearch) {
                        doSearch(text, 1);
                    } else {
                        startActivity(createKeywordIntent(
                                SearchActivity.this, text));
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onEditorNoop() {

    }

    @Override
    public void onInputChanged(String text) {
        // Empty input clears and hides suggestions. Any other text sends a request whose replies
        // can arrive out of order; suggestListener filters them.
        if (TextUtils.isEmpty(text)) {
            mindAdapter.setItems(null);
            mindListView.setVisibility(View.GONE);
        } else {
            SearchSuggestApi.requestSuggestions(text, suggestListener);
        }
    }

    @Override
    public void onInputSubmit(String text) {
        // A keyboard submit behaves like tapping the title bar's search text.
        onRightClick(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_ranking_return_top:
                // Scrolls smoothly back to the first item.
                recyclerView.smoothScrollToPosition(0);
                break;
        }
    }

    /* 搜索提示 */
    private SearchSuggestApi.SuggestListener suggestListener = new SearchSuggestApi.SuggestListener() {

        @Override
        public void onSuggestResult(String key, List<SearchMindItem> result) {
            // A reply is shown only while the screen is open, only when its key is not the keyword
            // just searched, and only when the key still equals the bar text. An answer for older
            // input therefore never replaces newer suggestions.
            if (!isFinishing()) {
                if (!key.equals(keyword)) {
                    String text = searchBar.getText();
                    if (text.equals(key)) {
                        // The adapter always receives the result; the list becomes visible only
                        // when the result is non-empty.
                        mindAdapter.showResults(result, key);
                        if(result!=null&&!result.isEmpty()){
                            mindListView.setVisibility(View.VISIBLE);
                        }else{
                            mindListView.setVisibility(View.GONE);
                        }

                    }
                }
            }
        }

    };

    /**
     * Drives paging at the end of the list and toggles the return-to-top button.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Refreshed on every onScrolled call and read when scrolling stops.
        private int lastCompletelyVisible = 0;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // When scrolling stops with the last item fully visible and the adapter can load more,
            // the footer shows loading and the next page is requested. Hot-books mode asks for
            // page + 1; otherwise doSearch reruns the adapter's keyword at its page + 1.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (lastCompletelyVisible == adapter.getItemCount() - 1) {
                    if (adapter.canLoadMore()) {
                        if (jumpMore) {
                            adapter.setFooterLoading();
                            HotWordManager.getInstance().loadMoreBooks(page + 1);
                        } else {
                            adapter.setFooterLoading();
                            doSearch(adapter.getKeyword(), adapter.getPage() + 1);
                        }
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // divider is the count of visible items minus one. With positions 20 to 29 visible,
            // divider is 9 and 29 - 9 = 20 > 9, so the button shows; with 0 to 9 visible, 9 - 9 =
            // 0 is not > 9, so it hides.
            lastCompletelyVisible = layoutManager
                    .findLastCompletelyVisibleItemPosition();
            int divider = layoutManager.findLastVisibleItemPosition()
                    - layoutManager.findFirstVisibleItemPosition();
            // The recommendation page never shows the return-to-top button.
            if (jumpMore || isKeywordSearch) {
                if (lastCompletelyVisible - divider > divider) {
                    // Acts only when visibility actually changes, so repeated scroll events do not
                    // restart the animation.
                    if (returnTopView.getVisibility() == View.GONE) {
                        if (showAnimation == null) {
                            showAnimation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.anim_return_top_show);
                        }
                        returnTopView.clearAnimation();
                        returnTopView.setVisibility(View.VISIBLE);
                        returnTopView.startAnimation(showAnimation);
                    }
                } else {
                    if (returnTopView.getVisibility() == View.VISIBLE) {
                        returnTopView.clearAnimation();
                        returnTopView.setVisibility(View.GONE);
                        if (hideAnimation == null) {
                            hideAnimation = AnimationUtils.loadAnimation(SearchActivity.this, R.anim.anim_return_top_hide);
                        }
                        returnTopView.startAnimation(hideAnimation);
                    }
                }
            }
        }
    };

    /**
     * Adds spacing and draws separator lines chosen by adapter view type, reading adapter and
     * spanCount from the enclosing activity.
     */
    class KeywordItemDecoration extends RecyclerView.ItemDecoration {
        Context context;
        int firstLeftOffset;    // 第一个推荐关键字左padding
        int lastRightOffset;  // 最后一个推荐关键字右padding
        int rowTop;       // 推荐关键字top
        int leftOffset;
        int rightOffset;
        int columnGap;
        int rowGap;
        int bottomOffset;
        int dividerHeight;
        Paint paint;

        /**
         * Reads every size once from dimension resources. columnGap, rowTop and rowGap share the
         * same dimension.
         */
        public KeywordItemDecoration(Context context) {
            this.context = context;
            firstLeftOffset = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_first_left);
            columnGap = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_top);
            lastRightOffset = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_last_right);
            rowTop = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_top);
            leftOffset = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_left);
            rightOffset = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_right);
            rowGap = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_top);
            bottomOffset = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_bottom);
            dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
            paint = new Paint();
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Type 5 gets rowGap above and bottomOffset below. Types 8 and 9 get rowGap below,
            // plus columnGap on the left except at position 0. Type 1 gets rowGap above unless it
            // comes first or follows a type 7 item. Other types get no offset.
            int position = parent.getChildAdapterPosition(view);
            int type = adapter.getItemViewType(position);
            switch (type) {
                case 5:
                    outRect.top = rowGap;
                    outRect.bottom = bottomOffset;
                    break;
                case 8:
                case 9:
                    if (position != 0) {
                        --position; // 第一个不处理
                        if (position % spanCount == 0) {
                            outRect.left = columnGap;
                        } else {
                            outRect.left = columnGap;
                        }
                    }
                    outRect.top = 0;
                    outRect.bottom = rowGap;
                    break;

                case 1:
                    if (position != 0) {
                        if (7 == adapter.getItemViewType(position - 1)) {
                            outRect.top = 0;
                        } else {
                            outRect.top = rowGap;
                        }
                    } else {
                        outRect.top = 0;
                    }
                    outRect.bottom = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                    break;

                default:
                    outRect.top = 0;
                    outRect.bottom = 0;
                    outRect.right = 0;
                    outRect.left = 0;
                    break;
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Each type 3 child gets a line along its bottom: 20 pixels in gray_main at position
            // 0, otherwise 1 pixel in gray_e3. A type 8 or 9 child at position spanCount gets the
            // 20-pixel gray_main line.
            final int child = parent.getChildCount();
            // Every line runs from x 0 to the parent width plus twice lastRightOffset.
            int right = parent.getWidth() + lastRightOffset * 2;
            int cur;
            for (int i = 0; i < child; i++) {
                View view = parent.getChildAt(i);
                cur = parent.getChildAdapterPosition(view);
                RecyclerView.LayoutParams params;
                float top;
                if (adapter.getItemViewType(cur) == 3) {
                    params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    if (cur == 0) {
                        paint.setStrokeWidth(20);
                        paint.setColor(context.getResources().getColor(R.color.gray_main));
                        top = view.getBottom() + params.topMargin;
                        c.drawLine(0, top, right, view.getBottom() + params.topMargin, paint);
                    } else {
                        paint.setStrokeWidth(1);
                        paint.setColor(context.getResources().getColor(R.color.gray_e3));
                        top = view.getBottom() + params.topMargin;
                        c.drawLine(0, top, right, view.getBottom() + params.topMargin + 1, paint);
                    }
                }
                if (adapter.getItemViewType(cur) == 8
                        || adapter.getItemViewType(cur) == 9) {
                    params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    if (cur == spanCount) {
                        paint.setStrokeWidth(20);
                        paint.setColor(context.getResources().getColor(R.color.gray_main));
                        top = view.getBottom() + params.topMargin;
                        c.drawLine(0, top, right, view.getBottom() + params.topMargin, paint);
                    }
                }
            }
        }
    }
}
