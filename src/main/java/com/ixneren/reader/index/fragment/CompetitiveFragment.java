/*
 * Shows a pull-to-refresh grid of board items loaded by a BoardPresenter, with banner and float
 * ads, and a title bar whose style changes as the list scrolls. initViews builds the adapter,
 * layout manager, decoration and presenter, then starts the first load; the presenter reports back
 * through presenterCallback, which dismisses loading, shows the empty view or scrolls back to the
 * top. scrollListener adds up scroll distance in scrollOffset to pick one of three title-bar
 * styles, and asks for more items when the list settles on its last item. Lifecycle and visibility
 * callbacks pause and resume the adapter and both ads together, and onDestroyView releases the
 * presenter, adapter and decoration.
 */
package com.ixneren.reader.index.fragment;

import android.animation.ArgbEvaluator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ixneren.ads.listener.AdLoadListener;
import com.ixneren.ads.view.AdvtisementBannerView;
import com.ixneren.ads.view.AdvtisementFloatView;
import com.ixneren.ads.view.AdvtisementPlaqueView;
import com.ixneren.reader.index.BoardPresenter;
import com.ixneren.reader.index.BoardLayouts;
import com.ixneren.reader.index.adapter.BookAdapter;
import com.ixneren.reader.index.entity.BoardType;
import com.ixneren.reader.index.entity.BoardItem;
import com.ixneren.reader.search.HotWordManager;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

public class CompetitiveFragment extends BaseMainPageFragment implements View.OnClickListener {

    private static final String TAG = "CompetitiveFragment";

    /**
     * Zeroes the running scroll distance so the next onScrolled measures from the top again;
     * presenterCallback calls it when it scrolls fresh data back to position 0.
     */
    public void resetScrollOffset() {
        scrollOffset = 0;
    }

    private BoardPresenter presenter;
    private BookAdapter adapter;
    private GridLayoutManager layoutManager;
    private BoardLayouts.BoardDecoration itemDecoration;
    private EmptyView emptyView;

    private SwipeRefreshLayout refreshLayout;

    private RecyclerView listView;
    private AdvtisementPlaqueView plaqueView;
    private Handler mHandler;
    /**
     * Read from the "showTitle" argument in onCreate; when there are no arguments it stays true.
     */
    private boolean showTitle = true;
    public int tabIndex = -1;

    private AdvtisementFloatView floatView;
    private View topBackView;
    private View maskView;
    private AdvtisementBannerView bannerView;
    /**
     * Set in onScrolled when position 0 is the first visible item and its top edge is not above
     * the list; onAppBarOffsetChanged reads it.
     */
    private boolean isAtTop;
    private boolean isAppBarExpanded;
    /**
     * Becomes true once the adapter reports a dominant color; until then onScrolled leaves the
     * mask color untouched.
     */
    private boolean hasBlendedBackground = false;
    /**
     * Sum of every dy passed to onScrolled, with no clamping, so it can drop below zero; zero or
     * less is treated as the top of the list.
     */
    private int scrollOffset = 0;
    /**
     * Scroll distance over which the mask fades in; past it the opaque title-bar style is applied.
     */
    private float scrollThreshold = 280F;
    /**
     * Shared by the top-color blend in initViews and the mask fade in onScrolled.
     */
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            showTitle = arguments.getBoolean("showTitle", true);
            arguments.getString("channel");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Created only once, on the main looper; onDestroy clears everything queued on it.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        plaqueView = (AdvtisementPlaqueView) findView(R.id.ad_plaque_view);

        bannerView = (AdvtisementBannerView) findView(R.id.ll_adview);

