/*
 * Shows a paged list of gift exchange records from the integralChangeRecord endpoint and opens a
 * detail screen for a tapped record using its id. Pages are requested by loadPage with "curpage"
 * in the query: onInit asks for page 1 once, scrolling the footer row into view asks for the next
 * page, and returning after the empty view's exchange action reloads page 1 through onShow. The
 * loading, currentPage and totalPage fields tie the request, parsing and display steps together,
 * and page 1 replaces the adapter's rows while later pages append.
 */
package com.ixneren.reader.integral.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.reader.integral.IntegralChangeDetailActivity;
import com.ixneren.reader.integral.model.IntegralChangeRecord;
import com.ixneren.reader.integral.adapter.IntegralChangeRecordAdapter;
import com.ixneren.reader.ui.ActivityNavigator;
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

public class IntegralChangeRecordView extends BaseShelfWidget implements AbsListView.OnScrollListener {
    private Activity activity;
    private IntegralChangeRecordAdapter adapter;
    private View rootView;
    private ViewGroup footerView;
    private ListView listView;
    private EmptyView emptyView;
    /**
     * The footer's measured height and original padding, read once after measuring; hideFooter
     * shifts the footer up by footerHeight, and onScrollStateChanged puts these four padding
     * values back to show it.
     */
    private int footerHeight;
    private int footerPaddingLeft;
    private int footerPaddingRight;
    private int footerPaddingBottom;
    private int footerPaddingTop;
    private TextView loadMoreText;
    private View loadMoreProgress;
    /**
     * First visible position plus visible count; it equals or passes adapter.getCount() when the
     * footer row is on screen.
     */
    private int lastVisibleItem;
    /**
     * Page whose rows were last applied to the adapter; parseResponse sets it only when datalist
     * has entries.
     */
    private int currentPage;
    /**
     * Page count from the latest successful response; at 1 the scroll callbacks never request
     * more.
     */
    private int totalPage;
    /**
     * True while a request is outstanding; loadPage returns without a request while it is set.
     */
    private boolean loading;
    /**
     * Keeps onInit from fetching page 1 more than once.
     */
    private boolean loaded;
    /**
     * Set when the empty view sends the user to the gift exchange screen, so onShow fetches page 1
     * again once on return.
     */
    private boolean needReload;

