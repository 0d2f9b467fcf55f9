package com.ixneren.reader.integral.view;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.ixneren.reader.integral.adapter.IntegralGotRecordAdapter;
import com.ixneren.reader.integral.model.IntegralGotRecord;
import com.ixneren.reader.ui.view.BaseShelfWidget;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.util.JsonUtils;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged list of the points the user earned (task name, time, points); the next page loads when
 * the list is scrolled to its end.
 */
public class IntegralEarnRecordView extends BaseShelfWidget implements AbsListView.OnScrollListener {
    private Activity activity;
    private final View rootView;
    private final ListView listView;
    private final EmptyView emptyView;
    private final IntegralGotRecordAdapter adapter;
    private int currentPage;
    private int totalPage = 1;
    private boolean loading;
    private boolean loaded;

    public IntegralEarnRecordView(Activity activity) {
        super("赚取记录");
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.wgt_integral_got_record_layout, null);
        listView = (ListView) findViewById(R.id.integral_list_view);
        listView.setOnScrollListener(this);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        emptyView.setVisibility(View.GONE);
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                loadPage(1);
            }
        });
        adapter = new IntegralGotRecordAdapter(activity);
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
    protected void onRelease() {
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void refresh() {
        activity = null;
        adapter.release();
        RequestManager.cancelByTag(IntegralEarnRecordView.class.getSimpleName());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && currentPage < totalPage) {
            loadPage(currentPage + 1);
        }
    }

    private void showState(int page, EmptyView.EmptyViewType type) {
        if (page == 1 && adapter.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.show(type);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadPage(final int page) {
        if (!NetworkUtil.isOnline()) {
            showState(page, EmptyView.EmptyViewType.NO_NET);
            return;
        }
        if (loading) {
            return;
        }
        loading = true;
        ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.integralGotRecord().getDomainName(), 0) {
            @Override
            public String getPath() {
                return UrlManager.ApiEndpoint.integralGotRecord().getRequestAddress() + "?curpage=" + page;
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
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                loading = false;
                try {
                    if (!TextUtils.isEmpty(result) && parseResponse(page, result)) {
                        showState(page, EmptyView.EmptyViewType.NO_DATA);
                        return;
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                showState(page, EmptyView.EmptyViewType.NET_ERR);
            }
        }, request);
        task.setTag(IntegralEarnRecordView.class.getSimpleName());
        RequestManager.enqueue(task);
    }

    private boolean parseResponse(int page, String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        if (JsonUtils.getInt(jsonObject, "result") != 1) {
            return false;
        }
        totalPage = JsonUtils.getInt(jsonObject, "totalPage");
        JSONArray jsonArray = JsonUtils.getJSONArray(jsonObject, "datalist");
        List<IntegralGotRecord> list = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            IntegralGotRecord record = new IntegralGotRecord();
            record.setComment(JsonUtils.getString(obj, "taskName"));
            record.setTime(JsonUtils.getString(obj, "createTime"));
            record.setCount(JsonUtils.getInt(obj, "integral"));
            list.add(record);
        }
        currentPage = page;
        if (page == 1) {
            adapter.setData(list);
        } else {
            adapter.addData(list);
        }
        return true;
    }
}
