/*
 * Shows a book's table of contents as one list that mixes volume headers and chapters, loads it
 * through VolumeLoader, and opens or jumps to a chapter when a row is tapped. openChapter
 * registers this view as the loader's callback for the book and requests the volumes.
 * onVolumesLoaded keeps any non-empty result and calls refreshChapterList. That method flattens
 * the volumes, queues an adapter fill on the handler and starts a background ChapterListFiller
 * that rebuilds the adapter's recent and selected chapter lists. UpdateHandler then notifies the
 * adapter and, for MSG_SCROLL_TO_CHAPTER, marks currentChapter and scrolls to it.
 * onDetachedFromWindow unregisters the callback and drops the shared volumes, chapterItems and
 * adapter.
 */
package com.ixneren.reader.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixneren.ads.bean.RemoveAdsRecord;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.LoadingHost;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.EmptyView.EmptyViewClickListener;
import com.ixneren.reader.ui.view.EmptyView.EmptyViewType;
import com.ixneren.reader.util.VolumeLoader;
import com.ixneren.reader.util.VolumeLoader.VolumeCallback;
import com.ixneren.readerapi.content.BookOpener;
import com.ixneren.readerapi.entity.Volume;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.fbreader.fbreader.FBReaderApp;

// 目录
public class ChapterContentView extends RelativeLayout implements VolumeCallback {
    private EmptyView emptyView;
    private ListView chapterListView;
    private CheckChapterListAdapter adapter = null;
    private View topLine;

    private ShelfBook shelfBook;
    private String bookId;

    /**
     * Last non-empty volume list delivered by VolumeLoader; a null or empty delivery leaves the
     * previous list in place, so a failed refresh still shows the old contents.
     */
    private List<Volume> volumes;
    /**
     * Flattened copy of volumes with the same row order as the adapter, used only to find
     * currentChapter's row when scrolling.
     */
    private List<Object> chapterItems = new ArrayList<>();
    /**
     * Chapter to mark as being read and scroll to; set only by openChapter.
     */
    private Chapter currentChapter = null;
    private UpdateHandler handler;
    /**
     * Message codes for UpdateHandler: MSG_REFRESH_LIST only notifies the adapter,
     * MSG_SCROLL_TO_CHAPTER also marks and scrolls to currentChapter.
     */
    private static final int MSG_REFRESH_LIST = 1;
    private static final int MSG_SCROLL_TO_CHAPTER = 2;
    private ReadSettings themeHelper = null;

    /**
     * Set only by the Activity constructor; the XML constructor leaves activity and cacheManager
     * null, so the LoadingHost calls are skipped for such a view.
     */
    private Activity activity;
    private CacheHelper cacheManager;
    private SwipeRefreshLayout refreshLayout;

    public ChapterContentView(Activity activity) {
        super(activity);
        this.activity = activity;
        cacheManager = CacheHelper.getInstance(GlobalApp.getInstance());
        initViews();
    }

    public ChapterContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * 设置书籍并加载目录
     *
     *  shelfBook 书籍对象
     *  chapter 当前章节
     */
    public void openChapter(ShelfBook shelfBook, Chapter chapter) {
        // A null book is ignored, keeping any earlier registration and list as they were.
        if (shelfBook != null) {
            this.shelfBook = shelfBook;
            this.bookId = this.shelfBook.getBookId();
            this.currentChapter = chapter;
            // Registering by bookId routes onVolumesLoaded back to this view, so it is done before
            // the load is requested.
            VolumeLoader.getInstance().registerCallback(bookId, this);
            showLoadingAndRequest();
        }
    }

    /**
     * Shows the host's loading indicator when the Activity is a LoadingHost, then asks
     * VolumeLoader for the book; onVolumesLoaded dismisses it. The empty view's retry uses the
     * same path.
     */
    private void showLoadingAndRequest() {
        //显示 loading
        if (activity instanceof LoadingHost) {
            ((LoadingHost) activity).showLoading();
        }
        //请求目录
        VolumeLoader.getInstance().requestLoadBook(shelfBook);
    }

    private void initViews() {
        // Clearing children first keeps a repeated call from stacking a second copy of the
        // inflated layout.
        this.removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.chapter_content_view, this);
        themeHelper = ReadSettings.getInstance();

        topLine = findViewById(R.id.chaptercontent_top_line);