        bannerView.setPageId(getPageId());
        bannerView.setAdViewListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }

            // The banner may show only while this fragment is not hidden, so it stays off while
            // another tab is in front.
            @Override
            public boolean canShowAd() {
                return !CompetitiveFragment.this.isHidden();
            }
        });
        floatView = (AdvtisementFloatView) findView(R.id.ad_float_view);

        floatView.setAdViewListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public boolean canShowAd() {
                return !CompetitiveFragment.this.isHidden();
            }
        });
        return rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_content_competitive;
    }

    @Override
    protected String getPageId() {
        return "CompetitiveFragment";
    }

    @Override
    protected boolean isAdsEnabled() {
        // Ads are off when the app's package name contains either of the two given strings, and on
        // otherwise.
        return !GlobalApp.getInstance().getPackageName().contains("com.mfyueduqi.book") && !GlobalApp.getInstance().getPackageName().contains("com.mianfei.book");
    }

    /**
     * Samples the single pixel at (20, 20) and drops its alpha, so the result is always opaque;
     * for example pixel 0x80FF8040 gives red 0xFF, green 0x80, blue 0x40 and returns 0xFFFF8040. A
     * bitmap narrower or shorter than 21 pixels makes getPixel throw.
     */
    private int getDominantColor(Bitmap bitmap) {
        int color = bitmap.getPixel(20, 20);
        int redColor = (color & 0xff0000) >> 16;
        int greenColor = (color & 0x00ff00) >> 8;
        int blueColor = color & 0x0000ff;
        return Color.rgb(redColor, greenColor, blueColor);

    }

    @Override
    protected void initViews() {
        // The search bar shows the default hot keyword, and the title bar is hidden entirely when
        // showTitle is false.
        titleBar.bindSearchBar(searchBar, false, true);
        searchBar.setSearchText(HotWordManager.getInstance().getDefaultKeyword(), true);
        titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.tab_competitive_refresh_layout);

        topBackView = findView(R.id.view_top_back);
        maskView = findView(R.id.view_mask);
        // A pull asks the presenter to refresh; the spinner is stopped later in
        // presenterCallback.onLoadFinished. The presenter is only created further down, but a pull
        // can only happen after initViews has returned.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });
        // Exchange-book items open through openExchangeBook, and every other board type opens
        // through openBoard.
        adapter = new BookAdapter(getActivity(), new BookAdapter.ItemClickListener() {

            @Override
            public void onItemClick(BoardItem item) {
                if (item.getBoardType() == BoardType.EXCHANGE_BOOK) {
                    presenter.openExchangeBook(item.getId());
                } else {
                    presenter.openBoard(item.getId());
                }
            }
        }, 0, getPageId());
        adapter.setColorBlendListener(new ColorBlendListener() {
            @Override
            public void onColorBlend(float factor, Bitmap... bitmaps) {
                // First paints the first bitmap's sampled color, then replaces it with the mix of
                // the first and second bitmaps' colors at factor, so factor 0 gives the first
                // color and 1 the second. If fewer than two bitmaps arrive or a bitmap is too
                // small to sample, the exception is caught and the last color set stays.
                try {
                    int startColor = getDominantColor(bitmaps[0]);
                    topBackView.setBackgroundColor(startColor);
                    int nextColor = getDominantColor(bitmaps[1]);
                    int evaluate = ((Integer) argbEvaluator.evaluate(factor, startColor, nextColor)).intValue();
                    topBackView.setBackgroundColor(evaluate);
                } catch (Exception e) {
                }
            }

            @Override
            public void onDominantColorReady(Bitmap bitmap) {
                // Clearing the mask lets topBackView's blended color show through, and the flag
                // lets onScrolled fade the mask from then on.
                maskView.setBackgroundColor(getResources().getColor(R.color.transparent));
                hasBlendedBackground = true;
            }
        });
        listView = (RecyclerView) findView(R.id.tab_competitive_list_view);
        // The layout manager and the decoration are both derived from the adapter; the decoration
        // is kept so onDestroyView can release it.
        layoutManager = BoardLayouts.createLayoutManager(getActivity(), adapter);
        listView.setLayoutManager(layoutManager);
        itemDecoration = BoardLayouts.createItemDecoration(adapter);
        listView.addItemDecoration(itemDecoration);
        listView.setAdapter(adapter);
        listView.addOnScrollListener(scrollListener);
        emptyView = (EmptyView) findView(R.id.board_no_data_view);
        emptyView.setVisibility(View.GONE);
        // Tapping the empty view retries the load, but only while the presenter still exists.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType v) {
                if (presenter != null) {
                    presenter.loadData();
                }
            }
        });
        // The loading indicator stays up until presenterCallback.onLoadFinished dismisses it.
        getLoadingHost().showLoading();
        // The callback hands the presenter the current adapter through getAdapter, so the adapter
        // must be built before this line.
        presenter = new BoardPresenter(0, presenterCallback);
        presenter.loadData();
        // Starting style matches the top-of-list band in onScrolled: white search icon and hint
        // over the flash-colored mask.
        maskView.setBackgroundColor(getResources().getColor(R.color.flash_background));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        searchBar.getIconView().setImageResource(R.drawable.icon_search_hint_w);
        searchBar.getmEditTv().setHintTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.onPause();
        }
        if (floatView != null) {
            floatView.pauseAd();
        }
        if (bannerView != null) {
            bannerView.pauseAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageSource is static on BookAdapter and is set again on every resume of this fragment.
        BookAdapter.pageSource = "2022";
        // A resume while hidden does not restart the adapter or ads; onHiddenChanged restarts them
        // once the fragment is shown.
        if (!isHidden()) {
            if (adapter != null) {
                adapter.onResume();
            }
            if (floatView != null) {
                floatView.resumeAd();
            }
            if (bannerView != null) {
                bannerView.resumeAd();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hide) {
        super.onHiddenChanged(hide);
        // Hiding pauses both ads and the adapter; showing resumes them and reloads data from the
        // presenter each time.
        if (hide) {
            if (bannerView != null) {
                bannerView.pauseAd();
            }
            if (floatView != null) {
                floatView.pauseAd();
            }
            if (adapter != null) {
                adapter.onPause();
            }
        } else {
            if (bannerView != null) {
                bannerView.resumeAd();
            }
            if (floatView != null) {
                floatView.resumeAd();
            }
            if (adapter != null) {
                adapter.onResume();
            }
            presenter.loadData();
        }
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onStop() {
        super.onStop();
        adapter.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Setting the presenter to null makes the empty-view retry do nothing after the view is
        // gone.
        presenter.destroy();
        presenter = null;
        // The listener is removed before the adapter is released, since the listener reads the
        // adapter on each scroll.
        listView.removeOnScrollListener(scrollListener);
        if (adapter != null) {
            // After this, presenterCallback finds a null adapter and skips all its view updates.
            adapter.onDestroy();
            adapter = null;
        }

        if (itemDecoration != null) {
            itemDecoration.release();
            itemDecoration = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // A null token removes every pending callback and message on this handler.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean canScrollUp() {
        // An empty adapter cannot scroll. Otherwise the list can scroll when the first visible
        // position is past 0 or the last visible one is not the final item. When every item is on
        // screen, it compares screen positions: if the first item's top is at y=300 and the list's
        // top at y=320, the item is partly cut off and the result is true; the same check runs for
        // the last item's bottom against the list's bottom edge.
        if (adapter.getItemCount() == 0) {
            return false;
        } else {
            boolean canScroll;
            int i = layoutManager.findFirstVisibleItemPosition();
            int j = layoutManager.findLastVisibleItemPosition();
            canScroll = i > 0 || j != adapter.getItemCount() - 1;
            if (!canScroll) {
                View view = layoutManager.findViewByPosition(i);
                int location[] = new int[2];
                view.getLocationOnScreen(location);
                int viewTop = location[1];
                listView.getLocationOnScreen(location);
                canScroll = viewTop < location[1];
                if (!canScroll) {
                    view = layoutManager.findViewByPosition(j);
                    view.getLocationOnScreen(location);
                    int viewBottom = location[1] + view.getHeight();
                    listView.getLocationOnScreen(location);
                    canScroll = viewBottom > location[1] + listView.getHeight();
                }
            }
            return canScroll;
        }
    }



    /**
     * 滚动监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // lastVisible is written in onScrolled and read when scrolling stops.
        private int lastVisible, firstVisible;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // More items are requested only once scrolling stops, no refresh is running, the last
            // fully visible item is the adapter's last item, the adapter has more, and it returns
            // a non-null load-more item.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (!refreshLayout.isRefreshing() && lastVisible == adapter.getItemCount() - 1) {
                    if (adapter.hasMore()) {
                        BoardItem boardItem = adapter.getLoadMoreItem();
                        if (boardItem == null) {
                            return;
                        }
                        setTopBarVisible(false);
                        // The load-more row is shown before the request, so it is already visible
                        // when the presenter answers.
                        adapter.showLoadMore();
                        presenter.loadMore(boardItem);
                    }
                }

            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastVisible = layoutManager.findLastCompletelyVisibleItemPosition();
            firstVisible = layoutManager.findFirstVisibleItemPosition();

            // With no children the top is taken as 0, but findFirstVisibleItemPosition then
            // returns RecyclerView.NO_POSITION, so isAtTop stays false.
            int top = recyclerView == null || recyclerView.getChildCount() == 0 ? 0 : recyclerView.getChildAt(0).getTop();
            isAtTop = top >= 0 && firstVisible == 0;
            if (isAtTop) {
                setTopBarVisible(true);
            } else {
                setTopBarVisible(false);
            }
            // The total offset picks one of three bands: zero or less, above scrollThreshold, or
            // in between.
            scrollOffset += dy;
            // At or above the top: white icon and hint, clear title bar, faint search bar, and a
            // clear mask once a color has been blended.
            if (scrollOffset <= 0) {
                searchBar.getIconView().setImageResource(R.drawable.icon_search_hint_w);
                searchBar.getmEditTv().setHintTextColor(getResources().getColor(R.color.white));
                titleBar.getBackground().setAlpha(0);
                searchBar.getBackground().setAlpha(80);
                if (hasBlendedBackground) {
                    maskView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else if (scrollOffset > scrollThreshold) {
                searchBar.getIconView().setImageResource(R.drawable.icon_search_hint);
                searchBar.getmEditTv().setHintTextColor(getResources().getColor(R.color.gray_999));
                maskView.setBackgroundColor(getResources().getColor(R.color.flash_background));
                titleBar.getBackground().setAlpha(255);
                searchBar.getBackground().setAlpha(255);
            } else {
                // The fraction runs from 0 to 1 across the threshold, so an offset of 140 gives
                // 0.5, halfway from fully transparent to opaque white; the mask is changed only
                // after a dominant color has arrived.
                int evaluate = (int) argbEvaluator.evaluate(scrollOffset / scrollThreshold, 0, 0xffffffff);
                searchBar.getIconView().setImageResource(R.drawable.icon_search_hint);
                searchBar.getmEditTv().setHintTextColor(getResources().getColor(R.color.gray_999));
                titleBar.getBackground().setAlpha(0);
                searchBar.getBackground().setAlpha(80);
                if (hasBlendedBackground) {
                    maskView.setBackgroundColor(evaluate);
                }
            }
        }

    };

    private BoardPresenter.Callback presenterCallback = new BoardPresenter.Callback() {

        @Override
        public BookAdapter getAdapter() {
            return adapter;
        }

        @Override
        public void onLoadFinished(boolean showNodata) {
            // Results that arrive after the activity has gone or is finishing are ignored.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (getLoadingHost() != null) {
                getLoadingHost().dismissLoading();
            }

            // The adapter is null after onDestroyView, so late results change no views.
            if (adapter != null) {
                refreshLayout.setRefreshing(false);

                // With no items the empty view is placed just below the title bar; online it shows
                // the no-data message, offline the no-network view.
                if (adapter.getItemCount() == 0) {
                    if (NetworkUtil.isOnline()) {
                        ((RelativeLayout.LayoutParams) emptyView.getLayoutParams()).topMargin = titleBar.getHeight();
                        emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, -1, getString(R.string.txt_board_no_data), "");
                    } else {
                        ((RelativeLayout.LayoutParams) emptyView.getLayoutParams()).topMargin = titleBar.getHeight();
                        emptyView.show(EmptyView.EmptyViewType.NO_NET);
                    }
                } else {
                    searchBar.getBackground().setAlpha(80);
                    titleBar.getBackground().setAlpha(0);
                    emptyView.setVisibility(View.GONE);
                    // When the flag is false the list jumps back to position 0 and the offset is
                    // zeroed, so the title-bar style matches the top band again.
                    if (!showNodata) {
                        resetScrollOffset();
                        layoutManager.scrollToPosition(0);
                    }
                }
            }
        }
    };

    /**
     * Implemented in initViews and handed to the adapter through setColorBlendListener.
     */
    public interface ColorBlendListener {
        public void onColorBlend(float blendFraction, Bitmap... startBitmap);

        public void onDominantColorReady(Bitmap bitmap);
    }


    @Override
    protected void onAppBarOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The app bar counts as expanded only when the offset is zero or more and the adapter is
        // not busy; the top bar then follows isAtTop, and in every other case it is hidden.
        isAppBarExpanded = false;
        if (offset >= 0) {
            if (!adapter.isBusy()) {
                isAppBarExpanded = true;
                if (isAtTop) {
                    setTopBarVisible(true);
                } else {
                    setTopBarVisible(false);
                }
                return;

            }
        }

        setTopBarVisible(false);

    }

    private void setTopBarVisible(boolean visible) {
    }

}
