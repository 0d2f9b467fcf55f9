/*
 * Feeds the search screen's RecyclerView from one mixed list of plain objects: hot-word and
 * history sections, keyword result pages with a load-more footer, tag and no-result recommendation
 * blocks, ranking tiles, and a title row that can carry an advert. The update/show methods clear
 * and rebuild the list, while the append methods swap the trailing footer for the new page.
 * getItemViewType maps each object's class to a view type, and onBindViewHolder hands the object
 * to the inner holder built for that type. Clicks leave through OnItemClickListener tagged with a
 * ClickItemType. Advert events arrive over EventBus once a book list has been shown, and release()
 * unregisters it and drops the handler's pending posts.
 */
package com.ixneren.reader.search;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdActionRouter;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.index.BoardLayouts;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.RatingUtils;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.BookCoverRenderer;
import com.ixneren.reader.util.ChineseNumberUtils;
import de.greenrobot.event.EventBus;
import com.ixneren.readerapi.content.BookOpener;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no model objects of its own beyond the items list; every row is identified purely by the
 * Java class of the object at its position, so adding a new row kind means adding a class check in
 * both getItemViewType and onBindViewHolder plus a holder branch in onCreateViewHolder.
 */
public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_HOT_WORDS = 2;
    public static final int TYPE_RESULT = 3;
    /**
     * The _ALT names are aliases with the same values as the plain ones, so onCreateViewHolder,
     * which compares against the aliases, and getItemViewType, which returns the plain names, stay
     * consistent; the later types chain upward from here (load more 4, ranking 5, no-result 6,
     * history 7, recommend 8, tag recommend 9).
     */
    public static final int TYPE_TITLE_ALT = TYPE_TITLE;
    public static final int TYPE_HOT_WORDS_ALT = TYPE_HOT_WORDS;
    public static final int TYPE_RESULT_ALT = TYPE_RESULT;
    public static final int TYPE_LOAD_MORE = TYPE_RESULT_ALT + 1;
    public static final int TYPE_RANKING = TYPE_LOAD_MORE + 1;
    public static final int TYPE_NO_RESULT = TYPE_RANKING + 1;
    public static final int TYPE_HISTORY = TYPE_RANKING + 2;
    public static final int TYPE_RECOMMEND = TYPE_RANKING + 3;
    public static final int TYPE_TAG_RECOMMEND = TYPE_RANKING + 4;
    /**
     * Advert events and scheduled reports are acted on only when their advert id equals this
     * constant; other ids are ignored by scheduleAdReport and onEventMainThread.
     */
    private final static String AD_ADV_ID = "GG-66";
    /**
     * Rechecks the network and the pause flag at run time rather than at post time, because a
     * delayed post (100 ms or 2000 ms) can fire after pauseAdReport has been called; adShowId is
     * whatever the last accepted advert event stored, or -1 before any.
     */
    private Runnable reportAdRunnable = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isOnline() && !adPaused) {
                AdvertManager.showOrRequestAdvert(AD_ADV_ID, adShowId);
            }
        }
    };
    /**
     * Only completion is handled: the loaded bitmap is restyled through BookCoverRenderer and
     * placed into whichever ImageView currently carries the image URL as its tag, so a row
     * recycled to another book while the load was running is left alone.
     */
    private ImageLoadingListener imageListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            // recyclerParent is set in the first onCreateViewHolder call and cleared by release(),
            // so loads finishing before any holder exists or after release are dropped here.
            if (recyclerParent != null && !TextUtils.isEmpty(s) && bitmap != null && !bitmap.isRecycled()) {
                Bitmap modifiedBm = BookCoverRenderer.buildCover(s, bitmap);
                // Holders set their cover view's tag to the same string that was passed to
                // displayImage, which is what makes this lookup by tag find the right view.
                View loadedView = recyclerParent.findViewWithTag(s);
                if (loadedView != null && loadedView instanceof ImageView) {
                    ((ImageView) loadedView).setImageBitmap(modifiedBm);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    };
    /**
     * Set by pauseAdReport and cleared by resumeAdReport; while true, incoming advert events and
     * scheduled report runs do nothing.
     */
    private boolean adPaused = false;
    private Context context;
    private OnItemClickListener clickListener;
    private List<Object> items;
    private LayoutInflater inflater;
    /**
     * Last accepted advert for the title row; null means the books title shows the plain "more"
     * action instead of the advert.
     */
    private AdvertData advertData;
    /**
     * Created once and reused across updateSearchResults calls so that items.indexOf(adTitleItem)
     * in onEventMainThread can find the row the advert belongs to.
     */
    private TitleItem adTitleItem;
    private int adShowId = -1;
    private String keyword;
    /**
     * Page number of the last loaded result page: reset to 1 by every rebuild method and
     * overwritten by appendResults, then read back by callers through getPage.
     */
    private int page;
    /**
     * Passed to the history layout on every bind; the clear-history action resets it to false.
     */
    private boolean historyFlag;
    private HistoryItem historyItem;
    private HotWordsItem hotWordsItem;
    /**
     * Cover size shared by the tag and no-result recommendation holders, computed once in the
     * constructor from the screen width.
     */
    private int coverHeight;
    private int coverWidth;
    /**
     * Total hit count from the last search; only the first result row of a run shows it, capped at
     * "999+".
     */
    private int totalCount;
    /**
     * Hot-word list drawn by the hot-words row; it holds the caller's list object itself, which
     * release() clears.
     */
    private List<SearchKeyword> keywords;
    /**
     * Created lazily on the main looper the first time books are shown, so scheduleAdReport does
     * nothing before then and after release() sets it back to null.
     */
    private Handler handler;
    /**
     * First parent handed to onCreateViewHolder, searched by the image listener to find a cover
     * view by its URL tag.
     */
    private ViewGroup recyclerParent;

    /**
     * When true, no result row shows the count line and action buttons, even the first of a run.
     */
    private boolean hasTags;

    /**
     * Tag string sent with TAG_CHANGE clicks from the label title's change action; set from
     * showSearchResult and updateTags, and the click is ignored while it is empty.
     */
    private String tags;

    /**
     * Starts with an empty list, page 1 and the shared history and hot-words marker objects; the
     * marker objects are reused so indexOf and contains can locate their rows later.
     */
    public SearchAdapter(Context context, OnItemClickListener itemClickListener) {
        this.context = context;
        this.clickListener = itemClickListener;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        page = 1;
        historyFlag = false;
        historyItem = new HistoryItem();
        hotWordsItem = new HotWordsItem();
        // Cover width is a fifth-ish of the screen and height keeps a 1.4 ratio; on a 1080 px wide
        // screen this gives (int) 219.24 = 219 and (int) 306.6 = 306.
        coverWidth = (int) (NetworkUtil.getScreenSize().first * 0.203F);
        coverHeight = (int) (coverWidth * 1.4);
    }

    /**
     * Keeps at most one pending report: any queued run is removed before the new post, so a burst
     * of calls ends with a single report after the last delay; a negative delay posts without
     * delay, and nothing is posted while offline, before the handler exists, or for another advert
     * id.
     */
    private void scheduleAdReport(String advId, long delay) {
        if (NetworkUtil.isOnline() && handler != null && AD_ADV_ID.equals(advId)) {
            handler.removeCallbacks(reportAdRunnable);
            if (delay >= 0) {
                handler.postDelayed(reportAdRunnable, delay);
            } else {
                handler.post(reportAdRunnable);
            }
        }
    }

    /**
     * Receives advert events through EventBus on the main thread, by the library's method-name
     * convention, after updateSearchResults has registered the adapter.
     */
    public void onEventMainThread(AdvertData data) {
        if (context != null && !adPaused && data != null && AD_ADV_ID.equals(data.getAdvId())) {
            // Only a visible advert of type 2 is shown; any other event for this id clears
            // advertData so the title row falls back to its plain action.
            if (data.isVisiable() && data.getAdType() == 2) {
                adShowId = data.getId();
                advertData = data;
                // The show report is sent only when the advert title row is actually in the list;
                // if the list currently holds another screen, the advert is still stored for a
                // later bind but not reported.
                int adIndex = items.indexOf(adTitleItem);
                if (adIndex >= 0) {
                    notifyItemChanged(adIndex);
                    AdReportUtils.reportAdShow(null, data.getAdvId(), data);
                }
            } else {
                advertData = null;
                int adIndex = items.indexOf(adTitleItem);
                if (adIndex >= 0) {
                    notifyItemChanged(adIndex);
                }
            }
        }
    }

    /**
     * Sets the string used to highlight matches in book titles; it is also overwritten by the show
     * and append methods.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Builds the pre-search screen: hot words under their title, up to 10 ranking books under the
     * advert-capable title, then search history under its title if any exists.
     */
    public void updateSearchResults(List<SearchKeyword> keywords, List<BookDetail> books) {
        // Clearing the keyword turns off title highlighting for rows bound from this screen.
        keyword = null;
        page = 1;
        items.clear();
        this.keywords = keywords;
        if (keywords != null && !keywords.isEmpty()) {
            items.add(new TitleItem(TitleType.KEYWORDS, context.getString(R.string.txt_search_title_keyword)));
            items.add(hotWordsItem);
        }
        if ((books != null && !books.isEmpty())) {
            // Registration happens only when books are shown, and the check keeps a second
            // updateSearchResults call from registering twice.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (adTitleItem == null) {
                adTitleItem = new TitleItem(TitleType.BOOKS_AD, context.getString(R.string.txt_search_title_all));
            }
            items.add(adTitleItem);
            // Caps the ranking block at 10 books; for 25 books only indices 0 to 9 are added, and
            // subList is a view of the caller's list.
            if (books.size() >= 10) {
                items.addAll(books.subList(0, 10));
            } else {
                items.addAll(books);
            }
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            // Asks for the advert 100 ms after the rows are rebuilt, through the same
            // single-pending-post rule as every other report.
            scheduleAdReport(AD_ADV_ID, 100);
        }

        // History presence is read from HotWordManager at build time; refreshHistory keeps this
        // section in step when the history changes later.
        if (!HotWordManager.getInstance().getSearchHistory().isEmpty()) {
            items.add(new TitleItem(TitleType.HISTORY, context.getString(R.string.txt_search_history)));
            items.add(historyItem);
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the hot-word list only when both the new and current lists are non-empty and the
     * hot-words row is in the list, then rebinds just that row; otherwise the call is ignored.
     */
    public void updateKeywords(List<SearchKeyword> keywords) {
        if (keywords != null && !keywords.isEmpty() && this.keywords != null && !this.keywords.isEmpty()) {
            if (items.contains(hotWordsItem)) {
                int index = items.indexOf(hotWordsItem);
                this.keywords = keywords;
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Only sets the flag; a report already posted still runs but its runnable checks the flag and
     * skips.
     */
    public void pauseAdReport() {
        adPaused = true;
    }

    /**
     * Does nothing unless the adapter was paused, so repeated resumes do not trigger extra
     * reports; the report is skipped if no books title has ever been created.
     */
    public void resumeAdReport() {
        if (adPaused) {
            adPaused = false;
            if (adTitleItem != null) {
                // The report is posted at once on resume.
                scheduleAdReport(AD_ADV_ID, 0);
            }
        }
    }

    /**
     * Keeps the history section in step with HotWordManager: when the history is empty the history
     * row and the title above it are removed, otherwise the section is appended at the end if
     * missing.
     */
    public void refreshHistory() {
        if (HotWordManager.getInstance().getSearchHistory().isEmpty()) {
            if (items.contains(historyItem)) {
                int index = items.indexOf(historyItem);
                // Removing the history row first keeps index - 1 pointing at its title, which
                // updateSearchResults and the else branch below always add directly before it.
                items.remove(index);
                // At index 0 there is no title above to remove.
                if (index != 0) {
                    items.remove(index - 1);
                }
                notifyDataSetChanged();
            }
        } else {
            // When history exists and the section is already present nothing is added, but the
            // whole list is still redrawn so the history layout rebinds with the new entries.
            if (items.indexOf(historyItem) < 0) {
                items.add(new TitleItem(TitleType.HISTORY, context.getString(R.string.txt_search_history)));
                items.add(historyItem);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Shows a plain result page without tag or recommendation sections, clearing hasTags so the
     * first result row gets the count line.
     */
    public void showBookResults(String keyword, List<SearchBookItem> results, boolean hasNext, int total) {
        items.clear();
        hasTags = false;
        this.keyword = keyword;
        page = 1;
        if (results != null && !results.isEmpty()) {
            items.addAll(results);

            if (hasNext) {
                // The footer starts in state 0, which keeps it hidden and lets canLoadMore return
                // true.
                items.add(new LoadMoreItem(0));
            }
        }
        this.totalCount = total;
        notifyDataSetChanged();
    }

    /**
     * Builds a full search page in order: up to 4 tag books under a label title, up to 4
     * recommended books under a recommendation title, then the result rows with an optional
     * footer; each block is skipped when its list is null or empty.
     */
    public void showSearchResult(String keyword, List<SearchBookItem> results, SearchTagInfo searchTagInfo,
                                 SearchNoResultRecommendInfo noResultRecommendInfo, boolean hasNext, int total) {
        items.clear();
        hasTags = false;
        this.keyword = keyword;
        page = 1;

        // The tags field is updated only when the tag block is shown, so the change action keeps
        // the previous tags when this search has none.
        if (searchTagInfo != null && searchTagInfo.getList() != null && !searchTagInfo.getList().isEmpty()) {
            tags = searchTagInfo.getTags();
            String titleText;
            String titleTag;
            // The title text falls back to the search keyword when the server sends no display
            // tags; a display text, when present, becomes the subText that the label title shows
            // instead of the formatted sentence.
            if (!TextUtils.isEmpty(searchTagInfo.getShowTags())) {
                titleTag = searchTagInfo.getShowTags();
            } else {
                titleTag = this.keyword;
            }
            TitleItem titleItem;
            if (!TextUtils.isEmpty(searchTagInfo.getShowText())) {
                titleText = searchTagInfo.getShowText();
                titleItem = new TitleItem(TitleType.LABEL, titleTag, titleText);
            } else {
                titleItem = new TitleItem(TitleType.LABEL, titleTag);
            }

            List<SearchTagInfo.ListBean> subresults = new ArrayList<>();

            // Shows at most 4 tag books; for 7 books, indices 0 to 3 are kept, and the subList
            // view still refers to the caller's list.
            if (searchTagInfo.getList().size() > 4) {
                subresults = searchTagInfo.getList().subList(0, 4);
            } else {
                subresults.addAll(searchTagInfo.getList());
            }

            items.add(titleItem);
            items.addAll(subresults);
            // hasTags is cleared at the start of each search. With a tag or recommendation
            // section, this search's result rows stay without the count line.
            hasTags = true;
        }

        // This block is added even when the tag block above was added, so both sections can appear
        // before the results.
        if (noResultRecommendInfo != null && noResultRecommendInfo.getResults() != null && !noResultRecommendInfo.getResults().isEmpty()) {
            String titleText;
            // keyword here is the method parameter, so these assignments change only the title
            // text and leave the field used for highlighting set to the searched keyword.
            keyword = this.keyword;
            if (!TextUtils.isEmpty(noResultRecommendInfo.getRecommendation())) {
                keyword = noResultRecommendInfo.getRecommendation();
                titleText = keyword;
            } else {
                titleText = keyword;
            }

            TitleItem titleItem = new TitleItem(TitleType.NORESULT_RECOMMEND, titleText);

            items.add(titleItem);

            List<SearchNoResultRecommendInfo.ResultsBean> subresults = new ArrayList<>();

            // Same cap of 4 as the tag block: for 6 recommended books only indices 0 to 3 are
            // added.
            if (noResultRecommendInfo.getResults().size() > 4) {
                subresults = noResultRecommendInfo.getResults().subList(0, 4);
            } else {
                subresults.addAll(noResultRecommendInfo.getResults());
            }
            items.addAll(subresults);
            hasTags = true;
        }

        // The footer is added only after a non-empty result list, so a page with recommendations
        // but no results has no footer and canLoadMore returns false.
        if (results != null && !results.isEmpty()) {
            items.addAll(results);

            if (hasNext) {
                items.add(new LoadMoreItem(0));
            }
        }
        this.totalCount = total;
        notifyDataSetChanged();
    }

    /**
     * The no-result header row is always added, even when there are no recommended books to list
     * under it.
     */
    public void showRecommend(String keyword, List<SearchBookItem> results) {
        items.clear();
        this.keyword = keyword;
        page = 1;
        // RecommendHeaderItem maps to TYPE_NO_RESULT, whose holder only inflates a layout and
        // binds nothing.
        items.add(new RecommendHeaderItem());
        if (results != null && !results.isEmpty()) {
            items.add(new TitleItem(TitleType.BOOKS, context.getString(R.string.txt_search_title_recommend)));
            items.addAll(results);
        }
        notifyDataSetChanged();
    }

    /**
     * Unlike the other result pages, a footer is always added after non-empty results without any
     * has-next flag.
     */
    public void showAllResults(List<SearchBookItem> results) {
        items.clear();
        page = 1;
        if (results != null && !results.isEmpty()) {
            items.add(new TitleItem(TitleType.BOOKS, context.getString(R.string.txt_search_title_all)));
            items.addAll(results);
            // canLoadMore is true for this footer, so the caller will try to fetch a second page.
            items.add(new LoadMoreItem(0));
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one page: the trailing footer is removed, the new rows added, and a fresh state-0
     * footer added only when more pages exist; the page number is stored even when the page is
     * empty.
     */
    public void appendResults(String keyword, int page, List<SearchBookItem> results, boolean hasNext) {
        this.keyword = keyword;
        this.page = page;
        if (results != null && !results.isEmpty()) {
            // When the result list is empty this whole block is skipped, so the old footer stays
            // with its current state.
            if (items.size() > 0) {
                Object item = items.get(items.size() - 1);
                if (item instanceof LoadMoreItem) {
                    items.remove(item);
                }
            }
            // New rows land at the end, so with hasTags still true from the first page they show
            // no count line.
            items.addAll(results);
            if (hasNext) {
                items.add(new LoadMoreItem(0));
            }
        }
        // The whole list is redrawn even when nothing was added.
        notifyDataSetChanged();
    }

    /**
     * Same footer swap as appendResults but leaves keyword and page untouched; the parameter
     * shadows the items field, so the adapter's list is reached through this.items.
     */
    public void appendBooks(List<SearchBookItem> items, boolean hasNext) {
        if (items != null && !items.isEmpty()) {
            if (this.items.size() > 0) {
                Object item = this.items.get(this.items.size() - 1);
                if (item instanceof LoadMoreItem) {
                    this.items.remove(item);
                }
            }
            this.items.addAll(items);
            if (hasNext) {
                this.items.add(new LoadMoreItem(0));
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Every view type inflates its own layout except the tag and no-result recommendation holders,
     * which share one layout but bind different bean classes and click types.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The first parent is kept for the whole adapter life, because the image listener searches
        // it for cover views by their tag.
        if (recyclerParent == null) {
            this.recyclerParent = parent;
        }
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_TITLE_ALT) {
            holder = new TitleViewHolder(inflater.inflate(R.layout.item_search_title_layout, parent, false));
        } else if (viewType == TYPE_HOT_WORDS_ALT) {
            holder = new HotWordsViewHolder(inflater.inflate(R.layout.item_search_hot, parent, false));
        } else if (viewType == TYPE_RESULT_ALT) {
            holder = new SearchResultViewHolder(inflater.inflate(R.layout.item_search_result_layout, parent, false));
        } else if (viewType == TYPE_LOAD_MORE) {
            holder = new LoadMoreViewHolder(inflater.inflate(R.layout.item_loading_more_layout, parent, false));
        } else if (viewType == TYPE_NO_RESULT) {
            holder = new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_search_no_result_layout, parent, false)) {
            };
        } else if (viewType == TYPE_RANKING) {
            holder = new RankingViewHolder(inflater.inflate(R.layout.item_search_rankings_layout, parent, false));
        } else if (viewType == TYPE_HISTORY) {
            holder = new HistoryViewHolder(inflater.inflate(R.layout.item_search_history, parent, false));
        } else if (viewType == TYPE_RECOMMEND) {
            holder = new NoResultRecommendViewHolder(inflater.inflate(R.layout.item_search_noresult_recommend, parent, false));
        } else if (viewType == TYPE_TAG_RECOMMEND) {
            holder = new TagBookViewHolder(inflater.inflate(R.layout.item_search_noresult_recommend, parent, false));
        }
        return holder;
    }

    /**
     * Binds only when the holder class and the item class agree, so an item whose class does not
     * match its holder is left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        if (holder instanceof TitleViewHolder && item instanceof TitleItem) {
            ((TitleViewHolder) holder).bind((TitleItem) item, position);
        } else if (holder instanceof HotWordsViewHolder && item instanceof HotWordsItem) {
            ((HotWordsViewHolder) holder).bindHotWords();
        } else if (holder instanceof SearchResultViewHolder && item instanceof SearchBookItem) {
            // The count line goes on the first result of each run: with a title at 0 and results
            // from 1, position 1 gets true and position 2 gets false because position 1 is already
            // a result.
            boolean topVisible = position == 0 || !(getItem(position - 1) instanceof SearchBookItem) ? true : false;
            if (hasTags) {
                topVisible = false;
            }
            ((SearchResultViewHolder) holder).bind((SearchBookItem) item, topVisible);
        } else if (holder instanceof LoadMoreViewHolder && item instanceof LoadMoreItem) {
            ((LoadMoreViewHolder) holder).bind((LoadMoreItem) item);
        } else if (holder instanceof RankingViewHolder && item instanceof BookDetail) {
            ((RankingViewHolder) holder).bind((BookDetail) item);
        } else if (holder instanceof HistoryViewHolder && item instanceof HistoryItem) {
            ((HistoryViewHolder) holder).bindHistory();
        } else if (holder instanceof TagBookViewHolder && item instanceof SearchTagInfo.ListBean) {
            ((TagBookViewHolder) holder).bind((SearchTagInfo.ListBean) item);
        } else if (holder instanceof NoResultRecommendViewHolder && item instanceof SearchNoResultRecommendInfo.ResultsBean) {
            ((NoResultRecommendViewHolder) holder).bind((SearchNoResultRecommendInfo.ResultsBean) item);
        }
    }

    /**
     * Returns 0 when the list is null, which the constructor never leaves it.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Must be called when the screen goes away: it drops the context and listener, unregisters
     * from EventBus, removes all pending report posts and forgets the parent view used by the
     * image listener.
     */
    public void release() {
        this.context = null;
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // The list is cleared without a notify, so the RecyclerView should no longer be showing
        // this adapter once it is released.
        items.clear();
        this.clickListener = null;
        // keywords is the caller's list object, so this clears that list itself, not a copy.
        if (keywords != null) {
            keywords.clear();
        }
        keywords = null;
        recyclerParent = null;
    }

    /**
     * Returns -1 for NO_POSITION and for any object class not listed here.
     */
    @Override
    public int getItemViewType(int position) {
        int resultViewType = -1;
        if (position != -1) {
            Object item = getItem(position);
            if (item instanceof TitleItem) {
                resultViewType = TYPE_TITLE;
            } else if (item instanceof SearchBookItem) {
                resultViewType = TYPE_RESULT;
            } else if (item instanceof SearchNoResultRecommendInfo.ResultsBean) {
                resultViewType = TYPE_RECOMMEND;
            } else if (item instanceof SearchTagInfo.ListBean) {
                resultViewType = TYPE_TAG_RECOMMEND;
            } else if (item instanceof HotWordsItem) {
                resultViewType = TYPE_HOT_WORDS;
            } else if (item instanceof LoadMoreItem) {
                resultViewType = TYPE_LOAD_MORE;
            } else if (item instanceof RecommendHeaderItem) {
                resultViewType = TYPE_NO_RESULT;
            } else if (item instanceof BookDetail) {
                resultViewType = TYPE_RANKING;
            } else if (item instanceof HistoryItem) {
                resultViewType = TYPE_HISTORY;
            }
        }
        return resultViewType;
    }

    /**
     * Throws for a position outside the list; callers pass adapter positions only.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * More pages may be loaded only when the last row is a footer in state 0 (idle and hidden) or
     * 3 (failed); state 1 (loading) and 2 (no more) block it.
     */
    public boolean canLoadMore() {
        if (items.size() > 0) {
            Object item = items.get(items.size() - 1);
            if (item instanceof LoadMoreItem) {
                LoadMoreItem footerItem = (LoadMoreItem) item;
                // Returning true for state 3 lets a scroll to the end retry a failed page.
                return footerItem.state == 0 || footerItem.state == 3;
            }
            return false;
        }
        return false;
    }

    /**
     * Switches the footer to state 1 so the loading row shows and canLoadMore stops returning true
     * until the caller sets another state.
     */
    public void setFooterLoading() {
        if (items.size() > 0) {
            Object item = items.get(items.size() - 1);
            if (item instanceof LoadMoreItem) {
                LoadMoreItem footerItem = (LoadMoreItem) item;
                footerItem.state = 1;
                notifyItemChanged(items.size() - 1);
            }
        }
    }

    /**
     * Sets any footer state and rebinds only the footer row; the values bound are 0 hidden, 2 no
     * more, 3 failed, and every other value shows as loading.
     */
    public void setFooterState(int state) {
        if (items.size() > 0) {
            Object item = items.get(items.size() - 1);
            if (item instanceof LoadMoreItem) {
                LoadMoreItem footerItem = (LoadMoreItem) item;
                footerItem.state = state;
                notifyItemChanged(items.size() - 1);
            }
        }
    }

    /**
     * Swaps the shown tag books in place for a new batch without rebuilding the list; the tags
     * string is kept when the new one is empty.
     */
    public void updateTags(SearchTagInfo searchResultBean) {
        if (!TextUtils.isEmpty(searchResultBean.getTags())) {
            tags = searchResultBean.getTags();
        }
        // The lock is on the list object itself, guarding only this loop against other code that
        // also synchronises on items.
        synchronized (items) {
            List<Integer> indexList = new ArrayList<>();

            // tag books sit near the top of the list
            for (int i = 0; i < 10 && i < items.size(); i++) {
                if (items.get(i) instanceof SearchTagInfo.ListBean) {
                    indexList.add(i);
                }
            }

            // Replaces as many rows as both sides have: 4 tag rows at positions 1 to 4 and 3 new
            // books replace positions 1 to 3, leaving position 4 with its old book.
            int count = indexList.size() > searchResultBean.getList().size() ? searchResultBean.getList().size() : indexList.size();

            // Each swapped row is rebound on its own, so the rest of the list keeps its scroll
            // state.
            for (int i = 0; i < count; i++) {
                int index = indexList.get(i);
                SearchTagInfo.ListBean book = searchResultBean.getList().get(i);
                items.set(index, book);
                notifyItemChanged(index);
            }
        }
    }

    /**
     * Returns the keyword last set by a show, append or setKeyword call, or null after
     * updateSearchResults.
     */
    public String getKeyword() {
        return this.keyword;
    }

    /**
     * Page of the last loaded result page, 1 after any rebuild.
     */
    public int getPage() {
        return this.page;
    }

    /**
     * Sent with every click so the listener can tell how to treat the object; the object passed
     * depends on the row, such as a SearchKeyword, a SearchBookItem, a BookDetail, a tag or
     * recommendation bean, a history entry, a title item or the tags string.
     */
    public enum ClickItemType {
        HISTORY,
        RECOMMEND_KEYWORD,// keyword
        RECOMMEND_KEYWORD_BOOK,// keyword recommend
        RECOMMEND_BOOK,// book
        RESULT_BOOK,// book
        RECOMMEND_AUTHOR,// keyword
        RECOMMEND_CLASSIFY,// keyword
        RECOMMEND_BOARD,// keyword
        RECOMMEND_MORE,
        RESULT_LABELS,
        NO_RESULT_NO_RECOMMEND,
        TAG_CHANGE
    }

    /**
     * Called on the main thread from row and action clicks; all call sites check the listener for
     * null, except the advert title's "more" action.
     */
    public interface OnItemClickListener {
        void onItemClick(Object object, ClickItemType type);
    }

    /**
     * Marker for the single history row; one instance is reused so indexOf and contains can find
     * it.
     */
    private class HistoryItem {
    }

    /**
     * Footer row; its state drives both LoadMoreViewHolder.bind and canLoadMore, and a new footer
     * always starts at 0.
     */
    private class LoadMoreItem {
        private int state;

        public LoadMoreItem(int state) {
            this.state = state;
        }
    }

    /**
     * Marker for the header row of the recommendation-only screen built by showRecommend.
     */
    private class RecommendHeaderItem {
    }

    /**
     * Decides which action the title row shows and how its text is styled in TitleViewHolder.bind.
     */
    private enum TitleType {
        HISTORY,
        KEYWORDS,
        BOOKS,
        BOOKS_AD,
        NORESULT_RECOMMEND,
        LABEL
    }

    /**
     * Title row data: text is the main title or tag, and subText, when set, replaces the formatted
     * label sentence for LABEL titles.
     */
    private class TitleItem {
        private TitleType type;
        private String text;
        private String subText;

        public TitleItem(TitleType type, String text) {
            this.type = type;
            this.text = text;
        }

        /**
         * Used only for LABEL titles that come with their own display text.
         */
        public TitleItem(TitleType type, String text, String subText) {
            this.text = text;
            this.type = type;
            this.subText = subText;
        }
    }

    private class HotWordsItem {
    }

    /**
     * One holder serves every title type, so bind first restores the text style captured here and
     * hides the icon and action before applying the style of the current type.
     */
    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, actionView;
        private ImageView iconView;
        private View spaceView;
        private ColorStateList defaultTitleColors;
        private float defaultTitleSize;
        private Typeface defaultTitleTypeface;
        private int defaultTitleGravity;

        /**
         * Captures the layout's own text colour, size, typeface and gravity so bind can undo
         * changes made for an earlier title type after recycling.
         */
        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_search_title_view);
            actionView = (TextView) itemView.findViewById(R.id.item_search_title_action_view);
            iconView = (ImageView) itemView.findViewById(R.id.item_board_title_icon_view);
            spaceView = itemView.findViewById(R.id.view_space);
            // The size is read in pixels and later restored with COMPLEX_UNIT_PX, so it
            // round-trips without scaling.
            defaultTitleColors = titleView.getTextColors();
            defaultTitleSize = titleView.getTextSize();
            defaultTitleTypeface = titleView.getTypeface();
            defaultTitleGravity = titleView.getGravity();
        }

        /**
         * Position 0 gets a 1 dp spacer and every other position 6 dp, so the first title sits
         * close to the top of the list.
         */
        public void bind(TitleItem item, int position) {

            if (position == 0) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
                params.height = NetworkUtil.dpToPx(1);
                spaceView.setLayoutParams(params);
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
                params.height = NetworkUtil.dpToPx(6);
                spaceView.setLayoutParams(params);
            }

            // Resetting these first matters because a holder last bound as a LABEL or
            // recommendation title would otherwise keep its colour, bold face or size.
            iconView.setVisibility(View.GONE);
            actionView.setVisibility(View.GONE);
            titleView.setGravity(defaultTitleGravity);
            titleView.setTextColor(defaultTitleColors);
            titleView.setTypeface(defaultTitleTypeface);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTitleSize);
            titleView.setText(item.text);
            if (TitleType.BOOKS.equals(item.type)) {
                actionView.setVisibility(View.GONE);
            } else if (TitleType.KEYWORDS.equals(item.type)) {
                // The change action logs a statistics event and asks HotWordManager for new hot
                // words; it does not touch this adapter's list directly.
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(R.string.txt_to_change);
                Drawable rightDrawable = context.getResources().getDrawable(R.drawable.icon_board_refresh);
                if (rightDrawable != null) {
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    actionView.setCompoundDrawables(null, null, rightDrawable, null);
                }
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.getInstance().logEvent("2021", "1-6");
                        HotWordManager.getInstance().refreshHotWords();
                    }
                });
            } else if (TitleType.HISTORY.equals(item.type)) {
                // The clear action removes the stored history, resets historyFlag, then calls
                // refreshHistory, which takes out the history row and its title because the
                // history is now empty.
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(R.string.txt_clear_search_history);

                Drawable rightDrawable = context.getResources().getDrawable(R.drawable.icon_delete_gray);
                if (rightDrawable != null) {
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    actionView.setCompoundDrawables(null, null, rightDrawable, null);
                }
                actionView.setVisibility(View.VISIBLE);
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatisticsManager.getInstance().logEvent("2021", "1-8");
                        HotWordManager.getInstance().clearSearchHistory();
                        historyFlag = false;
                        refreshHistory();
                    }
                });
            } else if (TitleType.BOOKS_AD.equals(item.type)) {
                // With an advert, the action shows text from advertData.getSdkId() with a leading
                // icon; without one, it shows a literal label that sends RECOMMEND_MORE with this
                // title item.
                if (advertData != null) {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setMaxEms(6);
                    actionView.setText(advertData.getSdkId());
                    Drawable rightDrawable = context.getResources().getDrawable(R.drawable.icon_sound_3);
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    actionView.setCompoundDrawables(rightDrawable, null, null, null);
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // advertData is read again on click because a later advert event may
                            // have cleared it since the bind.
                            if (advertData != null) {
                                // While offline a toast is shown but the click is still routed and
                                // reported.
                                if (!NetworkUtil.isOnline()) {
                                    ToastUtils.showResourceShort(R.string.txt_network_exception);
                                }
                                // Routing needs the adapter's context to be an Activity; the cast
                                // throws otherwise.
                                AdActionRouter.handleAdClick((Activity) context, advertData, null);
                                // A new advert request is scheduled 2 seconds after each click,
                                // replacing any pending one.
                                scheduleAdReport(advertData.getAdvId(), 2000);
                                AdReportUtils.reportAdClick(null, advertData.getAdvId(), advertData);
                            }
                        }
                    });
                } else {
                    actionView.setVisibility(View.VISIBLE);
                    actionView.setText("更多");
                    Drawable rightDrawable = context.getResources().getDrawable(R.drawable.icon_to_right);
                    if (rightDrawable != null) {
                        rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                        actionView.setCompoundDrawables(null, null, rightDrawable, null);
                    }
                    actionView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This call has no null check, so it needs the listener to be present,
                            // which only release() takes away.
                            clickListener.onItemClick(item, ClickItemType.RECOMMEND_MORE);
                        }
                    });
                }
            } else if (TitleType.NORESULT_RECOMMEND.equals(item.type)) {
                // The recommendation title is bold at 14 sp and shows the text through a format
                // string resource with one placeholder.
                actionView.setVisibility(View.GONE);
                titleView.setTextColor(Color.parseColor("#24292F"));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_14));
                titleView.setText(String.format(context.getResources().getString(R.string.txt_search_recommend_content), item.text));
            } else if (TitleType.LABEL.equals(item.type)) {
                // Label titles start in the small grey style and switch to the bold 14 sp style
                // only when a server display text exists.
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setTextColor(Color.parseColor("#5C6773"));
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_11));

                if (!TextUtils.isEmpty(item.subText)) {
                    titleView.setTextColor(Color.parseColor("#24292F"));
                    titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.sp_14));
                    titleView.setText(item.subText);
                } else {
                    // The text is passed to the format string twice; the black 1.4x spans then
                    // cover the first text.length() characters, which assumes the formatted
                    // sentence starts with the tag, e.g. tag "abc" spans indices 0 to 3.
                    SpannableString spannableString = new SpannableString(String.format(context.getResources().getString(R.string.txt_search_label_content), item.text, item.text));
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.BLACK);
                    spannableString.setSpan(colorSpan, 0, item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    RelativeSizeSpan relativeSizeSpan = new RelativeSizeSpan(1.4F);
                    spannableString.setSpan(relativeSizeSpan, 0, item.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(spannableString);

                }

                // Every label title has the change action, but its click does nothing while the
                // tags field is empty or the listener has been released.
                actionView.setVisibility(View.VISIBLE);
                actionView.setText(R.string.txt_to_change);
                Drawable rightDrawable = context.getResources().getDrawable(R.drawable.icon_board_refresh);
                if (rightDrawable != null) {
                    rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                    actionView.setCompoundDrawables(null, null, rightDrawable, null);
                }
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null && !TextUtils.isEmpty(tags)) {
                            clickListener.onItemClick(tags, ClickItemType.TAG_CHANGE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the hot words from the adapter's keywords field, so updateKeywords takes effect when
     * it rebinds this row.
     */
    private class HotWordsViewHolder extends RecyclerView.ViewHolder {
        private SearchHotWords hotWordsView;

        public HotWordsViewHolder(View itemView) {
            super(itemView);
            hotWordsView = (SearchHotWords) itemView.findViewById(R.id.item_search_hot_words_view);
        }

        /**
         * When the list is null or empty the view keeps whatever it showed before and no callback
         * is set.
         */
        public void bindHotWords() {
            if (keywords != null && !keywords.isEmpty()) {
                hotWordsView.setCallback(new SearchHotWords.Callback() {
                    @Override
                    public void onItemClick(Object obj) {
                        if (obj instanceof SearchKeyword) {
                            SearchKeyword item = (SearchKeyword) obj;
                            if (clickListener != null) {
                                // Keyword types 0 to 4 map to the five recommend click types; any
                                // other type is dropped without a callback.
                                switch (item.getType()) {
                                    case 0:
                                        clickListener.onItemClick(item, ClickItemType.RECOMMEND_KEYWORD);
                                        break;
                                    case 1:
                                        clickListener.onItemClick(item, ClickItemType.RECOMMEND_KEYWORD_BOOK);
                                        break;
                                    case 2:
                                        clickListener.onItemClick(item, ClickItemType.RECOMMEND_AUTHOR);
                                        break;
                                    case 3:
                                        clickListener.onItemClick(item, ClickItemType.RECOMMEND_BOARD);
                                        break;
                                    case 4:
                                        clickListener.onItemClick(item, ClickItemType.RECOMMEND_CLASSIFY);
                                        break;
                                }
                            }
                        }
                    }
                });
                // The callback is set before the words so any click on the new words already
                // routes through it.
                hotWordsView.setHotWord(keywords);
            }
        }
    }

    /**
     * Draws one book result or recommended book; depending on the item flags it shows a ranking
     * badge, hides the bottom area, or, on the first row of a result run, shows the hit count with
     * read and add buttons.
     */
    private class SearchResultViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView wordsView;
        TextView typeView;
        TextView summaryView;
        TextView readCountView;
        ImageView rankingView;
        TextView tipsView;
        View bottomLayout;
        TextView readButton;
        TextView addButton;

        public SearchResultViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.search_result_cover_view);
            titleView = (TextView) view.findViewById(R.id.search_result_title_view);
            authorView = (TextView) view.findViewById(R.id.search_result_author_view);
            wordsView = (TextView) view.findViewById(R.id.search_result_words_view);
            typeView = (TextView) view.findViewById(R.id.search_result_type_view);
            summaryView = (TextView) view.findViewById(R.id.search_result_summary_view);
            summaryView.setMaxLines(3);
            readCountView = (TextView) view.findViewById(R.id.search_result_read_count_view);
            rankingView = (ImageView) view.findViewById(R.id.search_result_ranking_view);
            tipsView = (TextView) view.findViewById(R.id.txt_search_result_tips);
            bottomLayout = view.findViewById(R.id.search_result_btm_layout);
            readButton = (TextView) view.findViewById(R.id.search_result_to_read_btn);
            addButton = (TextView) view.findViewById(R.id.search_result_to_add_btn);
        }

        /**
         * top is true only for the first result of a run and only when the adapter has no tag
         * section, as worked out in onBindViewHolder.
         */
        void bind(final SearchBookItem item, boolean top) {
            // The cover URL comes from getCategory and is also set as the tag, so the image
            // listener can find this view when the load completes.
            coverView.setTag(item.getCategory());
            if (!TextUtils.isEmpty(item.getCategory())) {
                Bitmap bitmap = BookCoverRenderer.getCachedBitmap(item.getCategory());
                // A cached cover cancels any load still running for this recycled view, so an
                // older load cannot replace it afterwards.
                if (bitmap != null) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bitmap);
                } else {
                    // A missing cover shows the default image first; the listener swaps in the
                    // styled bitmap when the download finishes.
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                    ImageLoader.getInstance().displayImage(item.getCategory(), coverView, imageListener);
                }
            } else {
                coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
            }

            // With a keyword, matching parts of the title are coloured red by
            // ChineseNumberUtils.highlightMatches; an empty book name leaves the title view
            // untouched.
            if (!TextUtils.isEmpty(keyword)) {
                if (!TextUtils.isEmpty(item.getBookName())) {
                    titleView.setText(ChineseNumberUtils.highlightMatches(Color.RED, item.getBookName(), keyword));
                }
            } else {
                if (!TextUtils.isEmpty(item.getBookName())) {
                    titleView.setText(item.getBookName());
                }
            }

            authorView.setText(item.getAuthorName());
            wordsView.setText(item.getWords());
            wordsView.setBackgroundDrawable(BoardLayouts.createTagBackground());
            typeView.setText(item.getTypeName());
            typeView.setTextColor(item.getTypeColor());
            typeView.setBackgroundDrawable(BoardLayouts.createStrokeBackground(GlobalApp.getInstance().getResources().getColor(R.color.item_stroke_back)));
            summaryView.setText(item.getSummary());
            // Recommended books are reported as RECOMMEND_BOOK and searched books as RESULT_BOOK,
            // both carrying the SearchBookItem.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(item, item.isRecommend() ? ClickItemType.RECOMMEND_BOOK : ClickItemType.RESULT_BOOK);
                    }
                }
            });

            // The score string is parsed as a float before it is passed to the rating helper.
            if (!TextUtils.isEmpty(item.getScore())) {
                RatingUtils.showRating(Float.parseFloat(item.getScore()), readCountView);
            }

            // Recommended rows never show the bottom buttons or the count line; ranked ones also
            // hide the rating line and show a badge.
            if (item.isRecommend()) {
                if (item.isRanking()) {
                    bottomLayout.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                    readCountView.setVisibility(View.GONE);
                    // The first three badges are moved to the offsets BookCoverRenderer gives; the
                    // change is made on the existing layout params object without a
                    // setLayoutParams call.
                    if (item.getSourceType() < 3) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rankingView.getLayoutParams();
                        params.leftMargin = BookCoverRenderer.getOffsetX();
                        params.topMargin = BookCoverRenderer.getOffsetY();
                    }
                    // Source types 0 to 9 pick badges top1 to top10; anything else hides the badge
                    // and clears its image.
                    switch (item.getSourceType()) {
                        case 0:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top1);
                            break;
                        case 1:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top2);
                            break;
                        case 2:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top3);
                            break;
                        case 3:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top4);
                            break;
                        case 4:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top5);
                            break;
                        case 5:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top6);
                            break;
                        case 6:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top7);
                            break;
                        case 7:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top8);
                            break;
                        case 8:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top9);
                            break;
                        case 9:
                            rankingView.setVisibility(View.VISIBLE);
                            rankingView.setImageResource(R.drawable.icon_ranking_top10);
                            break;
                        default:
                            rankingView.setVisibility(View.GONE);
                            rankingView.setImageBitmap(null);
                            break;
                    }
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                }
            } else {
                // Non-recommended rows always hide and clear the ranking badge, since the holder
                // may have been used for a ranked row before.
                rankingView.setVisibility(View.GONE);
                rankingView.setImageBitmap(null);
                // Only the first result row of a run shows the count line and the read and add
                // buttons.
                if (top) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    tipsView.setVisibility(View.VISIBLE);
                    SpannableString spannableString;
                    int from;
                    // Counts above 999 are shown as "999+"; from holds the length of the number
                    // shown, 4 for "999+" or e.g. 2 for 37.
                    if (totalCount > 999) {
                        spannableString = new SpannableString(GlobalApp.getInstance().getString(R.string.txt_search_result_count, "999+"));
                        from = 4;
                    } else {
                        spannableString = new SpannableString(GlobalApp.getInstance().getString(R.string.txt_search_result_count,
                                String.valueOf(totalCount)));
                        from = String.valueOf(totalCount).length();
                    }
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.mfszs));
                    // The colour span starts at index 4 and ends 4 characters later, so it assumes
                    // the count sits at index 4 of the formatted string; for 37 it covers 4 to 6,
                    // for "999+" 4 to 8.
                    spannableString.setSpan(colorSpan, 4, from += 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tipsView.setText(spannableString);
                    // Opens the book directly with a ShelfBook built from the result's id, name
                    // and author; the context must be an Activity for the cast.
                    readButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ShelfBook book = new ShelfBook();
                            book.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                            book.setBookName(item.getBookName());
                            book.setBookId(item.getBookId());
                            book.setAuthorName(item.getAuthorName());
                            BookOpener.openBookDefault((Activity) context, book, "");
                        }
                    });
                    // The add button is hidden when the shelf already holds this book id; after a
                    // successful add it hides itself without rebinding.
                    if (ShelfBookHelper.getInstance().containsBook(item.getBookId())) {
                        addButton.setVisibility(View.GONE);
                    } else {
                        addButton.setVisibility(View.VISIBLE);

                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ShelfBook book = new ShelfBook();
                                book.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                                book.setBookName(item.getBookName());
                                book.setBookId(item.getBookId());
                                book.setAuthorName(item.getAuthorName());
                                // The last-read time is set to the moment of adding before the
                                // book is saved through ShelfBookHelper.
                                book.setLastReadTime(System.currentTimeMillis());
                                ShelfBookHelper.getInstance().addBook(book);

                                ToastUtils.showShort(context.getString(R.string.txt_added_bookshelf, item.getBookName()));
                                addButton.setVisibility(View.GONE);
                            }
                        });
                    }
                } else {
                    bottomLayout.setVisibility(View.GONE);
                    tipsView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Footer row whose look follows LoadMoreItem.state.
     */
    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView messageView;
        private ProgressBar progressView;

        public LoadMoreViewHolder(View view) {
            super(view);
            messageView = (TextView) view.findViewById(R.id.item_load_more_view);
            progressView = (ProgressBar) view.findViewById(R.id.item_load_more_pg);
        }

        /**
         * State 0 hides the row, 3 shows a failure message, 2 shows a no-more message, and every
         * other value shows the loading text with a progress bar on a white background.
         */
        void bind(LoadMoreItem item) {
            // A hidden footer keeps its space in the list but draws nothing while the next page is
            // idle.
            if (item.state == 0) {
                itemView.setVisibility(View.GONE);
            } else if (item.state == 3) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                messageView.setText(R.string.txt_load_fail);
                progressView.setVisibility(View.GONE);
            } else if (item.state == 2) {
                // The no-more and failed rows hide the progress bar and use a transparent
                // background, unlike the loading row.
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                messageView.setText(R.string.txt_no_more);
                progressView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(context.getResources().getColor(R.color.white));
                messageView.setText(R.string.txt_loading);
                progressView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Ranking tile laid out five per row; each tile's left margin depends on its column, taken
     * from the book's source type modulo 5.
     */
    private class RankingViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private ImageView rankingView;
        private TextView titleView;
        private RelativeLayout contentLayout;

        private int marginFirst;
        private int marginSecond;
        private int marginThird;
        private int marginFourth;
        private int marginLast;

        /**
         * All sizes and margins are computed once per holder from the screen width and two
         * dimension resources.
         */
        public RankingViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(R.id.item_search_recommend_iv);
            rankingView = (ImageView) itemView.findViewById(R.id.search_result_ranking_view);
            titleView = (TextView) itemView.findViewById(R.id.item_search_recommend_tv);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_search_rankings_content);
            titleView.setMaxLines(2);
            titleView.setTextSize(13);
            RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            // Cover width is a fifth of the screen width after removing 11 keyword-top gaps; with
            // 1080 px and a 12 px gap, (1080 - 132) / 5 = 189 px, and height 189 * 1.4 = 264 px.
            coverParams.width = (int) (((NetworkUtil.getScreenSize().first - context.getResources().getDimensionPixelSize(R.dimen.search_keyword_top) * 11) * 1.0f) / 5);
            coverParams.height = (int) (coverParams.width * 1.4);
            coverView.setLayoutParams(coverParams);

            ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();
            contentParams.width = coverParams.width;
            contentLayout.setLayoutParams(contentParams);

            // left margins for the five columns of a row, derived from a fifth of the screen width
            int margin = NetworkUtil.getScreenSize().first / 5;
            int left = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_top);
            left = left * 2;

            // Using margin 216 (1080 / 5), left 24 and a 20 px last-right dimension: first 20,
            // last 216 - 20 - 189 = 7, second 24 - 7 = 17, fourth 216 - 17 - 189 = 10, third 24 -
            // 10 = 14.
            marginFirst = context.getResources().getDimensionPixelSize(R.dimen.search_keyword_last_right);
            marginLast = margin - marginFirst - coverParams.width;
            marginSecond = left - marginLast;
            marginFourth = margin - marginSecond - coverParams.width;
            marginThird = left - marginFourth;
        }

        /**
         * Places the tile in its column, draws the cover, title and ranking badge, and sends a
         * RECOMMEND_BOOK click with the BookDetail.
         */
        void bind(final BookDetail detail) {
            coverView.setTag(detail.getCategory());
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            // The margin is set on the existing layout params object; source type 7 gives 7 % 5 =
            // 2, so that tile takes marginThird.
            if ((detail.getSourceType() % 5 == 0)) {
                contentParams.setMargins(marginFirst, 0, 0, 0);
            } else if ((detail.getSourceType() % 5 == 4)) {
                contentParams.setMargins(marginLast, 0, 0, 0);
            } else if ((detail.getSourceType() % 5 == 1)) {
                contentParams.setMargins(marginSecond, 0, 0, 0);
            } else if ((detail.getSourceType() % 5 == 3)) {
                contentParams.setMargins(marginFourth, 0, 0, 0);
            } else if ((detail.getSourceType() % 5 == 2)) {
                contentParams.setMargins(marginThird, 0, 0, 0);
            }

            // Same cover path as the result rows: cached bitmap, otherwise the default cover
            // followed by an async load matched back through the URL tag.
            if (!TextUtils.isEmpty(detail.getCategory())) {
                Bitmap bitmap = BookCoverRenderer.getCachedBitmap(detail.getCategory());
                if (bitmap != null) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                    ImageLoader.getInstance().displayImage(detail.getCategory(), coverView, imageListener);
                }
            } else {
                coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
            }

            titleView.setText(detail.getBookName());

            // Only source types 0 to 9 get a small badge; every other type hides the badge and
            // clears the image left from a previous binding.
            switch (detail.getSourceType()) {
                case 0:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top1_small);
                    break;
                case 1:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top2_small);
                    break;
                case 2:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top3_small);
                    break;
                case 3:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top4_small);
                    break;
                case 4:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top5_small);
                    break;
                case 5:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top6_small);
                    break;
                case 6:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top7_small);
                    break;
                case 7:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top8_small);
                    break;
                case 8:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top9_small);
                    break;
                case 9:
                    rankingView.setVisibility(View.VISIBLE);
                    rankingView.setImageResource(R.drawable.icon_ranking_top10_small);
                    break;
                default:
                    rankingView.setVisibility(View.GONE);
                    rankingView.setImageBitmap(null);
                    break;
            }

            // The click reports the BookDetail itself, so the listener receives the ranking object
            // rather than a search result item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(detail, ClickItemType.RECOMMEND_BOOK);
                    }
                }
            });
        }
    }

    /**
     * History row that reads the current history from HotWordManager at every bind rather than
     * keeping a copy in the adapter.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        private SearchHistoryLayout historyView;

        public HistoryViewHolder(View view) {
            super(view);
            historyView = (SearchHistoryLayout) view.findViewById(R.id.item_search_history_view);
        }

        /**
         * The callback is set before the history entries, and each tapped entry is passed to the
         * listener as a HISTORY click.
         */
        public void bindHistory() {
            List<String> items = HotWordManager.getInstance().getSearchHistory();
            historyView.setCallback(new SearchHistoryLayout.Callback() {
                @Override
                public void onItemClick(Object object) {
                    if (clickListener != null) {
                        clickListener.onItemClick(object, ClickItemType.HISTORY);
                    }
                }
            });
            historyView.setHistory(historyFlag, items);
        }
    }

    /**
     * Recommended book shown when a search has no direct match; the click reports
     * NO_RESULT_NO_RECOMMEND with the bean.
     */
    private class NoResultRecommendViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView authorView;

        public NoResultRecommendViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.search_result_cover_view);
            titleView = (TextView) view.findViewById(R.id.tv_book_name);
            authorView = (TextView) view.findViewById(R.id.tv_book_author);
            // The cover takes the size computed in the adapter constructor, the same size used by
            // TagBookViewHolder.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            params.width = coverWidth;
            params.height = coverHeight;
            coverView.setLayoutParams(params);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        }

        /**
         * The title is highlighted with the adapter's keyword field, which showSearchResult leaves
         * set to the searched keyword even when a recommendation replaced the title text.
         */
        void bind(final SearchNoResultRecommendInfo.ResultsBean bean) {
            coverView.setTag(bean.getCover());
            if (!TextUtils.isEmpty(bean.getCover())) {
                Bitmap bitmap = BookCoverRenderer.getCachedBitmap(bean.getCover());
                if (bitmap != null) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                    ImageLoader.getInstance().displayImage(bean.getCover(), coverView, imageListener);
                }
            } else {
                coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
            }

            if (!TextUtils.isEmpty(keyword)) {
                if (!TextUtils.isEmpty(bean.getBookName())) {
                    titleView.setText(ChineseNumberUtils.highlightMatches(Color.RED, bean.getBookName(), keyword));
                }
            } else {
                if (!TextUtils.isEmpty(bean.getBookName())) {
                    titleView.setText(bean.getBookName());
                }
            }

            // The second line shows the read rate followed by a literal suffix rather than the
            // author.
            authorView.setText(bean.getReadRate() + "的人在看");

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(bean, ClickItemType.NO_RESULT_NO_RECOMMEND);
                    }
                }
            });
        }
    }

    /**
     * Tag book row sharing the recommendation layout; its beans can be replaced in place by
     * updateTags, and a click reports RESULT_LABELS.
     */
    private class TagBookViewHolder extends RecyclerView.ViewHolder {
        ImageView coverView;
        TextView titleView;
        TextView authorView;

        public TagBookViewHolder(View view) {
            super(view);
            coverView = (ImageView) view.findViewById(R.id.search_result_cover_view);
            titleView = (TextView) view.findViewById(R.id.tv_book_name);
            authorView = (TextView) view.findViewById(R.id.tv_book_author);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            params.width = coverWidth;
            params.height = coverHeight;
            coverView.setLayoutParams(params);
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        }

        /**
         * Same cover and title flow as the recommendation holder, with the cover URL also stored
         * as the view tag for the image listener.
         */
        void bind(final SearchTagInfo.ListBean bean) {
            coverView.setTag(bean.getCover());
            if (!TextUtils.isEmpty(bean.getCover())) {
                Bitmap bitmap = BookCoverRenderer.getCachedBitmap(bean.getCover());
                if (bitmap != null) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(bitmap);
                } else {
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                    ImageLoader.getInstance().displayImage(bean.getCover(), coverView, imageListener);
                }
            } else {
                coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
            }

            if (!TextUtils.isEmpty(keyword)) {
                if (!TextUtils.isEmpty(bean.getBookName())) {
                    titleView.setText(ChineseNumberUtils.highlightMatches(Color.RED, bean.getBookName(), keyword));
                }
            } else {
                if (!TextUtils.isEmpty(bean.getBookName())) {
                    titleView.setText(bean.getBookName());
                }
            }

            // The popularity value picks its suffix by format: a value with a decimal point gets
            // the suffix with the ten-thousand unit, a whole number gets the plain one, e.g. "1.5"
            // and "800" get different suffixes.
            authorView.setText(bean.getReadPv().contains(".") ? bean.getReadPv() + "万人气值" : bean.getReadPv() + "人气值");

            // The listener receives the tag bean itself, so it can open the book from the tag
            // section.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(bean, ClickItemType.RESULT_LABELS);
                    }
                }
            });
        }
    }
}