        // Handler() binds to the Looper of the thread running the constructor, normally the main
        // thread, so messages sent to it from background threads are handled there.
        handler = new UpdateHandler(this);

        emptyView = (EmptyView) findViewById(R.id.ll_empty_view);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyViewType type) {
                showLoadingAndRequest();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.chaptercontent_refresh_layout);
        // Pull-to-refresh reloads without the loading dialog; the spinner is stopped in
        // onVolumesLoaded, or at once in requestRefresh when there is no book.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRefresh();
            }
        });
        chapterListView = (ListView) findViewById(R.id.chaptercontent_chapterlist);

        // Day and night mode each get their own spinner, background, top line and divider colors;
        // the theme is read once here, so a mode change needs new views.
        if (themeHelper.isDayMode()) {
            refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#FFFFFFFF"));
        } else {
            refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#FF353535"));
        }

        if (themeHelper.isDayMode()) {
            setBackgroundResource(R.color.gray_fb);
            topLine.setBackgroundColor(getResources().getColor(R.color.divider_top));
            chapterListView.setDivider(new ColorDrawable(Color.parseColor("#FFE3E6E9")));
        } else {
            chapterListView.setDivider(new ColorDrawable(Color.parseColor("#FF353535")));
            setBackgroundResource(R.color.menu_item_bg_color_night);
            topLine.setBackgroundColor(Color.parseColor("#FF353535"));
        }

        // 目录点击
        chapterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // ListView positions include header rows, so the header count is subtracted to
                // index the adapter; a tapped volume header is not a Chapter and falls to the
                // toast.
                final Object item = adapter.getItem(position - chapterListView.getHeaderViewsCount());
                if (item instanceof Chapter) {
                    // Inside the reader the open text view jumps to the chapter; anywhere else the
                    // book is opened at that chapter instead.
                    if (getContext() instanceof ReadActivity) {
                        final FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
                        if (null != reader && null != reader.BookTextView) {
                            // The cache read and write run on a new thread; the jump itself is
                            // posted back through chapterListView.post because the text view must
                            // be driven from the UI thread.
                            runInBackground(new Runnable() {
                                @Override
                                public void run() {
                                    Chapter chapter = (Chapter) item;
                                    // For a new, non-VIP user this stores, per book, the book id
                                    // joined with "_" to the id of the sixth chapter from
                                    // getRecentChapterId. Example: bookId "b1" whose sixth chapter
                                    // has id "c6" stores "b1_c6" under key "b1". The record is
                                    // read from and written back to the cache under
                                    // "remove_read_count".
                                    if (GlobalApp.getInstance().getCurrentUser() != null) {
                                        if (GlobalApp.getInstance().getCurrentUser().isNew() && !GlobalApp.getInstance().getCurrentUser().isVip()) {
                                            RemoveAdsRecord removeAdsRecord = (RemoveAdsRecord) cacheManager.getObject("remove_read_count");
                                            if (removeAdsRecord == null) {
                                                removeAdsRecord = new RemoveAdsRecord();
                                            }
                                            if (adapter != null) {
                                                removeAdsRecord.getSixthChapterId().put(bookId, bookId + "_" + adapter.getRecentChapterId());
                                                cacheManager.putObject("remove_read_count", removeAdsRecord);
                                            }
                                        }
                                    }
                                    chapterListView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            reader.BookTextView.gotoChapter(bookId, chapter.getId());
                                        }
                                    });
                                }
                            });
                        }
                        ((ReadActivity) getContext()).closeChapterMenu();
                    } else {
                        StatisticsManager.getInstance().logEvent(bookId, "2202", "1-3", ((Chapter) item).getId());
                        BookOpener.openBookDefault((Activity) getContext(), shelfBook, ((Chapter) item).getId());
                    }
                } else {
                    ToastUtils.showResourceShort(com.mianfei.book.R.string.txt_choose_chapter_again);
                }
            }
        });
        adapter = new CheckChapterListAdapter(activity);
        chapterListView.setAdapter(adapter);
    }

    /**
     * Starts a new, unpooled thread on each call; callers that touch views must post back to the
     * UI thread.
     */
    public void runInBackground(final Runnable action) {
        new Thread(action).start();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * With a book, logs a statistics event when online and asks VolumeLoader to reload; the result
     * arrives in onVolumesLoaded. Without a book no callback will come, so the spinner is stopped
     * here.
     */
    public void requestRefresh() {
        if (shelfBook != null) {
            if (NetworkUtil.isOnline()) {
                // 目录更新
                StatisticsManager.getInstance().logEvent(bookId, "2001", "1-43");
            }
            VolumeLoader.getInstance().requestLoadBook(shelfBook);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }

    // 把Volume 和 Chapter 列表转换成一个 普通列表（Item类型可能是Volume 或Chapter）
    private List<Object> flattenVolumes(List<Volume> datas) {
        List<Object> items = new ArrayList<>();
        if (datas != null) {
            for (Volume vol : datas) {
                if (datas.size() > 1) {
                    items.add(vol);
                }
                items.addAll(vol.getChapters());
            }
        }
        return items;
    }

    //更新目录列表
    private void refreshChapterList() {
        // Built from the stored volumes, which after a failed load may still be the previous list.
        chapterItems = flattenVolumes(volumes);

        // The adapter is null only after onDetachedFromWindow released it; a new one is then
        // created and only notified, while an existing one is also scrolled to the current
        // chapter.
        if (adapter == null) {
            if (shelfBook != null) {
                adapter = new CheckChapterListAdapter(activity);
                chapterListView.setAdapter(adapter);

                // Text-type books are treated as free, so their chapter titles keep the normal
                // color whether or not the chapter is cached.
                adapter.setFreeChapter(shelfBook.getBookType() == IBook.BookType.Type_Txt.ordinal() ? true : false);
                adapter.setRecentCount(shelfBook.getUpdateCount());

                // 更新目录
                handler.post(new ChapterRefreshTask(MSG_REFRESH_LIST));
                runInBackground(new ChapterListFiller(volumes));
            }
        } else if (adapter != null) {
            if (shelfBook != null) {
                adapter.setFreeChapter(shelfBook.getBookType() == IBook.BookType.Type_Txt.ordinal() ? true : false);
                adapter.setRecentCount(shelfBook.getUpdateCount());
            }
            handler.post(new ChapterRefreshTask(MSG_SCROLL_TO_CHAPTER));
            runInBackground(new ChapterListFiller(volumes));
        }

        // With volumes present this only hides the empty view; with none it shows the "no
        // contents, pull to refresh" empty state.
        showEmptyState(EmptyViewType.NO_DATA);
    }

    /**
     * Fills the adapter on the handler's thread and notifies there straight away. It reads
     * the volumes field when it runs, not when it is created.
     */
    public class ChapterRefreshTask implements Runnable {
        /**
         * Message code handled right after the adapter has been filled.
         */
        int messageWhat;

        public ChapterRefreshTask(int messageWhat) {
            this.messageWhat = messageWhat;
        }

        @Override
        public void run() {
            if (adapter != null) {
                adapter.loadVolumes(volumes);
                Message message = new Message();
                message.what = messageWhat;
                handler.handleMessage(message);
            }
        }
    }

    /**
     * Rebuilds the adapter's recentChapters from every chapter of the captured volumes, picks the
     * last recentCount of them as selectedChapters, saves the list and sends MSG_REFRESH_LIST. It
     * runs on a background thread while holding the recentChapters list's monitor.
     */
    public class ChapterListFiller implements Runnable {
        /**
         * Captured at construction, unlike ChapterRefreshTask, which reads the outer field when it
         * runs.
         */
        private List<Volume> volumes;

        public ChapterListFiller(List<Volume> volumes) {
            this.volumes = volumes;
        }

        @Override
        public void run() {
            if (adapter != null) {
                synchronized (adapter.getRecentChapters()) {
                    adapter.getRecentChapters().clear();
                    for (Volume volume : volumes) {
                        for (Chapter chapter : volume.getChapters()) {
                            adapter.getRecentChapters().add(chapter);
                        }
                    }

                    adapter.getSelectedChapters().clear();
                    // Chapters are selected only when recentCount is positive and smaller than the
                    // total. Example: 20 chapters with recentCount 3 selects indices 17 to 19; a
                    // recentCount of 0 or of 20 and more selects none.
                    if (adapter.getRecentChapters().size() > adapter.getRecentCount() && adapter.getRecentCount() > 0) {
                        adapter.getSelectedChapters().addAll(adapter.getRecentChapters().subList(adapter.getRecentChapters().size() - adapter.getRecentCount(), adapter.getRecentChapters().size()));
                    }
                    // Saves the full chapter list in the cache under the key "Chapters".
                    CacheHelper.getInstance(getContext()).saveObject(adapter.getRecentChapters(), "Chapters");
                    Message message = new Message();
                    message.what = MSG_REFRESH_LIST;
                    // sendMessage queues to the handler's Looper, so the notify runs on the main
                    // thread rather than on this worker.
                    handler.sendMessage(message);
                }
            }
        }
    }

    private class UpdateHandler extends Handler {
        private WeakReference<ChapterContentView> viewRef;

        public UpdateHandler(ChapterContentView view) {
            viewRef = new WeakReference<ChapterContentView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Ignores messages that arrive after onDetachedFromWindow released the adapter.
            if (viewRef.get() == null || viewRef.get().adapter == null) {
                return;
            }

            switch (msg.what) {
                case MSG_REFRESH_LIST:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_SCROLL_TO_CHAPTER:
                    adapter.notifyDataSetChanged();
                    adapter.setCurrentChapter(currentChapter, bookId);
                    if (currentChapter != null) {
                        if (chapterItems != null && !chapterItems.isEmpty()) {
                            // indexOf uses Chapter equality; when the current chapter is not in
                            // the list, the last row is used instead. Example: 50 items and no
                            // match gives position 49.
                            int position = chapterItems.indexOf(currentChapter);
                            if (position < 0) {
                                position = chapterItems.size() - 1;
                            }
                            // Adds the header count back, because setSelection takes ListView
                            // positions.
                            chapterListView.setSelection(position + chapterListView.getHeaderViewsCount());
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Resets the book's update count and saves it; a failed save is only printed. The callback is
     * unregistered while shelfBook is still set. Only the volumes reference is dropped; the list
     * object passed to onVolumesLoaded is left intact.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != shelfBook) {
            shelfBook.setUpdateCount(0);
            try {
                // Saves the reset count through the database manager as the book's JSON form.
                GlobalApp.getDBManager().updateShelfBook(AidlServiceHelper.toJson(shelfBook));
            } catch (Exception e) {
                e.printStackTrace();
            }
            VolumeLoader.getInstance().unregisterCallback(shelfBook.getBookId());
            shelfBook = null;
        }
        if (null != volumes) {
            volumes = null;
        }
        if (null != chapterItems) {
            chapterItems.clear();
            chapterItems = null;
        }
        if (null != adapter) {
            adapter.release();
            adapter = null;
        }
        final FBReaderApp reader = (FBReaderApp) FBReaderApp.Instance();
        if (null != reader) {
            // Resets the update count on the reader's own shelf book as well, checking each link
            // of the chain for null.
            if (null != reader.Model && null != reader.Model.Book && null != reader.Model.Book.File && null != reader.Model.Book.File.getShelfBook()) {
                reader.Model.Book.File.getShelfBook().setUpdateCount(0);
            }
        }
        activity = null;
        bookId = null;
    }

    //获取到目录数据
    @Override
    public void onVolumesLoaded(List<Volume> volumes, boolean success) {
        if (activity instanceof LoadingHost) {
            ((LoadingHost) activity).dismissLoading();
        }

        refreshLayout.setRefreshing(false);
        if (volumes != null && !volumes.isEmpty()) {
            this.volumes = volumes;
        }

        // A successful load with no volumes shows a network error, while a failed load still
        // refreshes the list from any volumes kept from before.
        if (success) {
            if (volumes != null && !volumes.isEmpty()) {
                //更新列表
                refreshChapterList();
            } else {
                showEmptyState(EmptyViewType.NET_ERR);
            }
        } else {
            refreshChapterList();
        }
    }

    /**
     * With volumes present the list stays visible and NET_ERR only shows a toast; with none,
     * network errors use show(type) and any other type shows the pull-to-refresh empty message.
     */
    private void showEmptyState(EmptyViewType type) {
        if (volumes != null && !volumes.isEmpty()) {
            if (type == EmptyViewType.NET_ERR) {
                ToastUtils.showResourceShort(com.mianfei.book.R.string.txt_network_exception);
            }
            emptyView.setVisibility(View.GONE);
        } else if (type == EmptyViewType.NET_ERR || type == EmptyViewType.NO_NET) {
            emptyView.show(type);
        } else {
            emptyView.showEmpty(type, -1, "暂无目录，下拉可以刷新目录", "");
        }
    }
}
