/*
 * Shows the user's shelf of books and book groups in a three-column grid with pull-to-refresh, an
 * edit mode for selecting, deleting and moving books, and several ad views that pause and resume
 * with the page. Shelf data comes from the shared ShelfBookHelper, which calls back refreshBooks
 * to hand a new list to ShelfAdapter. A static ShelfHandler, registered with MessageCenter in
 * onCreate and removed in onDestroy, turns numeric message codes into list reorders, helper
 * reloads, toasts and adapter refreshes. Pull-to-refresh is allowed only when not editing, the app
 * bar is fully expanded and the grid sits at its top, and that condition is recomputed in
 * setEditMode, onAppBarOffsetChanged and the scroll listener. onCreate must run before initViews,
 * because the adapter is built on the books list and the helper created there.
 */
package com.ixneren.reader.index.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.PopupWindow;

import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdLoadListener;
import com.ixneren.ads.utils.AdDisplayUtil;
import com.ixneren.ads.view.AdController;
import com.ixneren.ads.view.AdvtisementBannerView;
import com.ixneren.ads.view.AdvtisementFloatView;
import com.ixneren.ads.view.AdvtisementMarqueeLayout;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.search.SearchActivity;
import com.ixneren.reader.ui.RecentlyReadActivity;
import com.ixneren.reader.ui.dialog.DeleteShelfBookDialog;
import com.ixneren.reader.ui.dialog.MoveShelfBookDialog;
import com.ixneren.reader.ui.dialog.ShelfDialogListener;
import com.ixneren.reader.ui.util.BookSelectionUtil;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.reader.ui.util.ShelfSyncManager;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.ShelfAdapter;
import com.ixneren.reader.ui.view.ShelfFloatMenuWidget;
import com.ixneren.reader.ui.view.widget.BookShelfTitleView;
import com.ixneren.reader.util.BookCoverRenderer;
import com.ixneren.reader.util.BookOpenAnimator;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BookShelfFragment extends BaseMainPageFragment
        implements View.OnClickListener, ShelfDialogListener, ShelfBookHelper.ShelfDataListener {
    private BookShelfTitleView titleView;
    private CacheHelper readerUtils;
    private AdController adController;
    private ShelfBookHelper shelfManager;
    private ShelfFloatMenuWidget floatMenu;
    private BookOpenAnimator bookOperator;
    private ShelfHandler handler;

    private AdvtisementFloatView floatAdView;
    private AdvtisementBannerView bannerAdView;
    private AdvtisementMarqueeLayout marqueeLayout;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ShelfAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * True while the shelf is in selection mode. It hides the float ad, keeps pull-to-refresh
     * disabled, turns hideOverlay into a no-op and changes what the title buttons do.
     */
    private boolean editMode;
    /**
     * Decides whether the left title click selects everything or cancels the selection. It is
     * recomputed from books on entering edit mode and reset to false on leaving.
     */
    private boolean allSelected;
    /**
     * The list the adapter shows. refreshBooks replaces the reference, while message 513 and
     * removeAdvertItem change it in place. onDestroy sets it to null, and from then on
     * refreshBooks returns early.
     */
    private List<IBook> books = new ArrayList<>();
    private List<IBook> pendingBooks = new ArrayList<>();

    /**
     * Kept so that leaving edit mode can restore the title tips, which setHasTips does not touch
     * while editing.
     */
    private boolean hasTips = false;
    /**
     * Last app bar offset: 0 when fully expanded and negative as it collapses. Pull-to-refresh
     * stays off while it is below 0.
     */
    private int verticalOffset = 0;

    @Override
    protected boolean needLoadingView() {
        return false;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Works as a toggle, so a second tap while the menu shows dismisses it. The menu is built once
     * and reused. The overlay is toggled when the menu is shown and again by the dismiss listener,
     * so the two calls stay paired.
     */
    private void showFloatMenu() {
        if (floatMenu != null && floatMenu.isShowing()) {
            floatMenu.dismiss();
        } else {
            if (floatMenu == null) {
                floatMenu = new ShelfFloatMenuWidget(getActivity());
                floatMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        getMainActivity().toggleOverlay();
                    }
                });
            }
            if (!floatMenu.isShowing()) {
                getMainActivity().toggleOverlay();
                floatMenu.refreshMenuItems();
                // The x offset puts the menu's right edge 15dp inside the title's right edge. For
                // example, a 1080px title, a 400px menu and 15dp = 45px give an offset of 635px.
                floatMenu.showAsDropDown(titleView, titleView.getWidth() - floatMenu
                        .getWidth() - NetworkUtil.dpToPx(15), 0);
            }
        }
    }

    /**
     * Needs initViews to have run, because adapter, refreshLayout, floatAdView and titleView are
     * used without null checks. Entering edit mode turns the left title into a select-all or
     * unselect-all toggle and the right button into cancel.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.setSelectMode(editMode);
        // Refresh is re-enabled only when leaving edit mode while the app bar is fully expanded.
        refreshLayout.setEnabled(!editMode && verticalOffset >= 0);

        floatAdView.setVisibility(editMode ? View.GONE : View.VISIBLE);

        if (editMode) {
            titleView.getmLeftTitleView().setVisibility(View.VISIBLE);
            titleView.setLeftVisibility(View.GONE);
            titleView.setRightCancleText(getActivity().getResources().getString(R.string
                    .do_set_cancel));
            // Read from the current selection, so the label matches books that were already
            // selected.
            allSelected = BookSelectionUtil.isAllSelected(books);
            titleView.setRight2Visibility(View.GONE);
            titleView.setRight3Visibility(View.GONE);
            titleView.hideTips();
            titleView.getmLeftTitleView().setTypeface(Typeface.defaultFromStyle(Typeface
                    .NORMAL));
            titleView.getmLeftTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity()
                    .getResources().getDimension(R.dimen.sp_15));
            titleView.getmLeftTitleView().setText(allSelected ? (R.string.do_set_un_all) : (R
                    .string.do_set_all));
        } else {
            allSelected = false;
            // editMode is already false at this point, so the overridden hideOverlay passes
            // through to the base class.
            hideOverlay();
            titleView.setRightNormalText("更多");
            titleView.setLeftVisibility(View.GONE);
            titleView.getmLeftTitleView().setVisibility(View.VISIBLE);
            titleView.setRight2Visibility(View.VISIBLE);
            titleView.setRight3Visibility(View.VISIBLE);
            titleView.getmLeftTitleView().setText("书架");
            titleView.getmLeftTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            titleView.getmLeftTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.sp_19));
            // Restores the tips state that setHasTips recorded while edit mode blocked title
            // updates.
            if (hasTips) {
                titleView.showTips();
            } else {
                titleView.hideTips();
            }
        }
    }

    /**
     * ShelfDataListener callback from the helper. It returns early when the activity is gone or
     * after onDestroy has cleared adapter and books. It adopts the helper's list as books, so
     * later in-place edits act on that list. It also stops any refresh spinner and tells an open
     * group view to update.
     */
    @Override
    public void refreshBooks() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        List<IBook> list = shelfManager.getBooks();
        if (getMainActivity() == null || getMainActivity().isFinishing() || adapter == null || books == null) {
            return;
        }
        books = list;
        refreshLayout.setRefreshing(false);
        adapter.setBooks(books);
        if (getMainActivity().isGroupShow()) {
            getMainActivity().notifyGroup();
        }
    }


    /**
     * Static, and it holds the fragment only weakly, so queued messages do not keep the fragment
     * alive. It is created in onCreate and so uses that thread's looper. Each message code is
     * handled independently, and many of them end in a helper reload that comes back through
     * refreshBooks.
     */
    private static class ShelfHandler extends Handler {
        WeakReference<BookShelfFragment> fragmentRef;

        public ShelfHandler(BookShelfFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            BookShelfFragment fragment = fragmentRef.get();
            // Moves the given book to the front. For example, [A, B, C] with B becomes [B, A, C].
            // If the book was absent, remove does nothing and the book is simply inserted. The
            // helper reload below runs even when obj is null or the reorder throws.
            if (msg.what == 513) {
                try {
                    if (msg.obj != null) {
                        fragment.books.remove(msg.obj);
                        fragment.books.add(0, (ShelfBook) msg.obj);

                        fragment.adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                fragment.shelfManager.refresh(false);
            } else if (msg.what == 518) {
                fragment.deleteSelected(false);
            } else if (msg.what == 519) {
                // When arg1 is 1, the bitmap cached under RECOMMEND_KEY is dropped before
                // reloading, so that cover is rendered again.
                if (msg.arg1 == 1) {
                    BookCoverRenderer.removeCachedBitmap(GlobalConstants.RECOMMEND_KEY);
                }
                fragment.shelfManager.refresh(false);
            } else if (msg.what == 514) {
                // Codes 514, 1031 and 1032 each fetch and register the helper singleton first if
                // this fragment holds none.
                if (fragment.shelfManager == null) {
                    fragment.shelfManager = ShelfBookHelper.getInstance();
                    fragment.shelfManager.setListener(fragment);
                }
                fragment.shelfManager.refresh(false);
            } else if (msg.what == 520) {
                // Drops the cached cover of the book's group, if it has one, so the group cover is
                // rebuilt. The reload happens only when obj is present.
                if (msg.obj != null) {
                    if (msg.obj instanceof ShelfBook) {
                        String groupId = ((ShelfBook) msg.obj).getGroupId();
                        if (!TextUtils.isEmpty(groupId)) {
                            BookCoverRenderer.removeCachedBitmap(groupId);
                        }
                    }
                    fragment.shelfManager.refresh(false);
                }
            } else if (msg.what == 515) {
                ToastUtils.showResourceShort(R.string.txt_start_down);
                try {
                    fragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 517) {
                ToastUtils.showResourceShort(R.string.txt_finish_down);
                try {
                    fragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // obj carries a book id. A probe ShelfBook holding only that id is used for
                // contains and indexOf, so the name toast appears only when ShelfBook equality
                // matches on id.
                String bookId = (String) msg.obj;
                ShelfBook targetBook = new ShelfBook();
                targetBook.setBookId(bookId);
                if (fragment.books
                        .contains(targetBook)) {
                    ShelfBook book = (ShelfBook) fragment.books.get(fragment.books
                            .indexOf(targetBook));
                    String showString = book.getBookName();
                    ToastUtils.showShort(GlobalApp.getInstance().getString(R.string.txt_finish_down_string, showString));
                }
            } else if (msg.what == 516) {
                try {
                    fragment.adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1031) {
                if (fragment.shelfManager == null) {
                    fragment.shelfManager = ShelfBookHelper.getInstance();
                    fragment.shelfManager.setListener(fragment);
                }
                fragment.shelfManager.addBook(msg.obj);
            } else if (msg.what == 1032) {
                if (fragment.shelfManager == null) {
                    fragment.shelfManager = ShelfBookHelper.getInstance();
                    fragment.shelfManager.setListener(fragment);
                }
                fragment.shelfManager.reloadGroups();
            } else if (msg.what == 1296) {
                // Hands one changed book to the helper instead of reloading the whole shelf.
                if (msg.obj != null) {
                    fragment.shelfManager.updateBook((ShelfBook) msg.obj);
                }
            } else if (msg.what == 1056) {
                // Only stops the pull-to-refresh spinner, without reloading data.
                fragment.refreshLayout.setRefreshing(false);
            } else if ((msg.what == 1312 || msg.what == 1313) && fragment.titleView != null) {
                fragment.titleView.setTipsText(GlobalApp.getInstance().getString(R.string
                        .book_shelf_gift_bag_sign_in));
                fragment.titleView.showTipsText();
                fragment.titleView.startTipsAnimation();
            }
        }
    }

    /**
     * The listener is registered before refresh so the callback reaches this fragment. That
     * callback can arrive before views exist, which refreshBooks tolerates because adapter is
     * still null. BookOpenAnimator is built last because it needs the helper.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readerUtils = CacheHelper.getInstance(getActivity());
        if (shelfManager == null) {
            shelfManager = ShelfBookHelper.getInstance();
            shelfManager.setListener(this);
        }

        shelfManager.refresh(false);
        if (handler == null) {
            handler = new ShelfHandler(this);
        }

        // The value stored under "freebook_recommend" is used as a key, and the entry under that
        // key is removed, not the "freebook_recommend" entry itself. Failures are printed and
        // ignored.
        try {
            if (GlobalApp.getDBManager().hasCachedValue("freebook_recommend")) {
                String key = GlobalApp.getDBManager().getCachedValue("freebook_recommend");
                GlobalApp.getDBManager().removeCachedValue(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // From here on, MessageCenter can deliver codes to ShelfHandler.
        MessageCenter.addHandler(handler);

        bookOperator = new BookOpenAnimator(getActivity(), shelfManager, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tab_content_book_shelf;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted through MessageCenter on every resume, 200 ms later, whether or not the fragment
        // is hidden.
        MessageCenter.dispatchDelayed(Message.obtain(null, 1282), 200L);
        // Ads resume only when this tab is visible. onHiddenChanged resumes them when the tab is
        // shown later.
        if (!isHidden()) {
            if (floatAdView != null) {
                floatAdView.resumeAd();
            }
            if (bannerAdView != null) {
                bannerAdView.resumeAd();
            }
            if (adController != null) {
                adController.resume();
            }
            if (marqueeLayout != null) {
                marqueeLayout.resume();
            }
            if (adapter != null) {
                adapter.setAdVisible(true);
            }
        }
    }

    /**
     * Pauses ads whether or not the fragment is hidden, and removes a leading ad item from the
     * grid before disabling ad display in the adapter.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (floatAdView != null) {
            floatAdView.pauseAd();
        }
        if (bannerAdView != null) {
            bannerAdView.pauseAd();
        }
        if (adController != null) {
            adController.pause();
        }
        if (marqueeLayout != null) {
            marqueeLayout.pause();
        }
        if (adapter != null) {
            removeAdvertItem();
            adapter.setAdVisible(false);
        }
    }

    @Override
    protected String getPageId() {
        return "BookShelfFragment";
    }

    /**
     * Detaches the adapter and drops view references. The adapter object itself survives until
     * onDestroy releases it.
     */
    @Override
    public void onDestroyView() {
        if (adController != null) {
            adController.destroy();
            adController = null;
        }
        adContainer = null;
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        super.onDestroyView();
    }

    /**
     * The handler is unregistered before its queue is cleared, so no new message arrives in
     * between. Nulling books and adapter makes any late refreshBooks callback return early.
     */
    @Override
    public void onDestroy() {
        MessageCenter.removeHandler(handler);
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (shelfManager != null) {
            shelfManager.release();
            shelfManager = null;
        }
        if (bookOperator != null) {
            bookOperator.release();
            bookOperator = null;
        }
        if (floatMenu != null) {
            if (floatMenu.isShowing()) {
                floatMenu.dismiss();
            }
            floatMenu.setOnDismissListener(null);
            floatMenu = null;
        }
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        books = null;
        pendingBooks = null;
        super.onDestroy();
    }


    /**
     * initRecyclerView runs first so adapter exists. The three right icons map to indexes 0, 1 and
     * 2 in onRightClick.
     */
    @Override
    protected void initViews() {
        initRecyclerView();
        titleBar.setVisibility(View.GONE);
        titleView = (BookShelfTitleView) findView(R.id.title_book_shelf);
        adController = new AdController(getActivity());
        marqueeLayout = (AdvtisementMarqueeLayout) findView(R.id.v_notice);
        titleView.setOnClickListener(this);
        titleView.setRightIcon(R.mipmap.ic_shelf_more_normal, "更多");
        titleView.setRight2Icon(R.mipmap.ic_read_history, "阅读记录");
        titleView.setRight3Icon(R.mipmap.ic_sousuo, "搜书");
        titleView.getmLeftTitleView().setText("书架");
        titleView.getmLeftTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.getmLeftTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.sp_19));
        titleView.setOnTitleBarClickListener(new BookShelfTitleView.TitleBarListener() {

            @Override
            public void onLeftClick() {
                // Only acts in edit mode. Outside it, the left title is plain text.
                if (editMode) {
                    logClick("2001", "1-79", "");
                    if (!allSelected) {
                        // Flattens the shelf into single books, taking the books inside each group
                        // except the "freebook_recommend" group, selects them all and lets the main
                        // activity update its counts.
                        List<ShelfBook> allBooks = new ArrayList<>();
                        for (IBook book : books) {
                            if (book instanceof ShelfBook) {
                                allBooks.add((ShelfBook) book);
                            } else if (book instanceof ShelfBookGroup) {
                                ShelfBookGroup group = (ShelfBookGroup) book;
                                if (!"freebook_recommend".equals(group.getGroupId())) {
                                    allBooks.addAll(((ShelfBookGroup) book).getBooks());
                                }
                            }
                        }
                        // Selects the flattened books in the shared selection, then lets the main
                        // activity update. Books in the "freebook_recommend" group are never
                        // selected this way.
                        BookSelectionUtil.selectAll(allBooks);
                        getMainActivity().doSelectAll();
                    } else {
                        getMainActivity().doCancelSelectAll();
                    }
                }
            }

            @Override
            public void onRightClick(int index) {
                // Index 0 ends selection in edit mode and otherwise toggles the float menu. Index
                // 1 opens recent reading, tagged with from=BookShelf. Any other index opens
                // search.
                if (index == 0) {
                    if (editMode) {
                        logClick("2001", "1-78", "");
                        getMainActivity().endSelectOperate();
                    } else {
                        showFloatMenu();
                        logClick("2001", "1-73", "");
                    }
                } else if (index == 1) {
                    logClick("2001", "1-119", "");
                    Intent intent = new Intent(getActivity(), RecentlyReadActivity.class);
                    intent.putExtra("from", "BookShelf");
                    getActivity().startActivity(intent);
                } else {
                    getContext().startActivity(SearchActivity.createIntent(getContext()));
                    StatisticsManager.getInstance().logEvent("2001", "1-67");
                }
            }

            @Override
            public void onCenterClick() {

            }
        });

        // Applied only after titleView is found, so the tips call reaches the title.
        setHasTips(getMainActivity().isHasTips());

        floatAdView = (AdvtisementFloatView) findView(R.id.ad_float_view);
        floatAdView.setAdViewListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }

            // Both ad views may show ads only while this fragment is not hidden.
            @Override
            public boolean canShowAd() {
                return !isHidden();
            }
        });

        bannerAdView = (AdvtisementBannerView) findView(R.id.ll_adview);
        bannerAdView.setPageId(getPageId());
        bannerAdView.setAdViewListener(new AdLoadListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public boolean canShowAd() {
                return !isHidden();
            }
        });
    }


    /**
     * Does nothing while editing, so the overlay stays during selection. setEditMode calls it
     * again after leaving edit mode.
     */
    @Override
    public void hideOverlay() {
        if (!editMode) {
            super.hideOverlay();
        }
    }

    /**
     * Mirrors onResume and onPause for tab switches, and matches the adapter's ad flag to
     * visibility.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            if (bannerAdView != null) {
                bannerAdView.pauseAd();
            }
            if (floatAdView != null) {
                floatAdView.pauseAd();
            }
            if (adController != null) {
                adController.pause();
            }
            if (marqueeLayout != null) {
                marqueeLayout.pause();
            }
        } else {
            if (bannerAdView != null) {
                bannerAdView.resumeAd();
            }
            if (floatAdView != null) {
                floatAdView.resumeAd();
            }
            if (adController != null) {
                adController.resume();
            }
            if (marqueeLayout != null) {
                marqueeLayout.resume();
            }
        }
        if (adapter != null) {
            adapter.setAdVisible(!hidden);
        }
    }

    /**
     * The adapter starts on the current books list, and later lists arrive through setBooks.
     */
    private void initRecyclerView() {
        refreshLayout = (SwipeRefreshLayout) findView(R.id.content_grid_view_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                logClick("2012", "1-1", "");

                // When online, a sync starts and the spinner is stopped later by refreshBooks or
                // message 1056. When offline, the spinner stops at once.
                if (NetworkUtil.isOnline()) {
                    ShelfSyncManager.getInstance().sync();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }

        });
        recyclerView = (RecyclerView) findView(R.id.content_grid_view);
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new ShelfAdapter(getActivity(), books);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        recyclerView.setOnScrollListener(scrollListener);
    }

    @Override
    protected boolean isSwipeDisabled() {
        return false;
    }

    @Override
    public void onRetry() {

    }

    /**
     * Hides the group view, deletes the selected books, then leaves selection mode. The selection
     * is read in deleteSelected before endSelectOperate runs.
     */
    @Override
    public void onDeleteConfirmed(boolean deleteFile) {
        getMainActivity().setGroupHide();

        deleteSelected(deleteFile);
        getMainActivity().endSelectOperate();


    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void moveSelectedToGroup(String groupId) {
        getMainActivity().setGroupHide();

        // This local list shadows the books field. It holds only the selected books, not the
        // shelf.
        List<ShelfBook> books = BookSelectionUtil.isSelected();
        shelfManager.moveBooks(books, groupId);
        getMainActivity().endSelectOperate();

    }

    @Override
    public void onSearchChanged(String keyword) {

    }

    /**
     * Stores the offset for setEditMode and the scroll listener, then enables refresh only when
     * the bar is fully expanded (offset 0 or more) and the shelf is not in edit mode.
     */
    @Override
    protected void onAppBarOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        BookShelfFragment.this.verticalOffset = verticalOffset;
        if (verticalOffset >= 0 && !editMode) {
            refreshLayout.setEnabled(true);
        } else {
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Enables refresh only when item 0 is the first visible item and its top is not above the list
     * top. For example, a first child top of -20 disables it, even at position 0. An empty list
     * counts as top 0.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private int firstVisiblePosition;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int top;
            if (recyclerView == null || recyclerView.getChildCount() == 0) {
                top = 0;
            } else {
                View firstVisibleChild = recyclerView.getChildAt(0);
                top = firstVisibleChild.getTop();
            }
            firstVisiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
            refreshLayout.setEnabled(top >= 0 && firstVisiblePosition == 0 && !editMode
                    && verticalOffset >= 0);
        }
    };

    /**
     * An empty selection makes no helper call. Message 518 calls this with false, keeping local
     * files.
     */
    private void deleteSelected(boolean deleteLocal) {
        List<ShelfBook> selectedBooks = BookSelectionUtil.isSelected();
        if (!selectedBooks.isEmpty()) {
            shelfManager.deleteBooks(selectedBooks, deleteLocal);
        }

    }

    /**
     * Starts at -1 so the first offset reported, usually 0, is processed.
     */
    private int lastHeaderOffset = -1;

    /**
     * Repeated offsets are skipped. As the title scrolls under the status bar, the spacer grows by
     * the part of the status bar the title no longer covers. For example, a 150px title, a 60px
     * status bar and offset -120 leave 30px visible, so the spacer height is 30. At offset -50,
     * 100px stay visible, so the height is 0. Once more than the title height is hidden, the
     * height stays unchanged.
     */
    @Override
    protected boolean onOffsetChanged(int verticalOffset) {
        if (lastHeaderOffset != verticalOffset) {
            lastHeaderOffset = verticalOffset;
            onAppBarOffsetChanged(appBarLayout, verticalOffset);
            if (statusBarView != null) {
                // Only applied from API level 19 on. Below that, the spacer is never resized.
                if (Build.VERSION.SDK_INT >= 19) {
                    if (verticalOffset < 0) {
                        int hidden = Math.abs(verticalOffset);
                        if (titleView.getHeight() >= hidden) {
                            int headerVisibleHeight = titleView.getHeight() - hidden;
                            if (headerVisibleHeight <= statusBarHeight) {
                                statusBarParams.height = statusBarHeight - headerVisibleHeight;
                                statusBarView.requestLayout();
                            } else {
                                statusBarParams.height = 0;
                                statusBarView.requestLayout();
                            }
                        }

                    } else {
                        statusBarParams.height = 0;
                        statusBarView.requestLayout();
                    }
                }
            }
        }
        return true;
    }

    /**
     * Shared buffer that each getLocationOnScreen call overwrites.
     */
    private int[] location = new int[2];

    /**
     * Returns true when any content lies beyond the list's edges. It starts from the
     * visible-position range and then compares screen positions. In an empty grid, both positions
     * are -1 and the item count is 0, so the range test says not scrollable,
     * findViewByPosition(-1) is null, and the result is false.
     */
    @Override
    public boolean canScrollUp() {
        int firstVisPos = gridLayoutManager.findFirstVisibleItemPosition();
        int lastVisPos = gridLayoutManager.findLastVisibleItemPosition();
        boolean canScroll = !(firstVisPos <= 0 && lastVisPos == adapter.getItemCount() - 1);
        if (!canScroll) {
            //所有item都可见时，判断第一个view是否高于recyclerView顶端
            View firstView = gridLayoutManager.findViewByPosition(firstVisPos);
            if (firstView != null) {
                firstView.getLocationOnScreen(location);
                int firstViewTop = location[1];
                recyclerView.getLocationOnScreen(location);
                if (firstViewTop < location[1]) {
                    canScroll = true;
                } else {
                    canScroll = false;
                }
                if (!canScroll) {
                    //再判断最后一个view是否超出recyclerView底部
                    View lastView = gridLayoutManager.findViewByPosition(lastVisPos);
                    if (lastView != null) {
                        // location holds the list's position here. Its top is saved before the
                        // next call overwrites the buffer with the last view's position.
                        int listTop = location[1];
                        lastView.getLocationOnScreen(location);
                        canScroll = !(location[1] + lastView.getHeight() <= listTop + recyclerView.getHeight());
                    }
                }
            }
        }
        return canScroll;
    }

    /**
     * Jumps to the first item without animation.
     */
    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    /**
     * Reorders the arguments into the bookId, pageId, action order that logEvent takes.
     */
    private void logClick(String pageId, String action, String bookId) {
        StatisticsManager.getInstance().logEvent(bookId, pageId, action);
    }

    /**
     * Renders the ad into the base page's adContainer with this fragment's controller.
     */
    public void showAdvert(AdvertData advert) {
        AdDisplayUtil.showAd(getActivity(), adContainer, advert, adController);
    }

    public void showDeleteDialog() {
        DeleteShelfBookDialog.newInstance(this).showIn(getActivity());
    }

    public void showMoveDialog() {
        MoveShelfBookDialog.newInstance(this).showIn(getActivity());
    }

    /**
     * Needs mounted external storage and otherwise shows a toast. The animator is rebuilt if an
     * earlier release cleared it.
     */
    public void downloadBook(ShelfBook book) {
        if (NetworkUtil.isExternalStorageMounted()) {
            StatisticsManager.getInstance().logEvent(book.getBookId(), "2001", "1-120");
            if (bookOperator == null) {
                bookOperator = new BookOpenAnimator(getActivity(), shelfManager, this);
            }
            bookOperator.openBook(book);
        } else {
            ToastUtils.showResourceShort(R.string.txt_not_get_SDCard);
        }

    }

    /**
     * Only an ad at index 0 is removed. The list is edited in place and then handed back to the
     * adapter.
     */
    public void removeAdvertItem() {
        if (books == null || books.isEmpty()) {
            return;
        }
        if (books.get(0) instanceof AdvertData) {
            books.remove(0);
            adapter.setBooks(books);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * When a group view is open, it is asked first. Otherwise the adapter index becomes a
     * RecyclerView child index by subtracting the first visible position. For example, book index
     * 7 with first visible 3 gives child 3. An off-screen book gives an out-of-range index, for
     * which getChildAt returns null.
     */
    public View findBookView(IBook book) {
        View view = null;
        if (book != null && adapter != null) {
            if (getMainActivity().isGroupShow()) {
                view = getMainActivity().getBookItemView(book);
            }
            if (view == null) {
                int bookIndex = adapter.indexOfBook(book);
                if (bookIndex < 0) {
                    return null;
                }
                GridLayoutManager manager = (GridLayoutManager) recyclerView.getLayoutManager();
                view = recyclerView.getChildAt(bookIndex - manager.findFirstVisibleItemPosition());
            }
        }
        return view;
    }

    /**
     * The flag is always stored. The title changes only outside edit mode, and setEditMode applies
     * the flag when leaving edit mode.
     */
    public void setHasTips(boolean hasTips) {
        this.hasTips = hasTips;
        if (titleView != null && !editMode) {
            if (hasTips) {
                titleView.showTips();
            } else {
                titleView.hideTips();
            }
        }
    }
}