    public IntegralChangeRecordView(Activity activity) {
        super("兑换记录");
        this.activity = activity;
        currentPage = 1;
        totalPage = 1;
        loading = false;

        rootView = LayoutInflater.from(this.activity).inflate(R.layout.wgt_integral_change_record_layout, null);
        listView = (ListView) findViewById(R.id.integral_list_view);
        listView.setOnScrollListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The row at the adapter's count is the loading footer
                if (i != adapter.getCount()) {
                    // The record's id selects the detail screen.
                    Intent intent = IntegralChangeDetailActivity.createIntent(IntegralChangeRecordView.this.activity, adapter.getItem(i).getId());
                    IntegralChangeRecordView.this.activity.startActivity(intent);
                }
            }
        });

        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                switch (type) {
                    case NO_DATA:
                        needReload = true;
                        // needReload is set before leaving so the list is rebuilt when this view
                        // is shown again.
                        ActivityNavigator.startGiftExchange(IntegralChangeRecordView.this.activity);
                        break;
                    default:
                        // Every other empty view type retries page 1.
                        loadPage(1);
                        break;
                }
            }
        });

        footerView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.item_loading_more_layout, null);
        loadMoreText = (TextView) footerView.findViewById(R.id.item_load_more_view);
        loadMoreProgress = footerView.findViewById(R.id.item_load_more_pg);
        // measure(0, 0) uses UNSPECIFIED specs, giving the footer's natural height before it is in
        // the list.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        footerPaddingLeft = footerView.getPaddingLeft();
        footerPaddingRight = footerView.getPaddingRight();
        footerPaddingBottom = footerView.getPaddingBottom();
        footerPaddingTop = footerView.getPaddingTop();
        listView.addFooterView(footerView);
        // The footer starts collapsed until a next page is requested.
        hideFooter();

        adapter = new IntegralChangeRecordAdapter(this.activity);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onInit() {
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
        // After this, a late response finds activity null in onResponse and returns without
        // touching any view.
        activity = null;
        if (adapter != null) {
            adapter.release();
        }
        RequestManager.cancelByTag(getLogTag());
    }

    @Override
    public void onShow() {
        super.onShow();
        // needReload is cleared first, so each trip to the exchange screen triggers one reload.
        if (needReload) {
            needReload = false;
            loadPage(1);
        }
    }

    private String getLogTag() {
        return IntegralChangeRecordView.class.getSimpleName();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Requests currentPage + 1 when more pages exist, the footer row is in view, scrolling has
        // stopped and nothing is loading; e.g. totalPage 2, currentPage 1, 15 rows, first visible
        // 8 and 8 visible gives 16 >= 15, so page 2 is loaded.
        if (totalPage > 1 && totalPage != currentPage && lastVisibleItem >= adapter.getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !loading) {
            footerView.setVisibility(View.VISIBLE);
            footerView.setPadding(footerPaddingLeft, footerPaddingTop, footerPaddingRight, footerPaddingBottom);
            loadMoreText.setText(R.string.txt_loading);
            loadMoreProgress.setVisibility(View.VISIBLE);
            // Moves the list to the footer row at position adapter.getCount() so the loading text
            // shows.
            listView.setSelection(adapter.getCount());
            loadPage(currentPage + 1);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalPage > 1 && totalPage != currentPage) {
            // Tracking stops once currentPage equals totalPage, leaving lastVisibleItem at its
            // last value.
            lastVisibleItem = firstVisibleItem + visibleItemCount;
        }
    }

    private void showError(int page, EmptyView.EmptyViewType type) {
        // A later page's failure leaves the loaded rows and puts the failure text in the footer;
        // page 1's failure replaces the list with the EmptyView of the given type.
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
            emptyView.showEmpty(EmptyView.EmptyViewType.NO_DATA, R.drawable.icon_empty_data3, "还没有兑换过任何礼品，快去兑换吧", "兑换礼品");
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // The footer shows the no-more text only on the last page past page 1, e.g. page 2 of
            // 2; page 1 of 1 and earlier pages collapse it.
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
        // Being offline is reported before the loading check, so the error shows even while
        // another request is running.
        if (!NetworkUtil.isOnline()) {
            showError(page, EmptyView.EmptyViewType.NO_NET);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        // Page 1 uses the activity's full loading indicator; later pages rely on the footer.
        if (page == 1 && this.activity instanceof LoadingHost) {
            ((LoadingHost) this.activity).showLoading();
        }
        ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.integralChangeRecord().getDomainName(), 0) {
            @Override
            public String getPath() {
                // e.g. page 3 yields the endpoint's request address followed by "?curpage=3".
                return UrlManager.ApiEndpoint.integralChangeRecord().getRequestAddress() + "?curpage=" + page;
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
                // A cleared or finishing activity makes the response a no-op: no dialog, view or
                // flag changes.
                if (IntegralChangeRecordView.this.activity == null || IntegralChangeRecordView.this.activity.isFinishing()) {
                    return;
                }
                if (IntegralChangeRecordView.this.activity instanceof LoadingHost) {
                    ((LoadingHost) IntegralChangeRecordView.this.activity).dismissLoading();
                }
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // loading is cleared before parsing, so a JSON error still leaves it
                        // false, and showError clears it again anyway.
                        loading = false;
                        // parseResponse is false when "result" is not 1, shown as a network error.
                        if (parseResponse(page, result)) {
                            refreshEmptyState(page);
                        } else {
                            showError(page, EmptyView.EmptyViewType.NET_ERR);
                        }
                        return;
                    } catch (JSONException ex) {
                        // Malformed JSON falls through to the NET_ERR error below.
                        ex.printStackTrace();
                    }
                }
                showError(page, EmptyView.EmptyViewType.NET_ERR);
            }
        }, request);
        task.setTag(getLogTag());
        if (currentPage == 1) {
            // The cancel runs before enqueue, so it only reaches earlier tasks with this tag.
            RequestManager.cancelByTag(getLogTag());
        }
        RequestManager.enqueue(task);
    }

    private boolean parseResponse(int page, String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (JsonUtils.getInt(jsonObject, "result") == 1) {
            // totalPage is updated even when datalist is empty or absent.
            totalPage = JsonUtils.getInt(jsonObject, "totalPage");
            JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "datalist");
            if (jsonArray != null && jsonArray.length() > 0) {
                int len = jsonArray.length();
                List<IntegralChangeRecord> list = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // Unlike book records, every row is kept, including rows with empty names; the
                    // id read here is what a tap passes to the detail screen.
                    IntegralChangeRecord record = new IntegralChangeRecord();
                    record.setPrizeName(JsonUtils.getString(obj, "prizeName"));
                    record.setId(JsonUtils.getString(obj, "id"));
                    record.setUpdateTime(JsonUtils.getString(obj, "updateTime"));
                    record.setKcIntegral(JsonUtils.getInt(obj, "kcIntegral"));
                    record.setPrizeImg(JsonUtils.getString(obj, "prizeImg"));
                    list.add(record);
                }
                // With no datalist entries, currentPage and the adapter stay as they were and
                // refreshEmptyState judges by the rows already shown.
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
