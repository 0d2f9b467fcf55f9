/*
 * Shows a paged list of book records fetched from the integralBookRecord endpoint, one page per
 * request, with the page number in the "curpage" query. onInit loads page 1 once, and scrolling
 * the footer row into view while idle requests currentPage + 1. loadPage, parseResponse,
 * refreshEmptyState and showError share the loading, currentPage and totalPage fields to decide
 * what the list, the load-more footer and the EmptyView show. Page 1 replaces the adapter's data
 * and later pages append to it. A second request is refused while loading is true.
 */
package com.ixneren.reader.integral.view;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.integral.model.IntegralBookRecord;
import com.ixneren.reader.integral.adapter.IntegralBookRecordAdapter;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.LoadingHost;
import com.ixneren.reader.ui.view.BaseShelfWidget;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.util.JsonUtils;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralBookRecordView extends BaseShelfWidget implements AbsListView.OnScrollListener {
    private Activity activity;
    private IntegralBookRecordAdapter adapter;
    private View rootView;
    private ViewGroup footerView;
    private ListView listView;
    private EmptyView emptyView;
    /**
     * Measured height and original padding of the footer, captured once; hideFooter pulls the
     * footer up by footerHeight, and onScrollStateChanged restores these four padding values to
     * show it again.
     */
    private int footerHeight;
    private int footerPaddingLeft;
    private int footerPaddingRight;
    private int footerPaddingBottom;
    private int footerPaddingTop;
    private TextView loadMoreText;
    private View loadMoreProgress;
    /**
     * First visible position plus visible count, so it reaches adapter.getCount() once the footer
     * row, which sits at that position, is on screen.
     */
    private int lastVisibleItem;
    /**
     * Page whose rows were last added; it starts at 1 and only parseResponse moves it, and only
     * when the page had a non-empty datalist.
     */
    private int currentPage;
    /**
     * Page count from the latest successful response; at 1, neither scroll callback does anything.
     */
    private int totalPage;
    /**
     * Set by loadPage and cleared once a response is handled or by showError, so a second call in
     * between returns without a request.
     */
    private boolean loading;
    private boolean loaded;

    public IntegralBookRecordView(Activity activity) {
        super("图书记录");
        this.activity = activity;
        currentPage = 1;
        totalPage = 1;
        loading = false;

        rootView = LayoutInflater.from(this.activity).inflate(R.layout.wgt_integral_book_record_layout, null);
        listView = (ListView) findViewById(R.id.integral_list_view);
        listView.setOnScrollListener(this);

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                switch (type) {
                    case NO_NET:
                    case NET_ERR:
                        loadPage(1);
                        break;
                    case NO_DATA:
                        IntegralBookRecordView.this.activity.startActivity(FrameActivity.instance(IntegralBookRecordView.this.activity, 1));
                        IntegralBookRecordView.this.activity.finish();
                        break;
                }
            }
        });

        footerView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_loading_more_layout, null);
        loadMoreText = (TextView) footerView.findViewById(R.id.item_load_more_view);
        loadMoreProgress = footerView.findViewById(R.id.item_load_more_pg);
        // Measuring with 0, 0 means UNSPECIFIED specs, so the footer reports its natural height
        // before it is attached to the list.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerPaddingLeft = footerView.getPaddingLeft();
        footerPaddingRight = footerView.getPaddingRight();
        footerPaddingBottom = footerView.getPaddingBottom();
        footerPaddingTop = footerView.getPaddingTop();
        listView.addFooterView(footerView);
        // The footer starts collapsed and only opens when a next page is requested.
        hideFooter();

        adapter = new IntegralBookRecordAdapter(this.activity);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onInit() {
        // loaded makes repeated onInit calls fetch page 1 only the first time.
        if (!loaded) {
            loaded = true;
            loadPage(1);
        }
    }

    @Override
    protected void onRelease() {

    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    protected View getRootView() {
        return rootView;
    }

    @Override
    protected void onDestroy() {

    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void refresh() {
        // With activity cleared, any response that still arrives stops at the null check in
        // onResponse and touches no views.
        activity = null;
        if (adapter != null) {
            adapter.release();
        }
        RequestManager.cancelByTag(getLogTag());
    }

    private String getLogTag() {
        return IntegralBookRecordView.class.getSimpleName();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when more pages exist, the footer row is visible, scrolling has
        // stopped and no request is running; e.g. totalPage 3, currentPage 1, 20 rows, first
        // visible 12 and 9 visible gives lastVisibleItem 21 >= 20, so page 2 is requested.
        if (totalPage > 1 && totalPage != currentPage && lastVisibleItem >= adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setPadding(footerPaddingLeft, footerPaddingTop, footerPaddingRight, footerPaddingBottom);
            loadMoreText.setText(R.string.txt_loading);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // Jumps the list to the footer row, at position adapter.getCount(), so the loading
            // text is in view.
            listView.setSelection(adapter.getCount());
            loadPage(currentPage + 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalPage > 1 && totalPage != currentPage) {
            // lastVisibleItem is only tracked while more pages remain, so once the last page is
            // reached it keeps its last value.
            lastVisibleItem = firstVisibleItem + visibleItemCount;
        }
    }

    private void showError(int page, EmptyView.EmptyViewType type) {
        // A failed later page keeps the loaded rows and shows the failure in the footer; a failed
        // page 1 hides the list and shows the EmptyView of the given type.
        if (page > 1) {
            loadMoreProgress.setVisibility(View.GONE);
            loadMoreText.setText(R.string.txt_load_fail);
        } else {
            hideFooter();

            listView.setVisibility(View.GONE);
            emptyView.show(type);
        }
        loading = false;
    }

    private void refreshEmptyState(int page) {
        if (adapter.getCount() == 0) {
            hideFooter();

            listView.setVisibility(View.GONE);
            emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, R.drawable.icon_empty_data3, "您还没有兑换过任何图书，快去书城看看吧~", "去书城逛逛");
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            // A non-empty list on its last page, e.g. page 3 of 3, keeps the footer with the
            // no-more text; page 1 of 1 or any earlier page collapses it.
            if (page > 1 && page == totalPage) {
                loadMoreProgress.setVisibility(View.GONE);
                loadMoreText.setText(R.string.txt_no_more);
            } else {
                hideFooter();
            }
        }
    }

    // Collapses the footer by shifting it up by its own measured height
    private void hideFooter() {
        footerView.setVisibility(View.GONE);
        footerView.setPadding(0, -footerHeight, 0, 0);
    }

    private void loadPage(final int page) {
        // The offline check runs before the loading check, so going offline shows the error even
        // while a request is running.
        if (!NetworkUtil.isOnline()) {
            showError(page, EmptyView.EmptyViewType.NO_NET);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // Only page 1 uses the activity's full loading indicator; later pages use the footer.
        if (page == 1 && this.activity instanceof LoadingHost) {
            ((LoadingHost) this.activity).showLoading();
        }
        ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.integralBookRecord().getDomainName(), 0) {
            @Override
            public String getPath() {
                // e.g. page 2 yields the endpoint's request address followed by "?curpage=2".
                return UrlManager.ApiEndpoint.integralBookRecord().getRequestAddress() + "?curpage=" + page;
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
        ApiTask<String> task = new ApiTask<>(String.class, new ResponseListener<String>() {
            @Override
            public void onResponse(String result, RequestDataException e) {
                // Once refresh has cleared activity or the activity is finishing, the response is
                // ignored and no view or flag is changed.
                if (IntegralBookRecordView.this.activity == null || IntegralBookRecordView.this.activity.isFinishing()) {
                    return;
                }
                if (IntegralBookRecordView.this.activity instanceof LoadingHost) {
                    ((LoadingHost) IntegralBookRecordView.this.activity).dismissLoading();
                }
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // parseResponse returns false when "result" is not 1, which is shown as a
                        // network error.
                        if (parseResponse(page, result)) {
                            refreshEmptyState(page);
                        } else {
                            showError(page, EmptyView.EmptyViewType.NET_ERR);
                        }
                        loading = false;
                        return;
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
                showError(page, EmptyView.EmptyViewType.NET_ERR);
            }
        }, request);
        task.setTag(getLogTag());
        if (currentPage == 1) {
            // This cancel runs before enqueue, so it reaches only earlier tasks with the same tag,
            // not the new one.
            RequestManager.cancelByTag(getLogTag());
        }
        RequestManager.enqueue(task);
    }

    private boolean parseResponse(int page, String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (JsonUtils.getInt(jsonObject, "result") == 1) {
            int totalPage = JsonUtils.getInt(jsonObject, "totalPage");
            // totalPage is stored even when datalist is empty or missing.
            this.totalPage = totalPage;
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "datalist");
            if (jsonArray != null && jsonArray.length() > 0) {
                int len = jsonArray.length();
                List<IntegralBookRecord> list = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    String bookName = JsonUtils.getString(obj, "bookName");
                    // Rows without a book name are skipped; the page still counts as loaded even
                    // when every row is skipped.
                    if (!TextUtils.isEmpty(bookName)) {
                        IntegralBookRecord record = new IntegralBookRecord();
                        record.setBookName(bookName);
                        record.setPrice(JsonUtils.getString(obj, "price"));
                        record.setCreateTime(JsonUtils.getString(obj, "createTime"));
                        record.setIntegral(JsonUtils.getInt(obj, "integral"));
                        record.setBookCover(JsonUtils.getString(obj, "bookCover"));
                        list.add(record);
                    }
                }
                // With an empty or missing datalist neither currentPage nor the adapter changes,
                // and refreshEmptyState then decides from the rows already held.
                currentPage = page;
                if (currentPage == 1) {
                    adapter.setData(list);
                } else {
                    adapter.addData(list);
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
