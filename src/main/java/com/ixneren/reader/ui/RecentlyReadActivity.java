/*
 * Lists the books held in the local cache under "recently_read", in the reverse of the cached
 * map's key order, and lets the user clear the list or open a book. Each onResume rebuilds
 * bookList from the cached BookRecentlyInfo and hands it to the inner adapter. The title bar's
 * right button either clears the list through a confirmation dialog or goes home. Rows missing
 * words or category fetch book details from the server, write them back into the cached record and
 * trigger another refresh. Tapping a row opens the reader for books read locally and the detail
 * page for the rest.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.index.BoardLayouts;
import com.ixneren.reader.ui.dialog.SampleConfirmDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.BookCoverRenderer;
import com.ixneren.reader.util.JsonUtils;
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
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentlyReadActivity extends AnalyticsSupportedActivity implements SampleConfirmDialog.ConfirmListener {
    private static final String TAG = RecentlyReadActivity.class.getSimpleName();
    public static final int MAX_COUNT = 50;

    private TitleBarView titleBar;
    private RecyclerView recyclerView;
    private RecentlyReadAdapter adapter;
    private EmptyView emptyView;
    private CacheHelper cache;
    private SampleConfirmDialog confirmDialog;
    private List<BookRecentlyInfo.BookRecentlyInfoBean> bookList;
    private BookRecentlyInfo recentlyInfo;
    private String fromSource = "";
    private Context context;
    private Handler mainHandler;


    private boolean isFlagSet;
    /**
     * Time of the last row tap, in milliseconds. It is used to skip logging a repeat tap that
     * comes within 500 ms.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_read);
        // The list is not filled here, because onResume runs next and calls refreshList.
        context = this;
        initViews();
        mainHandler = new Handler(Looper.getMainLooper());

    }

    private void initViews() {
        // The size is read in pixels from a dimension, so it is applied with COMPLEX_UNIT_PX to
        // avoid scaling it twice.
        int size = getResources().getDimensionPixelSize(R.dimen.sp_19);
        titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
        titleBar.getmTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        titleBar.getmTitleView().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleBar.setTitle("阅读记录");
        titleBar.setLeftDrawable(R.drawable.icon_back);
        titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
            @Override
            public void onLeftClick() {
                RecentlyReadActivity.this.finish();
            }

            @Override
            public void onRightClick(int id) {
                // The right button does two jobs. A non-empty list opens the clear confirmation,
                // and an empty one opens the home screen. bookList is refilled by refreshList, so
                // its size reflects the last refresh.
                if (bookList.size() > 0) {
                    //点击清空
                    StatisticsManager.getInstance().logEvent("2040", "1-1");
                    //清空
                    showClearDialog();
                } else {
                    //点击首页
                    ActivityNavigator.openHome(RecentlyReadActivity.this);
                }
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recently_read_list_view);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.shape_diver));
        recyclerView.addItemDecoration(decoration);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);

        adapter = new RecentlyReadAdapter();
        recyclerView.setAdapter(adapter);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The same cache instance is used by refreshList, the clear handler and loadBookInfo.
        cache = CacheHelper.get(GlobalApp.getInstance());
        bookList = new ArrayList<>();
        reportFrom();
    }

    /**
     * Rebuilds bookList from the cache and switches between the list and the empty view. It is
     * called from onResume, after clearing, and after each server fetch. recentlyInfo is stored in
     * a field so loadBookInfo can update that same record.
     */
    private void refreshList() {
        bookList.clear();
        recentlyInfo = (BookRecentlyInfo) cache.getAsObject("recently_read");
        if (recentlyInfo != null) {
            Map<String, BookRecentlyInfo.BookRecentlyInfoBean> map = recentlyInfo.getMap();
            if (map.size() > 0) {
                Set<String> bookIds = map.keySet();
                for (String bookId : bookIds) {
                    bookList.add(map.get(bookId));
                }
            }
            // Reverses the map's iteration order: keys iterated as A, B, C are shown as C, B, A.
            Collections.reverse(bookList);
            // Whenever a cached record exists, the right button shows the clear label, even if its
            // map is empty.
            titleBar.setRightText("清空");
            adapter.setData(bookList);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            // With no cached record, the right button becomes a home icon and the empty view
            // replaces the list.
            titleBar.setRightDrawable(R.drawable.icon_home);
            emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, R.drawable.no_book_marks, null, null);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * The activity passes itself as the dialog's listener, so onLeftClick and onRightClick below
     * receive the user's choice.
     */
    private void showClearDialog() {
        confirmDialog = SampleConfirmDialog.newInstance(null, "真的要清空记录吗？", "取消",
                "确定", context.getResources().getColor(R.color.black_28),
                context.getResources().getColor(R.color.color_delet_sure), this);
        confirmDialog.showIn(this);
    }

    @Override
    public void onLeftClick() {
        //点击取消
        StatisticsManager.getInstance().logEvent("2040", "1-2");
        confirmDialog.dismiss();
    }

    @Override
    public void onRightClick() {
        //点击确定
        StatisticsManager.getInstance().logEvent("2040", "1-3");
        // Removing the key makes refreshList take its no-record branch, which shows the empty view
        // and the home icon.
        cache.remove("recently_read");
        refreshList();
    }

    @Override
    public void onResume() {
        // Rebuilding on every resume picks up books read since this screen was last shown.
        super.onResume();
        refreshList();
    }

    //用于统计页面来源
    private void reportFrom() {
        // The "from" extra names the calling screen. Only MyCenter and BookShelf log an event; any
        // other value, or none, logs nothing.
        fromSource = getIntent().getStringExtra("from");
        if ("MyCenter".equals(fromSource)) {
            //点击最近阅读
            StatisticsManager.getInstance().logEvent("2500", "1-2");
        } else if ("BookShelf".equals(fromSource)) {
            //点击最近阅读
            StatisticsManager.getInstance().logEvent("2001", "1-120");
        }
    }

    /**
     * Keeps its own copy of the list in beans, replaced by setData. Changes to bookList therefore
     * appear only after the next setData call.
     */
    private class RecentlyReadAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private List<BookRecentlyInfo.BookRecentlyInfoBean> beans;

        private ShelfBook shelfBook;

        /**
         * onLoadingComplete renders the downloaded bitmap through BookCoverRenderer.buildCover,
         * keyed by the image URL, and puts the result on the target ImageView. It skips this when
         * the activity is finishing, the URL is empty, or the bitmap is missing or recycled.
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
                if (!isFinishing() && !TextUtils.isEmpty(s) && bitmap != null && !bitmap.isRecycled()) {
                    Bitmap bmp = BookCoverRenderer.buildCover(s, bitmap);
                    if (view != null && view instanceof ImageView) {
                        ((ImageView) view).setImageBitmap(bmp);
                    }
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        };

        RecentlyReadAdapter() {
            this.inflater = LayoutInflater.from(RecentlyReadActivity.this);
            this.beans = new ArrayList<>();
        }

        public BookViewHolder createHolder(ViewGroup parent, int viewType) {
            return new BookViewHolder(inflater.inflate(R.layout.item_search_result_layout, parent, false));
        }

        /**
         * For a null entry the holder is left unbound and keeps whatever it showed before.
         */
        public void bindHolder(BookViewHolder holder, int position) {
            final BookRecentlyInfo.BookRecentlyInfoBean bean = beans.get(position);
            if (bean != null) {
                holder.bind(bean);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((BookViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * Copies the list into beans. A null or empty list leaves the adapter empty. The full
         * data-set notification then rebinds every visible row.
         */
        public void setData(List<BookRecentlyInfo.BookRecentlyInfoBean> list) {
            beans.clear();
            if (list != null && !list.isEmpty()) {
                beans.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return beans == null ? 0 : beans.size();
        }

        /**
         * The string id must parse as a long. A null or non-numeric id is logged, bookId stays at
         * the marker value -1, and nothing opens. A valid id builds a ShelfBook from the cached
         * fields and opens the reader with it.
         */
        private void openBook(BookRecentlyInfo.BookRecentlyInfoBean bean) {
            long bookId = -1;
            try {
                bookId = Long.parseLong(bean.getBookId());
            } catch (NumberFormatException e) {
                Logger.e(TAG, "format book id error:" + e);
            } catch (NullPointerException e) {
                Logger.e(TAG, "format book id error:" + e);
            }
            if (bookId != -1) {
                shelfBook = new ShelfBook(bookId);
                shelfBook.setAuthorName(bean.getAuthor());
                shelfBook.setBookName(bean.getName());
                shelfBook.setBookImgUrl(bean.getCover());
                shelfBook.setBookType(IBook.BookType.Type_IxneRen.ordinal());
                shelfBook.setBookId(bean.getBookId());
                ActivityNavigator.openReader(RecentlyReadActivity.this, shelfBook, null);
            }
        }

        /**
         * Runs only when online. It requests book info with the id as a query parameter. From a
         * SUCCESS response it parses data.bookVo into a fresh bean, keeps the local status and a
         * haveRead of 1, replaces the cached entry under bookId, saves the record and refreshes
         * the list.
         */
        private void loadBookInfo(final String bookId, final String status, final int haveRead) {
            if (NetworkUtil.isOnline()) {
                ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.getBookInfoUrl().getDomainName(), 0) {
                    @Override
                    public String getPath() {
                        return UrlManager.ApiEndpoint.getBookInfoUrl().getRequestAddress() + "?bookid=" + bookId;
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
                ApiTask task = new ApiTask(String.class, new ResponseListener() {
                    @Override
                    public void onResponse(Object response, RequestDataException exception) {
                        handleResponse((String) response, exception);
                    }

                    public void handleResponse(String s, RequestDataException exception) {
                        // Responses that arrive after the activity starts finishing are dropped,
                        // as are empty bodies.
                        if (isFinishing()) {
                            return;
                        }
                        if (TextUtils.isEmpty(s)) {
                            return;
                        }
                        BookRecentlyInfo.BookRecentlyInfoBean bean;
                        try {
                            JSONObject object = new JSONObject(s);
                            String code = JsonUtils.getString(object, "code");
                            if ("SUCCESS".equals(code)) {
                                JSONObject data = JsonUtils.getJSONObject(object, "data");
                                if (data != null) {
                                    bean = parseBookInfo(JsonUtils.getJSONObject(data, "bookVo"));
                                    if (bean == null) {
                                        return;
                                    }
                                    // Reloads the record from the cache if refreshList has not set
                                    // the field yet.
                                    if (recentlyInfo == null) {
                                        recentlyInfo = (BookRecentlyInfo) cache.getAsObject("recently_read");
                                    }
                                    // The parsed bean starts without these values, so a read flag
                                    // of 1 and the status are copied over from the local entry.
                                    if (haveRead == 1) {
                                        bean.setHaveRead(1);
                                    }
                                    bean.setStatus(status);
                                    if (recentlyInfo != null) {
                                        recentlyInfo.getMap().put(bookId, bean);
                                    }
                                    // After saving, refreshList rebinds the rows. If the response
                                    // supplied both a word count and a category, the new row takes
                                    // the detail branch and does not fetch again. Otherwise the
                                    // next bind fetches again.
                                    cache.put("recently_read", recentlyInfo);
                                    refreshList();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, request);
                RequestManager.enqueue(task);
            }
        }

        /**
         * Maps the server's field names onto bean fields. A null object returns null, which makes
         * the response handler stop without saving.
         */
        private BookRecentlyInfo.BookRecentlyInfoBean parseBookInfo(JSONObject object) {
            if (object == null) {
                return null;
            }
            BookRecentlyInfo.BookRecentlyInfoBean bean = new BookRecentlyInfo.BookRecentlyInfoBean();
            bean.setBookId(JsonUtils.getString(object, "bookId"));
            bean.setAuthor(JsonUtils.getString(object, "authorName"));
            bean.setCover(JsonUtils.getString(object, "bookImg"));
            bean.setName(JsonUtils.getString(object, "bookName"));
            bean.setType(JsonUtils.getString(object, "categoryName"));
            bean.setSummary(JsonUtils.getString(object, "introduction"));
            String colorText = JsonUtils.getString(object, "categoryColor");
            // Only values starting with "#" are parsed. For example, "#FF6600" becomes the ARGB
            // int 0xFFFF6600. A malformed value is caught and leaves the type color unset.
            if (!TextUtils.isEmpty(colorText) && colorText.startsWith("#")) {
                try {
                    bean.setTypeColor(Color.parseColor(colorText.trim()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            bean.setWords(JsonUtils.getString(object, "wordCount"));

            return bean;
        }

        /**
         * Binds one book row using the search-result item layout.
         */
        class BookViewHolder extends RecyclerView.ViewHolder {

            TextView typeView;
            TextView authorView;
            TextView wordsView;
            TextView summaryView;
            ImageView coverView;
            TextView titleView;

            public BookViewHolder(View itemView) {
                super(itemView);
                itemView.setBackgroundResource(R.drawable.selector_board_bg);
                coverView = (ImageView) itemView.findViewById(R.id.search_result_cover_view);
                titleView = (TextView) itemView.findViewById(R.id.search_result_title_view);
                summaryView = (TextView) itemView.findViewById(R.id.search_result_summary_view);
                wordsView = (TextView) itemView.findViewById(R.id.search_result_words_view);
                typeView = (TextView) itemView.findViewById(R.id.search_result_type_view);
                authorView = (TextView) itemView.findViewById(R.id.search_result_author_view);
            }

            void bind(final BookRecentlyInfo.BookRecentlyInfoBean bean) {
                // 封面加载
                Bitmap coverBitmap = BookCoverRenderer.getCachedBitmap(bean.getCover());
                // A cached, rendered cover is used directly. Any pending load on this recycled
                // view is cancelled so a late download cannot overwrite it.
                if (coverBitmap != null && !coverBitmap.isRecycled()) {
                    ImageLoader.getInstance().cancelDisplayTask(coverView);
                    coverView.setImageBitmap(coverBitmap);
                } else {
                    // Otherwise the row shows the default cover, tags the view with the URL and
                    // starts the download. imageListener swaps in the rendered cover when it
                    // arrives.
                    coverView.setTag(bean.getCover());
                    coverView.setImageBitmap(BookCoverRenderer.getDefaultCover());
                    if (!TextUtils.isEmpty(bean.getCover())) {
                        ImageLoader.getInstance().displayImage(bean.getCover(), coverView, imageListener);
                    }
                }

                authorView.setText(bean.getAuthor());
                titleView.setText(bean.getName());
                // Details show only when both the word count and the type are present. A non-empty
                // status replaces the category name in the type label.
                if (!TextUtils.isEmpty(bean.getWords()) && !TextUtils.isEmpty(bean.getType())) {
                    summaryView.setText(TextUtils.isEmpty(bean.getSummary()) ? "" : bean.getSummary());
                    if (TextUtils.isEmpty(bean.getStatus())) {
                        typeView.setText(bean.getType());
                    } else {
                        typeView.setText(bean.getStatus());
                    }
                    wordsView.setText(bean.getWords());
                    wordsView.setBackgroundDrawable(BoardLayouts.createStrokeBackground(GlobalApp.getInstance().getResources().getColor(R.color.item_stroke_back)));
                    typeView.setTextColor(bean.getTypeColor());
                    typeView.setBackgroundDrawable(BoardLayouts.createStrokeBackground(GlobalApp.getInstance().getResources().getColor(R.color.item_stroke_back)));
                } else {
                    // Clears the detail fields so a recycled row does not keep another book's text
                    // or backgrounds.
                    typeView.setText("");
                    typeView.setBackgroundDrawable(null);
                    summaryView.setText("");
                    wordsView.setText("");
                    wordsView.setBackgroundDrawable(null);

                    // details missing locally: fetch them from the server
                    if (!TextUtils.isEmpty(bean.getBookId()) && !bean.getBookId().contains("/")) {
                        loadBookInfo(bean.getBookId(), bean.getStatus(), bean.isHaveRead());
                    }
                }


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击bookItem
                        if (bean != null) {
                            // A tap is logged only if more than 500 ms have passed since the
                            // previous tap. For example, taps at 1000 ms and 1300 ms log once. The
                            // time is updated on every tap, so a quick run of taps logs only the
                            // first.
                            if (lastClickTime + 500 < System.currentTimeMillis()) {
                                StatisticsManager.getInstance().logEvent(bean.getBookId(), "2501", "1-1");
                            }
                            lastClickTime = System.currentTimeMillis();
                        }
                        // haveRead 1 marks a book read on this device, which opens straight in the
                        // reader. Any other value logs an event and opens the book's detail page.
                        if (bean.isHaveRead() == 1) {//本地已阅读过
                            openBook(bean);
                        } else {//本地没有阅读过这本书
                            StatisticsManager.getInstance().logEvent(bean.getBookId(), "2201", "", "2501&1-1");
                            ActivityNavigator.openBookDetail(RecentlyReadActivity.this, bean.getBookId());
                        }
                    }
                });
            }
        }
    }

    private Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isOnline()) {

            }
        }
    };
}
