/*
 * Shows the signed-in user's points total and task list, and claims task rewards. Each resume
 * reloads the points and the task list; a successful task load fills the adapter and shows a
 * finish dialog for the first task whose status is 2. When a task's reward button is tapped, its
 * id is stored and the reward video ad is fetched. A CODE_1287 message from MessageCenter later
 * reaches ActivityHandler and calls requestTaskReward, which posts the stored task id and user id.
 * requestTaskReward then updates the total and shows a reward toast. Load failures and offline
 * state swap the scroll content for the empty view.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.ixneren.ads.view.TaskRewardVideoAdView;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.index.adapter.TaskAdapter;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.integral.IntegralRecordActivity;
import com.ixneren.reader.ui.dialog.TaskFinishDialog;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.RatingUtils;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.EmptyView;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.RewardToast;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCenterActivity extends AnalyticsSupportedActivity implements View.OnClickListener {
    /**
     * Replaced on each successful task load; it is handed to the adapter only when it is not
     * empty.
     */
    private List<TaskInfoBean.DataBean> taskList;
    private RecyclerView taskRecycler;
    private EmptyView emptyView;
    private TextView titleText;
    private ImageView backImage;
    private Toolbar toolbar;
    private TextView rightTitleText;
    private TaskRewardVideoAdView rewardVideoAd;
    private TextView myTaskText,integralCountText;
    private CacheHelper aCache;
    private TaskAdapter taskAdapter;
    private LinearLayoutManager layoutManager;
    private NestedScrollView scrollView;
    private View statusView;
    private int counter;
    /**
     * taskId is written by the adapter's reward listener and userId by requestTaskReward. The
     * reward form reads both when it is built, so it sends whatever values were stored last.
     */
    private String taskId,userId;
    private boolean resumed;
    /**
     * Registered with MessageCenter in onCreate and unregistered in onDestroy; its only handled
     * message is CODE_1287, which starts the reward request.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);
        aCache = CacheHelper.get(this);
        // Built once per activity instance, before it is registered, so the same handler object
        // can be removed later in onDestroy.
        if(handler == null){
            handler = new ActivityHandler(this);
        }
        StatisticsManager.getInstance().logEvent("2515","1-2");
        MessageCenter.addHandler(handler);
        initViews();
    }

    private void initViews(){
        statusView = findViewById(R.id.status_view);
        // The status spacer's height is set to the current status bar height.
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
        linearParams.height = NetworkUtil.getStatusBarHeight();
        scrollView = (NestedScrollView) findViewById(R.id.scrollview_);
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        taskRecycler = (RecyclerView) findViewById(R.id.recycle_task);
        toolbar = (Toolbar) findViewById(R.id.my_integral_toolbar);
        // Nested scrolling is off so the list moves with the enclosing NestedScrollView instead of
        // scrolling on its own.
        taskRecycler.setNestedScrollingEnabled(false);
        backImage =  (ImageView) findViewById(R.id.img_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightTitleText = (TextView) findViewById(R.id.tv_right_title);
        myTaskText = (TextView) findViewById(R.id.txt_my_task);
        integralCountText = (TextView) findViewById(R.id.txt_my_integral_count);

        titleText.setText(getResources().getString(R.string.txt_task_center));
        titleText.setTextColor(Color.WHITE);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
       backImage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               TaskCenterActivity.this.finish();
           }
       });
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startGiftExchange(TaskCenterActivity.this);
            }
        });
        // Both the "my task" label and the points count open the points record screen.
        myTaskText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               startActivity(new Intent(TaskCenterActivity.this,IntegralRecordActivity.class));
            }
        });

        integralCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TaskCenterActivity.this,IntegralRecordActivity.class));
            }
        });
        // Layout exceptions from this manager are caught inside it, and each item's top gap comes
        // from TaskSpacingDecoration.
        layoutManager = new SafeLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        taskRecycler.addItemDecoration(new TaskSpacingDecoration());
        taskRecycler.setLayoutManager(layoutManager);
        taskAdapter = new TaskAdapter(this);
        taskRecycler.setAdapter(taskAdapter);
        rewardVideoAd = (TaskRewardVideoAdView) findViewById(R.id.adv_reward_video);
        initListeners();
    }


    private void initListeners() {
        // Retrying from the empty view reloads both points and tasks, but only when a user is
        // signed in; otherwise the click does nothing.
        emptyView.setOnClickListener(new EmptyView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClick(EmptyView.EmptyViewType type) {
                  AccountData user = GlobalApp.getInstance().getCurrentUser();
                  if (user != null){
                      loadIntegral(""+user.getId());
                      loadTasks(""+user.getId());
                  }
            }
        });

        findViewById(R.id.txt_multiple_info).setOnClickListener(this);
        findViewById(R.id.txt_get_gift).setOnClickListener(this);
        // Stores the tapped task's id for requestTaskReward, shows the ad view and fetches ad data
        // only when the device is online.
        taskAdapter.setRewardListener(new TaskAdapter.RewardListener() {
            @Override
            public void onReward(String task) {
                taskId = task;
                rewardVideoAd.setVisibility(View.VISIBLE);
                if (NetworkUtil.isOnline() && rewardVideoAd != null) {
                    rewardVideoAd.getAdData();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The "ACACHE_SEARCH_AY" cache entry is dropped on every resume, not just the first.
        if(aCache!=null){
            aCache.remove("ACACHE_SEARCH_AY");
        }
        // Reloading on every resume refreshes points and task states after the user returns from
        // another screen.
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null){
            loadIntegral(""+user.getId());
            loadTasks(""+user.getId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // The handler is unregistered and its queued messages cleared before the field is nulled,
        // so no CODE_1287 message runs requestTaskReward after destroy.
        MessageCenter.removeHandler(handler);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
        super.onDestroy();
    }

    /**
     * When offline, no request is made and the network-error empty state is shown instead.
     */
    private void loadTasks(String uid) {
        if (NetworkUtil.isOnline()) {
            showLoading();
            RequestManager.getTaskList(uid,new ResponseListener<TaskInfoBean>() {
                @Override
                public void onResponse(TaskInfoBean response, RequestDataException exception){
                    // The loading indicator is dismissed before any branch, so both the success
                    // and failure paths hide it.
                    dismissLoading();
                    if (response != null && taskAdapter != null) {
                        emptyView.setVisibility(View.GONE);
                        scrollView.setVisibility(View.VISIBLE);
                        taskList = response.getData();
                        // Only a non-empty list reaches the adapter; an empty list shows the
                        // no-data empty state.
                        if(!taskList.isEmpty() ){
                            taskAdapter.setTasks(taskList);
                            // The loop returns after the first task with status 2, so at most one
                            // finish dialog appears per load. For statuses [1, 2, 2], only the
                            // second task's award amount is shown.
                            for(int i = 0;i<taskList.size();i++){
                                //有奖励
                                if(taskList.get(i).getStatus()==2){
                                    final TaskFinishDialog finishDialog = TaskFinishDialog.newInstance(taskList.get(i).getAwardNum());
                                    finishDialog.showIn(TaskCenterActivity.this);
                                    return;
                                }
                            }
                        }else{
                            showEmptyState(EmptyView.EmptyViewType.NO_DATA);
                        }
                    }else{
                        // A null response, such as a failed request, shows the same no-data state
                        // as an empty list.
                        showEmptyState(EmptyView.EmptyViewType.NO_DATA);
                    }
                }
            });
        }else{
            showEmptyState(EmptyView.EmptyViewType.NET_ERR);
        }
    }

    public void showEmptyState(EmptyView.EmptyViewType type) {
        // Runs only when the empty view is hidden. If NET_ERR is already showing, a later NO_DATA
        // call leaves the network-error content in place.
        if (emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.GONE);
            // NO_DATA adds the "earn points again" text under the icon; any other type shows the
            // icon with no text.
            if(type == EmptyView.EmptyViewType.NO_DATA){
                emptyView.setIconTop(NetworkUtil.dpToPx(234));
                emptyView.showEmpty(type, R.drawable.icon_empty_data2, getString(R.string.txt_earn_integral_again),"");
            }else{
                emptyView.setIconTop(NetworkUtil.dpToPx(234));
                emptyView.showEmpty(type, R.drawable.icon_empty_data2, "","");
            }
        }
    }

    private void reserved() {
    }

    @Override
    public String getPageId() {
        return "MakeMoneyActivity";
    }

    @Override
    protected boolean isCanSwipeBack() {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_multiple_info:
                String url = UrlManager.getIntegralRulesUrl();
                Intent intent = new Intent(this, StartNewWebActivity.class);
                intent.putExtra("url", UrlManager.getCommonUrl(url));
                startActivity(intent);
                break;

            case R.id.txt_get_gift:
                ActivityNavigator.startGiftExchange(TaskCenterActivity.this);
                break;
        }
    }

    /**
     * Posts the uid as a form field and expects JSON whose "data" is the integer points total.
     */
    private void loadIntegral(final String uid) {

        ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.getUserIntegral().getDomainName(), Request.Method.POST) {
            @Override
            public String getPath() {
                return UrlManager.ApiEndpoint.getUserIntegral().getRequestAddress();
            }

            @Override
            public Map<String, String> getFormParamsMap() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", uid);
                return params;
            }

            @Override
            public Map<String, String> getQueryParamsMap() {
                return null;
            }
        };

        ApiTask apiTask = new ApiTask<>(String.class, new ResponseListener<String>() {
            @Override
            public void onResponse(String response, RequestDataException exception) {
                Logger.debug("ttttt",response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        final JSONObject result = new JSONObject(response);
                        // Only code 0 updates the display. For example, {"code":0,"data":120} sets
                        // the count text to "120". Any other code, or unparsable JSON, leaves the
                        // old value.
                        if(result.optInt("code")==0){
                            int totalInt = result.optInt("data");
                            integralCountText.setText(totalInt+"");
                            RatingUtils.update(integralCountText);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, request);
        // A 5000 ms timeout with up to 3 retries, using Volley's default backoff multiplier.
        apiTask.setRetryPolicy(new DefaultRetryPolicy(5000,3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestManager.enqueue(apiTask);
    }

    //领取奖励请求接口
    public void requestTaskReward(){
        // userId changes only when a user is signed in; without one, the previous value, possibly
        // null, is sent.
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null){
            userId = ""+user.getId();
        }
        // When offline, the call does nothing and shows no message.
        if (NetworkUtil.isOnline()) {
            ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.getTaskAward().getDomainName(), Request.Method.POST) {
                @Override
                public String getPath() {
                    return UrlManager.ApiEndpoint.getTaskAward().getRequestAddress();
                }

                @Override
                public Map<String, String> getFormParamsMap() {
                    Map<String, String> params = new HashMap<>();
                    params.put("uid",userId);
                    params.put("taskId", taskId);
                    params.put("appname","mfxs");
                    return params;
                }

                @Override
                public Map<String, String> getQueryParamsMap() {
                    return null;
                }
            };

            ApiTask apiTask = new ApiTask<>(String.class, new ResponseListener<String>() {
                @Override
                public void onResponse(String response, RequestDataException exception) {
                    Logger.debug("TAG",response+"-----.>>>>>>");
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            final JSONObject result = new JSONObject(response);
                            // With code 0, "data" must be an object: getJSONObject throws
                            // otherwise, and the catch below swallows the error.
                            if(result.optInt("code")==0){
                                JSONObject jsonObject = new JSONObject(result.getJSONObject("data").toString());
                                int totalInt    =  jsonObject.optInt("userIntegral");
                                int earInt =    jsonObject.optInt("addIntegral");

                                // For example, userIntegral 150 and addIntegral 30 set the count
                                // to "150" and toast "完成任务+30积分" with "30".
                                integralCountText.setText(totalInt+"");
                                RewardToast.show("完成任务+"+earInt+"积分", earInt+"");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, request);
            // Zero retries, so a timed-out reward claim is not sent again.
            apiTask.setRetryPolicy(new DefaultRetryPolicy(5000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestManager.enqueue(apiTask);
        }
    }

    /**
     * Adds a 6 dp top gap before each item the adapter reports as first of its type, and no gap
     * otherwise.
     */
    private class TaskSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            outRect.top = taskAdapter.isFirstOfType(position) ? NetworkUtil.dpToPx(6) : 0;
        }
    }

    /**
     * Any exception thrown by the base layout pass is caught and printed instead of propagating
     * out of onLayoutChildren.
     */
    private class SafeLinearLayoutManager extends LinearLayoutManager {

        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Runs on the main looper and holds the activity only through a WeakReference, so a queued
     * message does not keep a finished activity in memory.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<TaskCenterActivity> activityRef;

        public ActivityHandler(TaskCenterActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has been collected, the message is dropped.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            TaskCenterActivity activity = activityRef.get();
            // CODE_1287 is the only message acted on; all others are ignored.
            if (msg.what == MessageCenter.CODE_1287) {
                activity.requestTaskReward();
            }
        }


    }
}
