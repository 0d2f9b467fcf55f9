/*
 * Drives a RecyclerView over one mixed list of objects: book entries, an optional category filter
 * header at index 0, a load-more footer at the end, empty-state entries and ad entries. The view
 * type of each position comes from the runtime class of its entry. Methods that change the list
 * lock on it and redraw everything. The footer methods only look at the last entry and change its
 * numeric state in place. The same list is handed to AdManager, and ad exposure is tracked by key
 * in shownAdKeys. Book rows load their covers through ImageLoader, which passes them through
 * BookCoverRenderer. Clicking a book opens its detail screen and logs statistics chosen by
 * sourceType.
 */
package com.ixneren.reader.index.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.utils.AdManager;
import com.ixneren.ads.view.StoreAdView;
import com.ixneren.reader.index.BoardLayouts;
import com.ixneren.reader.index.entity.AdItem;
import com.ixneren.reader.index.entity.BookStoreListBean;
import com.ixneren.reader.index.entity.EmptyStateItem;
import com.ixneren.reader.index.entity.LoadMoreItem;
import com.ixneren.reader.ui.ActivityNavigator;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.RatingUtils;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BookStoreFilterView;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.util.BookCoverRenderer;
import com.ixneren.readerapi.entity.BookDetail;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class BookStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns one of these codes, or TYPE_NONE for an index out of range or an
     * entry of an unknown class; onCreateViewHolder returns null for TYPE_NONE.
     */
    public static final int TYPE_BOOK = 0;
    public static final int TYPE_LOAD_MORE = 1;
    public static final int TYPE_NO_RESULT = 2;
    public static final int TYPE_FILTER = 3;
    private static final int TYPE_AD = 4;
    public static final int TYPE_NONE = -1;
    /**
     * The constructor passes this list to AdManager, so both objects work on the same entries;
     * add, clear and header changes lock on it, while the footer and state queries read it without
     * locking.
     */
    private final List<Object> items;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Covers are 85dp wide with a height of 1.4 times the width: at a scale of 2 that gives 170 by
     * 238 pixels.
     */
    private int coverWidth;
    private int coverHeight;
    /**
     * A value of 1 or 2 picks which statistics events a book click logs; any other value logs
     * nothing.
     */
    private int sourceType;

    /**
     * Holds the last parent given to onCreateViewHolder; the image listener does nothing while
     * this is still null.
     */
    private ViewGroup parent;
    private EmptyView.EmptyViewClickListener emptyListener;
    private BookStoreFilterView.OnFilterChangedListener filterListener;
    private StoreAdView.AdClickListener adClickListener;

    private AdManager adManager;
    /**
     * Keys of ads that have been reported as exposed; markExposed appends without checking for
     * duplicates.
     */
    private List<String> shownAdKeys;
    /**
     * An empty or null key is reported as already exposed and is never recorded, so only keyed ads
     * are tracked.
     */
    private StoreAdView.ExposureTracker adStateCallback = new StoreAdView.ExposureTracker() {
        @Override
        public boolean isExposed(String key) {
            return !TextUtils.isEmpty(key) ? shownAdKeys.contains(key) : true;
        }

        @Override
        public void markExposed(String key) {
            if (!TextUtils.isEmpty(key))
                shownAdKeys.add(key);
        }
    };

    /**
     * The list and shownAdKeys are created before the AdManager and its callbacks, because both
     * are used through them.
     */
    public BookStoreAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        coverWidth = NetworkUtil.dpToPx(85);
        shownAdKeys = new ArrayList<>();
        coverHeight = (int) (coverWidth * 1.4);
        adManager = new AdManager(context, items, this);
        adManager.setAdClickCallback(new AdManager.AdClickCallback() {
            @Override
            public void onAdClick(View view, String adKey) {
                if (adClickListener != null) {
                    adClickListener.onAdClick(view, adKey);
                }
            }
        });
        // Dropping the key here means a later ad with the same key is reported as not yet exposed.
        adManager.setAdRemovedCallback(new AdManager.AdRemovedCallback() {
            @Override
            public void onAdRemoved(String adKey) {
                shownAdKeys.remove(adKey);
            }
        });

    }

    /**
     * Each conditional keeps the holder from the line before unless the type matches. The type
     * codes are distinct, so at most one holder is built, and an unmatched type yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        RecyclerView.ViewHolder holder = null;
        holder = viewType == TYPE_LOAD_MORE ? new LoadMoreViewHolder(inflater.inflate(R.layout.item_loading_more_layout, parent, false)) : holder;
        holder = viewType == TYPE_BOOK ? new SearchResultViewHolder(inflater.inflate(R.layout.item_search_result_layout, parent, false)) : holder;
        holder = viewType == TYPE_NO_RESULT ? new EmptyViewHolder(inflater.inflate(R.layout.item_no_result_layout, parent, false)) : holder;
        holder = viewType == TYPE_FILTER ? new FilterViewHolder(inflater.inflate(R.layout.item_book_filter_layout, parent, false)) : holder;
        holder = viewType == TYPE_AD ? new AdViewHolder(inflater.inflate(R.layout.item_store_ad_layout, parent, false)) : holder;
        return holder;
    }

    /**
     * Binds only when the holder class and the entry class agree; if they don't, the holder keeps
     * the content it showed before.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (holder instanceof LoadMoreViewHolder && item instanceof LoadMoreItem) {
            ((LoadMoreViewHolder) holder).bind((LoadMoreItem) item);
        } else if (holder instanceof SearchResultViewHolder && item instanceof BookStoreListBean.DataListBean) {
            ((SearchResultViewHolder) holder).bind((BookStoreListBean.DataListBean) item);
        } else if (holder instanceof EmptyViewHolder && item instanceof EmptyStateItem) {
            ((EmptyViewHolder) holder).bind((EmptyStateItem) item);
        } else if (holder instanceof FilterViewHolder && item instanceof BookStoreListBean.CateListTwoBean) {
            ((FilterViewHolder) holder).bind((BookStoreListBean.CateListTwoBean) item);
        } else if (holder instanceof AdViewHolder && item instanceof AdItem) {
            ((AdViewHolder) holder).bind((AdItem) item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Guards against an index outside the list, which can happen if the list changes before
        // the view asks.
        if (position >= 0 && position < getItemCount()) {
            Object item = items.get(position);
            if (item instanceof BookStoreListBean.DataListBean) {
                return TYPE_BOOK;
            } else if (item instanceof LoadMoreItem) {
                return TYPE_LOAD_MORE;
            } else if (item instanceof EmptyStateItem) {
                return TYPE_NO_RESULT;
            } else if (item instanceof BookStoreListBean.CateListTwoBean) {
                return TYPE_FILTER;
            } else if (item instanceof AdItem) {
                return TYPE_AD;
            }
        }
        return TYPE_NONE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Takes a trailing footer off the list, appends the books, then puts a footer back after the
     * new last entry. Example: [header, b1, b2, footer] with [b3, b4] becomes [header, b1, b2, b3,
     * b4, footer], where the footer has state 0 and holds b4. An existing footer object is reused.
     */
    public void appendBooks(List<BookStoreListBean.DataListBean> bookList) {
        synchronized (items) {
            LoadMoreItem loadMoreItem = null;
            //remove last item if it's load more item
            if (getItemCount() > 0) {
                Object lastItem = items.get(getItemCount() - 1);
                if (lastItem instanceof LoadMoreItem) {
                    loadMoreItem = (LoadMoreItem) lastItem;
                    items.remove(lastItem);
                }
            }
            items.addAll(bookList);

            // With an empty bookList on a list that held only a footer, the list is now empty and
            // no footer is added back.
            Object lastItem = getItemCount() > 0 ? items.get(getItemCount() - 1) : null;
            if (lastItem != null && !(lastItem instanceof LoadMoreItem)) {
                if (loadMoreItem != null) {
                    // update resets the state to 0 and stores the new last entry, which
                    // getFooterData later returns.
                    loadMoreItem.update(0, lastItem);
                } else {
                    loadMoreItem = new LoadMoreItem(0, lastItem);
                }
                items.add(loadMoreItem);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Appends after whatever is already in the list; nothing is removed.
     */
    public void addEmptyState(EmptyView.EmptyViewType type) {
        synchronized (items) {
            items.add(new EmptyStateItem(type));
            notifyDataSetChanged();
        }
    }

    /**
     * With append false the list is cleared first, so the empty state becomes the only entry.
     */
    public void addEmptyStateOrReplace(EmptyView.EmptyViewType type, boolean append) {
        synchronized (items) {
            if (!append) {
                items.clear();
            }
            items.add(new EmptyStateItem(type));
            notifyDataSetChanged();
        }
    }

    /**
     * True only when the last entry is an empty state of type NO_DATA or NO_NET; a footer or a
     * book in last place gives false.
     */
    public boolean isEmptyStateShown() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof EmptyStateItem) {
                return ((EmptyStateItem) lastItem).getType() == EmptyView.EmptyViewType.NO_DATA || ((EmptyStateItem) lastItem).getType() == EmptyView.EmptyViewType.NO_NET;
            }
        }
        return false;
    }

    /**
     * Replaces the entry at index 0 if it is a CateListTwoBean, and otherwise inserts in front, so
     * repeated calls keep a single header at the top.
     */
    public void setCategoryHeader(BookStoreListBean.CateListTwoBean info) {
        synchronized (items) {
            //remove header and insert if it's there
            if (getItemCount() > 0) {
                Object object = items.get(0);
                if (object instanceof BookStoreListBean.CateListTwoBean) {
                    items.remove(object);
                }
            }
            items.add(0, info);
            notifyDataSetChanged();
        }
    }

    // footer states: 0 idle, 1 loading, 2 failed, 3 no more
    public boolean isFooterIdleOrFailed() {
        // Returns false for an empty list or one that does not end in a footer.
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                return ((LoadMoreItem) lastItem).state == 0 || ((LoadMoreItem) lastItem).state == 2;
            }
        }
        return false;
    }

    public boolean isFooterLoading() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                return ((LoadMoreItem) lastItem).state == 1;
            }
        }
        return false;
    }

    /**
     * Changes the footer in place and redraws only the last position; does nothing when the list
     * does not end in a footer. setFooterFailed and setFooterNoMore do the same with states 2 and
     * 3.
     */
    public void setFooterLoading() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                ((LoadMoreItem) lastItem).state = 1;
                notifyItemChanged(itemCount - 1);
            }
        }
    }

    public void setFooterFailed() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                ((LoadMoreItem) lastItem).state = 2;
                notifyItemChanged(itemCount - 1);
            }
        }
    }

    public void setFooterNoMore() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                ((LoadMoreItem) lastItem).state = 3;
                notifyItemChanged(itemCount - 1);
            }
        }
    }

    /**
     * Returns the entry stored with the footer in appendBooks, which is the last entry at the time
     * of that call, or null when there is no footer.
     */
    public Object getFooterData() {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            Object lastItem = items.get(itemCount - 1);
            if (lastItem instanceof LoadMoreItem) {
                return ((LoadMoreItem) lastItem).getData();
            }
        }
        return null;
    }

    /**
     * AdManager works on the shared item list, so the ad entry is updated in place there.
     */
    public void setAdData(String key, AdvertData data) {
        if (adManager != null) {
            adManager.updateAd(key, data);
        }
    }


    public void setSourceType(int type) {
        this.sourceType = type;
    }

    public void setEmptyListener(EmptyView.EmptyViewClickListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void setFilterListener(BookStoreFilterView.OnFilterChangedListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setAdClickListener(StoreAdView.AdClickListener clickListener) {
        this.adClickListener = clickListener;
    }

    public void removeAd(String adKey) {
        if (adManager != null) {
            adManager.removeAd(adKey);
        }
    }

    public void releaseAds() {
        if (adManager != null) {
            adManager.release();
        }
    }

    /**
     * Only a finished load is handled: the downloaded image goes through BookCoverRenderer and the
     * result replaces the image in the view.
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
            // Skips when no holder has been created yet, the URI is empty, or the bitmap is
            // missing or recycled.
            if (parent == null || TextUtils.isEmpty(imageUri) || null == loadedImage || loadedImage.isRecycled()) {
                return;
            }
            // Built from the URI and the loaded image; bind later looks up
            // BookCoverRenderer.getCachedBitmap with the same URI.
            Bitmap coverImage = BookCoverRenderer.buildCover(imageUri, loadedImage);
            if (view != null) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(coverImage);
                }
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    public final class AdViewHolder extends RecyclerView.ViewHolder {
        StoreAdView adView;

        public AdViewHolder(View itemView) {
            super(itemView);
            adView = (StoreAdView) itemView.findViewById(R.id.item_store_ad_view);
        }

        /**
         * Passes adStateCallback so the ad view can check and record exposure against shownAdKeys.
         * The click handler reads adClickListener when the click happens, so a listener set later
         * still receives clicks.
         */
        void bind(AdItem itemData) {
            adView.bindAd(itemData, adStateCallback);
            adView.setOnAdClickListener(new StoreAdView.AdClickListener() {
                @Override
                public void onAdClick(View view, String advertKey) {
                    if (adClickListener != null) {
                        adClickListener.onAdClick(view, advertKey);
                    }
                }
            });
        }
    }

    public final class FilterViewHolder extends RecyclerView.ViewHolder {
        BookStoreFilterView filterView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filterView = (BookStoreFilterView) itemView;
        }

        /**
         * The listener is removed while the filter view is rebuilt and set again afterwards, so
         * updateFilters does not report the restored selection to filterListener.
         */
        void bind(BookStoreListBean.CateListTwoBean info) {
            filterView.setOnBookStoreCheckedListener(null);
            // Key 0 holds the "all" label and each third-level category is keyed by its id, so a
            // category with id 0 would replace the "all" label.
            SparseArray<String> typeBranchArray = new SparseArray<>(info.getThirdCateList().size() + 1);
            typeBranchArray.put(0, GlobalApp.getInstance().getString(R.string.book_store_all));
            for (BookStoreListBean.CateListTwoBean.ThirdCateListBean group : info.getThirdCateList()) {
                typeBranchArray.put(group.getId(), group.getName());
            }
            filterView.setTypeFilterButton(typeBranchArray);
            filterView.updateFilters(info.getSortType(), info.getThirdCateId(), info.getBookStatus());
            filterView.setOnBookStoreCheckedListener(filterListener);

        }
    }


    public final class EmptyViewHolder extends RecyclerView.ViewHolder {

        EmptyView emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyView = (EmptyView) itemView;
        }

        /**
         * NO_DATA shows the no-data message, NO_NET shows the network state, and any other type
         * hides the view.
         */
        void bind(EmptyStateItem emptyStateItem) {
            if (emptyStateItem.getType() == EmptyView.EmptyViewType.NO_DATA) {
                emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, -1, context.getString(R.string.txt_board_no_data), "");
            } else if (emptyStateItem.getType() == EmptyView.EmptyViewType.NO_NET) {
                emptyView.show(EmptyView.EmptyViewType.NO_NET);
            } else {
                emptyView.setVisibility(View.GONE);
            }
            // The click handler reads emptyListener when the click happens and passes it the
            // clicked state's type.
            emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
                @Override
                public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                    if (emptyListener != null) {
                        emptyListener.onEmptyViewClick(type);
                    }
                }
            });
        }
    }


    public final class LoadMoreViewHolder extends RecyclerView.ViewHolder {

        TextView loadMoreText;
        ProgressBar loadMoreProgress;

        public LoadMoreViewHolder(View itemView) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.item_load_more_view);
            loadMoreProgress = (ProgressBar) itemView.findViewById(R.id.item_load_more_pg);

        }

        /**
         * State 0 hides the footer, 2 shows the failure text, and 3 shows the no-more text. Every
         * other value, including 1, shows the loading text and spinner on a white background.
         */
        void bind(LoadMoreItem loadMoreItem) {
            if (loadMoreItem.state == 0) {
                itemView.setVisibility(View.GONE);
            } else if (loadMoreItem.state == 2) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                loadMoreText.setText(R.string.txt_load_fail);
                loadMoreProgress.setVisibility(View.GONE);
            } else if (loadMoreItem.state == 3) {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.TRANSPARENT);
                loadMoreText.setText(R.string.txt_no_more);
                loadMoreProgress.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setBackgroundColor(Color.parseColor("#ffffff"));
                loadMoreText.setText(R.string.txt_loading);
                loadMoreProgress.setVisibility(View.VISIBLE);
            }
        }
    }


    public final class SearchResultViewHolder extends RecyclerView.ViewHolder {

        ImageView coverView;
        TextView titleView;
        TextView authorView;
        TextView wordCountView;
        TextView categoryView;
        TextView summaryView;
        TextView readCountView;

        /**
         * The cover size is set once for each holder from the 85dp width and the 1.4 ratio
         * computed in the constructor.
         */
        public SearchResultViewHolder(final View itemView) {
            super(itemView);
            itemView.setBackgroundResource(R.color.gray_fb);
            coverView = (ImageView) itemView.findViewById(R.id.search_result_cover_view);
            titleView = (TextView) itemView.findViewById(R.id.search_result_title_view);
            authorView = (TextView) itemView.findViewById(R.id.search_result_author_view);

            wordCountView = (TextView) itemView.findViewById(R.id.search_result_words_view);
            categoryView = (TextView) itemView.findViewById(R.id.search_result_type_view);
            summaryView = (TextView) itemView.findViewById(R.id.search_result_summary_view);
            readCountView = (TextView) itemView.findViewById(R.id.search_result_read_count_view);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) coverView.getLayoutParams();
            params.width = coverWidth;
            params.height = coverHeight;
            coverView.setLayoutParams(params);
        }

        /**
         * A cached, unrecycled bitmap is shown at once. Otherwise the default cover is shown, the
         * URI is stored as the view's tag, and a download starts if the URI is not empty.
         */
        public void bind(final BookStoreListBean.DataListBean item) {
            Bitmap bitmap = BookCoverRenderer.getCachedBitmap(item.getCover());
            if (bitmap == null || bitmap.isRecycled()) {
                coverView.setTag(item.getCover());
                coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                if (!TextUtils.isEmpty(item.getCover())) {
                    ImageLoader.getInstance().displayImage(item.getCover(), coverView, imageLoadingListener);
                }
            } else {
                // Cancels any download still pending for this reused view, so a late result for an
                // earlier book cannot replace the cached cover.
                ImageLoader.getInstance().cancelDisplayTask(coverView);
                coverView.setImageBitmap(bitmap);
            }

            titleView.setText(item.getNewBookName());
            authorView.setText(item.getAuthorName());
            wordCountView.setText(item.getWordCount());
            wordCountView.setBackgroundDrawable(BoardLayouts.createTagBackground());
            categoryView.setText(item.getCategoryName());
            int color;
            // Falls back to white when the colour is empty, lacks a leading '#', or cannot be
            // parsed: "#ff8800" parses, "ff8800" gives white, and "#zz" throws and gives white.
            if (TextUtils.isEmpty(item.getCategoryColor()) || !item.getCategoryColor().startsWith("#")) {
                color = Color.parseColor("#ffffff");
            } else {
                try {
                    color = Color.parseColor(item.getCategoryColor().trim());
                } catch (IllegalArgumentException e) {
                    color = Color.parseColor("#ffffff");
                }
            }
            categoryView.setTextColor(color);
            categoryView.setBackgroundDrawable(BoardLayouts.createStrokeBackground(GlobalApp.getInstance().getResources().getColor(R.color.item_stroke_back)));
            summaryView.setText(item.getIntro());
            // When offline, only a toast is shown. Otherwise the row's fields are copied into a
            // BookDetail, the detail screen is opened, and events are logged by sourceType.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isOnline()) {
                        ToastUtils.showResourceShort(R.string.txt_network_exception);
                        return;
                    }
                    BookDetail bookDetail = new BookDetail();
                    bookDetail.setAuthor(item.getAuthorName());
                    bookDetail.setBookId(item.getBookid());
                    bookDetail.setCategory(item.getCover());
                    bookDetail.setBookName(item.getNewBookName());
                    bookDetail.setDescription(item.getIntro());
                    bookDetail.setStatusText(item.getCategoryName());
                    int categoryColor;
                    if (TextUtils.isEmpty(item.getCategoryColor()) || !item.getCategoryColor().startsWith("#")) {
                        categoryColor = Color.parseColor("#ffffff");
                    } else {
                        try {
                            categoryColor = Color.parseColor(item.getCategoryColor().trim());
                        } catch (IllegalArgumentException e) {
                            categoryColor = Color.parseColor("#ffffff");
                        }
                    }
                    bookDetail.setStatusColor(categoryColor);
                    bookDetail.setCover(item.getWordCount());
                    ActivityNavigator.openBookDetail(context, bookDetail);
                    // Sources 1 and 2 each log two events that differ only in their codes; other
                    // sources log nothing.
                    if (sourceType == 1) {
                        StatisticsManager.getInstance().logEvent(item.getBookid(), "2201", "", "2310&1-1");
                        StatisticsManager.getInstance().logEvent(item.getBookid(), "2310", "1-1", item.getNewBookName());
                    } else if (sourceType == 2) {
                        StatisticsManager.getInstance().logEvent(item.getBookid(), "2201", "", "2310&1-2");
                        StatisticsManager.getInstance().logEvent(item.getBookid(), "2310", "1-2", item.getNewBookName());
                    }
                }
            });
            // A non-empty grade must be numeric, because Float.valueOf throws
            // NumberFormatException otherwise; an empty grade clears the text.
            if (!TextUtils.isEmpty(item.getGrade())) {
                RatingUtils.showRating(Float.valueOf(item.getGrade()), readCountView);
            } else {
                readCountView.setText("");
            }
        }
    }
}
