/*
 * Shows one book category's list in a pull-to-refresh RecyclerView with a filter bar, paged
 * loading and four ad slots. initViews requests page 1 through the shared BookStoreManager, and
 * results come back through bookListListener, which ignores other category ids. A filter change, a
 * pull-to-refresh or reaching the footer while scrolling resets or advances page and requests
 * again. Ads arrive over EventBus into the adverts map, and refreshAdverts schedules a MainHandler
 * message that pushes that map into the adapter. Clicking an ad reports it and removes it from the
 * adapter 2 seconds later.
 */
package com.ixneren.reader.index.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.view.StoreAdView;
import com.ixneren.reader.index.BookStoreManager;
import com.ixneren.reader.index.adapter.BookStoreAdapter;
import com.ixneren.reader.index.entity.BookStoreListBean;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.BookStoreFilterView;
import com.ixneren.reader.ui.view.EmptyView;
import de.greenrobot.event.EventBus;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BookStoreChildFragment extends BaseFragment {
    /**
     * The four ad slot ids. They key the adverts map, and reportAdverts and onEventMainThread
     * ignore any id outside this list.
     */
    private static final List<String> adIds = new ArrayList<>(Arrays.asList(
            "GG-74", "GG-75", "GG-76", "GG-77"));

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BookStoreAdapter adapter;
    private BookStoreFilterView filterView;
    private ScrollListener scrollListener;

    @Nullable private BookStoreListBean.CateListTwoBean cateListTwo;

    private int categoryId;
    /**
     * Default channel, replaced by a "channelType" argument when one is present; updateFilter does
     * nothing while it equals "出版".
     */
    private String channelType = "男生";

    /**
     * Last requested page. Filter changes and refresh reset it to 1, loadMore increments it, and a
     * failed load-more steps it back so the same page is asked for again.
     */
    private int page = 1;
    /**
     * Current filter values; only sortType starts at 1, the other two start at 0, and refresh
     * restores exactly these values.
     */
    private int thirdCateId, bookStatus, sortType = 1;

    /**
     * Handler bound to the main looper that holds this fragment weakly, so delayed ad messages do
     * not keep it alive.
     */
    private MainHandler handler = new MainHandler(this);

    /**
     * Insertion-ordered map from slot id to the latest ad, or null; initViews seeds every slot
     * with null, so pushAdverts hands every slot to the adapter, empty ones included.
     */
    private LinkedHashMap<String, AdvertData> adverts = new LinkedHashMap<>(adIds.size());

    private StateListener stateListener;

    private BookStoreFilterView.OnFilterChangedListener filterListener
            = new BookStoreFilterView.OnFilterChangedListener() {
        @Override
        public void onFilterChanged(int sort, int category, int status) {
            // Statistics are logged only when the sort actually changes to 1 or 2; any other sort
            // value logs nothing.
            showLoading();
            if (sortType != sort) {
                String type = null;
                if (sort == 1) {
                    type = GlobalApp.getInstance().getString(R.string.book_store_hot);
                } else if (sort == 2) {
                    type = GlobalApp.getInstance().getString(R.string.book_store_newest);
                }
                if (!TextUtils.isEmpty(type)) {
                    StatisticsManager.getInstance().logEvent(String.valueOf(categoryId),
                            "2300", "1-2", type);
                }
            }
            sortType = sort;
            thirdCateId = category;
            bookStatus = status;
            // The new selection is mirrored into cateListTwo so that updateFilter, run after the
            // reply, shows the same choices again.
            if (cateListTwo != null) {
                cateListTwo.setSortType(sortType);
                cateListTwo.setThirdCateId(thirdCateId);
                cateListTwo.setBookStatus(bookStatus);
            }
            adapter.setSourceType(sortType);
            adapter.notifyDataSetChanged();
            // Jumps to the top and restarts at page 1, because the list is rebuilt for the new
            // filter.
            recyclerView.scrollToPosition(0);
            page = 1;
            BookStoreManager.getInstance().loadBookList(categoryId, thirdCateId, sortType, bookStatus, page, true);
        }
    };

    private BookStoreManager.BookListListener bookListListener = new BookStoreManager.BookListListener() {
        @Override
        public void onBookListLoaded(BookStoreListBean bookStoreListBean, boolean isLoadMore, int categoryID, boolean isVisible) {
            super.onBookListLoaded(bookStoreListBean, isLoadMore, categoryID, isVisible);
            // Stops when the fragment has no activity or it is finishing, since the views and
            // adapter used below would no longer be shown.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (categoryId == categoryID) {
                // Logs a successful first-page visible load: status 0, 3 and 1 map to labels, and
                // sortType 1 or 2 picks the event code; other combinations log nothing.
                if (bookStoreListBean != null && bookStoreListBean.getDataList() != null
                        && !isLoadMore && isVisible) {
                    String type = null;
                    if (bookStatus == 0) {
                        type = GlobalApp.getInstance().getString(R.string.book_store_all);
                    } else if (bookStatus == 3) {
                        type = GlobalApp.getInstance().getString(R.string.book_store_end);
                    } else if (bookStatus == 1) {
                        type = GlobalApp.getInstance().getString(R.string.book_store_serialization);
                    }
                    if (!TextUtils.isEmpty(type)) {
                        if (sortType == 1) {
                            StatisticsManager.getInstance().logEvent(String.valueOf(categoryId),
                                    "2310", "2-1", type);
                        } else if (sortType == 2) {
                            StatisticsManager.getInstance().logEvent(String.valueOf(categoryId),
                                    "2310", "2-2", type);
                        }
                    }
                }
                dismissLoading();
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                // A first-page result replaces the list, while a load-more result is appended
                // after the current items.
                if (!isLoadMore) {
                    adapter.clearItems();
                }

                if (bookStoreListBean != null && bookStoreListBean.getDataList() != null
                        && !bookStoreListBean.getDataList().isEmpty()) {
                    // 追加书籍信息列表
                    adapter.appendBooks(bookStoreListBean.getDataList());
                    // Schedules a forced ad refresh 1000 ms later so ads are placed into the new
                    // content.
                    refreshAdverts(true, 1000L);
                } else {
                    // 失败或没有更多
                    if (isLoadMore) {
                        if (bookStoreListBean != null && bookStoreListBean.getDataList() != null) {
                            adapter.setFooterNoMore();
                        } else {
                            adapter.setFooterFailed();
                            if (page > 1) {
                                page--;
                            }
                        }
                    }
                }

                // A null bean keeps the previous cateListTwo and filter.
                if (bookStoreListBean != null) {
                    cateListTwo = bookStoreListBean.getCateListTwo();
                    updateFilter();
                }

                // True only for a non-null bean whose list is null or empty; a failed request with
                // a null bean gives false. The value is passed on as setEmptyState's delay flag.
                boolean empty = bookStoreListBean != null
                        && (bookStoreListBean.getDataList() == null
                        || bookStoreListBean.getDataList().size() == 0);
                if (bookStoreListBean == null) {
                    empty = false;
                }
                setEmptyState(empty);
            }
        }
    };

    private StoreAdView.AdClickListener adListener = new StoreAdView.AdClickListener() {
        @Override
        public void onAdClick(View view, String adId) {
            // Reports the clicked slot now, then after 2000 ms the handler removes that ad from
            // the adapter and pushes the map again.
            reportAdverts(adId);
            Message msg = Message.obtain();
            msg.obj = adId;
            msg.what = MainHandler.msgUpdateAd;
            handler.sendMessageDelayed(msg, 2000L);
        }
    };

    /**
     * Stores the category id under "flid"; no channelType is set here, so the fragment keeps its
     * default channel.
     */
    public static BookStoreChildFragment newInstance(int catId) {
        Bundle bundle = new Bundle();
        bundle.putInt("flid", catId);
        BookStoreChildFragment fragment = new BookStoreChildFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister calls in onDestroy; EventBus delivers AdvertData to
        // onEventMainThread while registered.
        EventBus.getDefault().register(this);
        BookStoreManager.getInstance().addListener(bookListListener);
    }

    @Override
    public void onDestroy() {
        cancelPendingRefresh();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        BookStoreManager.getInstance().removeListener(bookListListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_store_child;
    }

    @Override
    protected void initViews() {
        // Builds the views, reads the arguments, starts the first-page load and seeds the ad
        // slots.
        refreshLayout = (SwipeRefreshLayout) findView(R.id.tab_ranks_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        filterView = (BookStoreFilterView) findView(R.id.book_store_filter);
        recyclerView = (RecyclerView) findView(R.id.tab_ranks_list_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity().getResources().getDrawable(R.drawable.divider_book_store)));
        adapter = new BookStoreAdapter(getActivity());
        // Tapping the empty view retries with the current filter and page.
        adapter.setEmptyListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType emptyViewType) {
                showLoading();
                BookStoreManager.getInstance().loadBookList(categoryId, thirdCateId, sortType, bookStatus, page, true);
            }
        });
        adapter.setSourceType(sortType);
        adapter.setFilterListener(filterListener);
        recyclerView.setAdapter(adapter);
        scrollListener = new ScrollListener();
        recyclerView.addOnScrollListener(scrollListener);

        // Arguments are read before the first request so that it uses the passed category id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("flid", 0);
            channelType = bundle.getString("channelType", channelType);
        }
        showLoading();
        BookStoreManager.getInstance().loadBookList(categoryId, thirdCateId, sortType, bookStatus, page, true);
        filterView.setChannelType(channelType);
        adapter.setAdClickListener(adListener);

        // 将广告初始化为空
        for (String adId : adIds) {
            adverts.put(adId, null);
        }
    }

    /**
     * With a null, empty or unknown id, every slot is reported; otherwise only that slot is. A
     * slot holding an ad calls showOrRequestAdvert with the ad's id, and an empty slot calls
     * showAdvert.
     */
    public void reportAdverts(@Nullable String removeAdId) {
        if (TextUtils.isEmpty(removeAdId) || !adIds.contains(removeAdId)) {
            for (String adId : adIds) {
                AdvertData data = adverts.get(adId);
                if (data != null) {
                    AdvertManager.showOrRequestAdvert(adId, data.getId());
                } else {
                    AdvertManager.showAdvert(adId);
                }
            }
        } else {
            AdvertData data = adverts.get(removeAdId);
            if (data != null) {
                AdvertManager.showOrRequestAdvert(removeAdId, data.getId());
            } else {
                AdvertManager.showAdvert(removeAdId);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
    }

    // 加载空界面
    private void setEmptyState(boolean delay) {
        // Without third-level categories, the filter bar goes to state 1 and an empty view is
        // always added. With categories, state 2 is used and the empty view is only added or
        // replaced when the adapter holds 0 or 1 items. Either path re-enables pull-to-refresh so
        // the user can retry.
        if (cateListTwo == null || cateListTwo.getThirdCateList() == null
                || cateListTwo.getThirdCateList().isEmpty()) {
            filterView.setState(1);
            if (NetworkUtil.isOnline()) {
                adapter.addEmptyState(EmptyView.EmptyViewType.NO_DATA);
            } else {
                adapter.addEmptyState(EmptyView.EmptyViewType.NO_NET);
            }
            setRefreshEnabled(true);
        } else {
            filterView.setState(2);
            if (adapter.getItemCount() == 1 || adapter.getItemCount() == 0) {
                if (NetworkUtil.isOnline()) {
                    adapter.addEmptyStateOrReplace(EmptyView.EmptyViewType.NO_DATA, delay);
                } else {
                    adapter.addEmptyStateOrReplace(EmptyView.EmptyViewType.NO_NET, delay);
                }
                setRefreshEnabled(true);
            }
        }
    }

    // 加载更多
    public void loadMore(Object loadingData) {
        // Only footer data of type DataListBean triggers a request; when offline, the footer shows
        // failed and page is not advanced.
        if (loadingData instanceof BookStoreListBean.DataListBean) {
            if (NetworkUtil.isOnline()) {
                page ++;
                BookStoreManager.getInstance().loadBookList(categoryId, thirdCateId, sortType, bookStatus, page, true);
            } else {
                adapter.setFooterFailed();
                ToastUtils.showResourceShort(R.string.txt_network_exception);
            }
        }
    }

    // 下拉刷新
    public void refresh() {
        // When online, resets the filter to sort 1, category 0 and status 0, mirrors it into
        // cateListTwo and reloads page 1. When offline, it stops the spinner and shows a toast.
        if (NetworkUtil.isOnline()) {
            sortType = 1;
            thirdCateId = 0;
            bookStatus = 0;
            if (cateListTwo != null) {
                cateListTwo.setSortType(sortType);
                cateListTwo.setThirdCateId(thirdCateId);
                cateListTwo.setBookStatus(bookStatus);
            }
            adapter.setSourceType(sortType);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
            page = 1;
            BookStoreManager.getInstance().loadBookList(categoryId, thirdCateId, sortType, bookStatus, page, true);
        } else {
            if (refreshLayout != null && refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.showResourceShort(R.string.txt_network_exception);
        }
    }

    private void updateFilter() {
        // Skipped for the "出版" channel and when there are no third-level categories. The type map
        // puts key 0 for the "all" label plus each category id with its name, sized for the list
        // plus that one entry.
        if (!channelType.equals("出版")) {
            if (cateListTwo != null && cateListTwo.getThirdCateList() != null
                    && !cateListTwo.getThirdCateList().isEmpty()) {
                adapter.setCategoryHeader(cateListTwo);
                // The filter listener is detached while the buttons and stored selection are
                // applied and reattached afterwards, so any callback those calls raise does not
                // reach filterListener.
                filterView.setOnBookStoreCheckedListener(null);
                SparseArray<String> typeMap
                        = new SparseArray<>(cateListTwo.getThirdCateList().size() + 1);
                typeMap.put(0, GlobalApp.getInstance().getString(R.string.book_store_all));
                for (BookStoreListBean.CateListTwoBean.ThirdCateListBean item
                        : cateListTwo.getThirdCateList()) {
                    typeMap.put(item.getId(), item.getName());
                }
                filterView.setTypeFilterButton(typeMap);
                filterView.updateFilters(cateListTwo.getSortType(),
                        cateListTwo.getThirdCateId(), cateListTwo.getBookStatus());
                filterView.setOnBookStoreCheckedListener(filterListener);
            }
        }
    }

    private void setRefreshEnabled(boolean enable) {
        if (enable) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    private void updateRefreshState() {
        // Runs after the scroll-based decision, so a shown empty view always leaves
        // pull-to-refresh enabled.
        if (adapter != null && adapter.isEmptyStateShown()) {
            setRefreshEnabled(true);
        }
    }

    private void pushAdverts() {
        if (adapter != null) {
            for (Map.Entry<String, AdvertData> entry : adverts.entrySet()) {
                String adId = entry.getKey();
                AdvertData data = entry.getValue();
                adapter.setAdData(adId, data);
            }
        }
    }

    public void refreshAdverts(boolean force, long timeout) {
        // Does nothing while the empty view is shown. Otherwise it reports all slots and clears
        // pending refresh messages so only the newest stays, then schedules one after timeout that
        // carries force.
        if (adapter != null && !adapter.isEmptyStateShown()) {
            reportAdverts(null);
            while (handler.hasMessages(MainHandler.msgRefreshAd)) {
                handler.removeMessages(MainHandler.msgRefreshAd);
            }
            Message msg = Message.obtain();
            msg.obj = force;
            msg.what = MainHandler.msgRefreshAd;
            handler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * Releases the adapter's current ads; onDestroy calls it before teardown, and a forced refresh
     * calls it before pushing ads again.
     */
    public void cancelPendingRefresh() {
        if (adapter != null) {
            adapter.releaseAds();
        }
    }

    public void onUserVisible(boolean visible) {
    }

    public boolean isAdapterReady() {
        // True only when the adapter exists and its empty state is shown.
        return adapter != null && adapter.isEmptyStateShown();
    }

    public void setCallback(StateListener callback) {
        stateListener = callback;
    }

    /**
     * These accessors delegate to the adapter, which exists only after initViews has run.
     */
    public int getItemCount() {
        return adapter.getItemCount();
    }

    public boolean hasMore() {
        return adapter.isFooterIdleOrFailed();
    }

    public Object getLastItem() {
        return adapter.getFooterData();
    }

    public void resetLoading() {
        adapter.setFooterLoading();
    }

    public boolean hasFooter() {
        return adapter.isFooterLoading();
    }

    public boolean isReady() {
        return true;
    }

    // 列表是否还能向上滚动
    public boolean canScrollUp() {
        // Direction -1 asks whether the list can still scroll toward its top.
        return recyclerView.canScrollVertically(-1);
    }

    // 广告信息回调
    public void onEventMainThread(AdvertData data) {
        // Stores ads for the four known slots only, overwriting any earlier ad for that slot;
        // nothing is shown until the next pushAdverts.
        if (data != null && !TextUtils.isEmpty(data.getAdvId())
                && adIds.contains(data.getAdvId())) {
            adverts.put(data.getAdvId(), data);
        }
    }

    private final class ScrollListener extends RecyclerView.OnScrollListener {
        private int lastVisiblePosition, firstVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView rv, int state) {
            super.onScrollStateChanged(rv, state);
            // Loads the next page when scrolling stops with the last item fully visible, no
            // refresh running and the footer idle or failed.
            if (state == RecyclerView.SCROLL_STATE_IDLE
                    && !refreshLayout.isRefreshing() && adapter != null
                    && lastVisiblePosition == adapter.getItemCount() - 1
                    && adapter.isFooterIdleOrFailed()) {
                Object data = adapter.getFooterData();
                if (data != null) {
                    // Pull-to-refresh is turned off during load-more, and the footer is set to
                    // loading first, so a second idle event finds it no longer idle or failed and
                    // sends no duplicate request.
                    setRefreshEnabled(false);
                    // 加载下一页
                    adapter.setFooterLoading();
                    loadMore(data);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            if (rv != null && rv.getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
                lastVisiblePosition = lm.findLastCompletelyVisibleItemPosition();
                firstVisiblePosition = lm.findFirstVisibleItemPosition();
                // Refresh is allowed only when position 0 is the first visible item and its top is
                // at or below the top edge; with no children, the top counts as 0.
                boolean show = (rv.getChildCount() == 0 ? 0 : rv.getChildAt(0).getTop()) >= 0
                        && firstVisiblePosition == 0;
                if (show) {
                    setRefreshEnabled(true);
                } else {
                    setRefreshEnabled(false);
                }
                updateRefreshState();

                // View type 3 as the first visible item puts the filter bar in state 4; any other
                // type uses state 5.
                int itemType = adapter.getItemViewType(firstVisiblePosition);
                if (itemType == 3) {
                    filterView.setState(4);
                } else {
                    filterView.setState(5);
                }
            }
        }
    }

    /**
     * Draws a divider below each child except the last two adapter positions and items of type 3,
     * which get 10 dp of bottom spacing instead. With 20 items, only positions 0 to 17 can get a
     * divider.
     */
    private class DividerDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        private int spacing = NetworkUtil.dpToPx(10);

        DividerDecoration(Drawable divider) {
            this.divider = divider;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                int position = parent.getChildAdapterPosition(child);
                if (position < adapter.getItemCount() - 2
                        && adapter.getItemViewType(position) != 3) {
                    RecyclerView.LayoutParams params
                            = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // The divider starts just below the child's bottom margin and is as tall as
                    // the drawable's intrinsic height.
                    int top = child.getBottom() + params.bottomMargin;
                    int bottom = top + divider.getIntrinsicHeight();

                    divider.setBounds(left, top, right, bottom);
                    divider.draw(c);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            outRect.bottom = adapter.getItemViewType(position) == 3 ? spacing : 0;
        }
    }

    private static final class MainHandler extends Handler {
        private final WeakReference<BookStoreChildFragment> fragmentRef;
        static final int msgUpdateAd = 4096, msgRefreshAd = 4097;

        MainHandler(BookStoreChildFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message once the fragment has been garbage collected.
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            switch (msg.what) {
                case msgUpdateAd:
                    // 点击广告
                    if (fragmentRef.get().adapter != null) {
                        fragmentRef.get().adapter.removeAd((String)msg.obj);
                        fragmentRef.get().pushAdverts();
                    }
                    break;

                case msgRefreshAd:
                    // A forced refresh releases the adapter's ads before the map is pushed again.
                    if ((boolean)msg.obj) {
                        fragmentRef.get().cancelPendingRefresh();
                    }
                    fragmentRef.get().pushAdverts();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Load-state callbacks, stored through setCallback.
     */
    public interface StateListener {
        void onLoadStart();
        void onLoadSuccess();
        void onLoadFailed();
    }
}
