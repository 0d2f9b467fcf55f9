/*
 * Shows a list of tasks in a RecyclerView, styling each row from its task bean and sending button
 * taps to a screen chosen by the task's URL string. setTasks replaces the shared task list and
 * refreshes it. onBindViewHolder hands each position to TaskViewHolder.bind, which compares the
 * task's type with its neighbours to place group icons and dividers. For the first type-2 row,
 * bind builds a step strip from every type-1/tasktype-2 task. Taps go through onTaskClick, which
 * checks connectivity, records a statistics event and either starts an activity or passes the task
 * id to the RewardListener; release clears the list and drops the activity.
 */
package com.ixneren.reader.index.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.index.view.BoardImageView;
import com.ixneren.reader.ui.FrameActivity;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.StartNewWebActivity;
import com.ixneren.reader.ui.view.stepview.HorizontalStepView;
import com.ixneren.reader.ui.view.stepview.StepItem;
import com.ixneren.reader.util.EarnMoneyUtil.EarnMoneyConfig;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Created once in the constructor and then only changed in place by setTasks and release, so
     * the object setTasks locks on stays the same.
     */
    private List<TaskInfoBean.DataBean> tasks;
    private Activity hostActivity;
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Set false in the constructor and not changed here, so getItemViewType returns TYPE_ITEM for
     * every position and getItemCount equals tasks.size().
     */
    private boolean hasHeader;
    private LayoutInflater inflater;
    private TaskInfoBean.DataBean currentTask;
    /**
     * Obtained from the host activity; release uses it to remove a cached entry.
     */
    private CacheHelper cacheHelper;
    private AppPrefs settings = AppPrefs.getInstance();
    /**
     * Optional; while it is null, tapping a "reward" task does nothing and records no statistics.
     */
    private RewardListener rewardListener;

    /**
     * Copies the given items into the existing list instead of replacing the reference, then
     * notifyDataSetChanged makes every visible row rebind; a null argument would throw at addAll.
     */
    public void setTasks(List<TaskInfoBean.DataBean> tasks) {
        synchronized (this.tasks) {
            this.tasks.clear();
            this.tasks.addAll(tasks);
            notifyDataSetChanged();
        }

    }

    public TaskAdapter(Activity activity) {
        hostActivity = activity;
        tasks = new ArrayList<>();
        cacheHelper = CacheHelper.get(hostActivity);
        hasHeader = false;
        inflater = LayoutInflater.from(hostActivity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so the empty layout is wrapped in an anonymous
        // subclass; every other view type gets a TaskViewHolder.
        if (viewType == TYPE_EMPTY)
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.my_integral_list_empty_view, parent, false)) {
            };
        return new TaskViewHolder(inflater.inflate(R.layout.my_task_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Layout params travel with recycled views, so both branches set the margin: the first row
        // gets a 7dp top gap, and every other row is reset to 0 so a recycled first row loses its
        // gap.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (position == 0) {
            params.topMargin = NetworkUtil.dpToPx(7);
        } else {
            params.topMargin = 0;
        }
        // Only task rows read from tasks; the empty holder has no data to bind.
        if (holder instanceof TaskViewHolder) {
            TaskInfoBean.DataBean task = tasks.get(position);
            TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
            taskViewHolder.bind(task, position);
        }
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout stepView;
        private BoardImageView taskImage;
        private TextView titleText;
        private TextView contentText;
        private TextView actionButton;
        private TextView actionDesc;
        private View taskTimeBg;
        private RelativeLayout titleLayout;
        private ImageView topIcon;
        private View divider;

        TaskViewHolder(View itemView) {
            super(itemView);
            stepView = (RelativeLayout) itemView.findViewById(R.id.step_view);
            // Hidden by default; bind shows it only on the first row of tasktype 2.
            stepView.setVisibility(View.GONE);
            titleLayout = (RelativeLayout) itemView.findViewById(R.id.title_relative);
            divider = itemView.findViewById(R.id.diver_space);
            topIcon = (ImageView) itemView.findViewById(R.id.icon_top);
            taskImage = ((BoardImageView) itemView.findViewById(R.id.earn_dl_view_image));
            titleText = (TextView) itemView.findViewById(R.id.earn_dl_view_title);
            contentText = (TextView) itemView.findViewById(R.id.earn_dl_view_text);
            actionButton = (TextView) itemView.findViewById(R.id.earn_dl_view_btn);
            actionDesc = (TextView) itemView.findViewById(R.id.earn_dl_view_btn_desc);
            taskTimeBg = itemView.findViewById(R.id.ll_time_task_pg);
        }

        public void bind(final TaskInfoBean.DataBean task, int position) {

            // Holders are recycled, so the image is reset before loading; with an empty icon URL
            // no load starts and the reset image stays.
            taskImage.setImageDefault(false);
            if (!TextUtils.isEmpty(task.getTaskIcon())) {
                ImageLoader.getInstance().displayImage(task.getTaskIcon(), taskImage, GlobalApp.getInstance().getRoundedNoPlaceholderOptions(), null);
            }

            // Hidden again on every bind so a recycled type-2 header row does not leave its step
            // strip showing on another row.
            stepView.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(task.getTaskName())) {
                titleText.setText(task.getTaskName());
            } else {
                titleText.setText(GlobalApp.getInstance().getString(R.string.txt_earn_and_get_gift));
            }
            if (!TextUtils.isEmpty(task.getTastIntroduce())) {
                contentText.setText(task.getTastIntroduce());
            } else {
                contentText.setText(GlobalApp.getInstance().getString(R.string.txt_earn_and_get_gift));
            }
            // 根据任务完成状态更新按钮状态和文字
            if (task.isFinishTash()) {
                // 已完成的任务
                applyDoneStyle(actionButton);
            } else {
                // Sets the default "go" style first; a task whose name contains "小游戏" then gets
                // the same style with the "去体验" label instead.
                applyGoStyle(actionButton);
                if (!TextUtils.isEmpty(task.getTaskName()) && task.getTaskName().contains("小游戏")) {
                    applyGoStyleWithText(actionButton, "去体验");
                } else {
                    applyGoStyle(actionButton);
                }
            }
            // Visibility is reset to VISIBLE first because of recycling. An award of 20 shows
            // "20积分", an award of 0 hides the label, and tasktype 4 hides it whatever the award.
            actionDesc.setVisibility(View.VISIBLE);
            if (task.getTaskAward() == 0) {
                actionDesc.setVisibility(View.GONE);
            } else {
                actionDesc.setText(task.getTaskAward() + "积分");
            }
            if (task.getTasktype() == 4) {
                actionDesc.setVisibility(View.GONE);
            }

            //判断下一个任务是否和当前任务是同一种类型 如果是的话 在底部显示一个分隔条
            if (isSameTypeAsNext(position)) {
                // For tasktypes [1, 1, 2]: position 0 is followed by type 1, so its divider shows;
                // position 1 is followed by type 2, so it is hidden; the last position is hidden
                // too. INVISIBLE keeps the divider's space in the layout.
                divider.setVisibility(View.VISIBLE);
            } else {
                divider.setVisibility(View.INVISIBLE);
            }
            //判断是哪种类型的任务
            if (isFirstOfType(position)) {
                // With tasktypes [1, 1, 2], positions 0 and 2 show a group icon and position 1
                // does not.
                topIcon.setVisibility(View.VISIBLE);
                switch (task.getTasktype()) {
                    case 1:
                        topIcon.setImageResource(R.mipmap.ic_origin_taskicon);
                        break;
                    case 2:
                        topIcon.setImageResource(R.mipmap.ic_dayly_task);
                        stepView.setVisibility(View.VISIBLE);
                        // The step strip is attached only to the first tasktype-2 row, and it
                        // summarises all matching tasks, not just this one.
                        buildStepView(stepView);
                        break;
                    case 3:
                        topIcon.setImageResource(R.mipmap.ic_hudongtask);
                        break;
                    case 4:
                        topIcon.setImageResource(R.mipmap.ic_task_happygame);
                        break;
                }
            } else {
                topIcon.setVisibility(View.GONE);
            }
            // The listener is set again on each bind so it captures the task now bound to this
            // holder. Finished tasks ignore taps, and the task id is passed as text in the status
            // argument.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (task.isFinishTash()) {
                        return;
                    }
                    onTaskClick(hostActivity, "" + task.getId(), task.getTaskUrl(), task.getTaskNum());
                }
            });
        }

    }

    /**
     * Active style with the default "去完成" label.
     */
    private void applyGoStyle(TextView actionButton) {
        actionButton.setBackgroundResource(R.drawable.bg_btn_task_bg);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setText("去完成");
    }

    private void applyGoStyleWithText(TextView actionButton, String btnText) {
        actionButton.setBackgroundResource(R.drawable.bg_btn_task_bg);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setText(btnText);
    }

    /**
     * Greyed style shown for finished tasks; the click listener also ignores taps on them.
     */
    private void applyDoneStyle(TextView actionButton) {
        actionButton.setBackgroundResource(R.drawable.bg_btn_disable);
        actionButton.setTextColor(Color.parseColor("#909599"));
        actionButton.setText("已完成");
    }


    @Override
    public long getItemId(int position) {
        // Ids follow the position, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return tasks.size() + (hasHeader ? 1 : 0);
    }

    public boolean isEmpty() {
        return tasks == null || tasks.isEmpty();
    }

    @Override
    public int getItemViewType(int position) {
        if (!this.hasHeader || position != 0) {
            return TYPE_ITEM;
        }
        // Only position 0 can be the empty view, and only while hasHeader is true.
        return TYPE_EMPTY;
    }


    /**
     * Builds a new HorizontalStepView on each call, and removeAllViews keeps repeated binds from
     * stacking strips. The nodes come from every task in the full list with type 1 and tasktype 2,
     * sorted by taskNum in ascending order.
     */
    private void buildStepView(RelativeLayout stepView) {
        HorizontalStepView stepsView = new HorizontalStepView(hostActivity);
        stepView.removeAllViews();
        stepView.addView(stepsView);
        final int iconFinished = EarnMoneyConfig.getStepIcon();

        final List<StepItem> stepsBeanList = new ArrayList<>();
        List<TaskInfoBean.DataBean> taskDetail = new ArrayList<>();
        for (int i = 0; i < tasks.size(); i++) {
            TaskInfoBean.DataBean task = tasks.get(i);
            if (task.getType() == 1 && task.getTasktype() == 2) {
                taskDetail.add(task);
            }
        }
        // Subtracting task numbers sorts in ascending order: comparing 30 with 10 gives 20, which
        // is positive, so 10 comes first.
        Collections.sort(taskDetail, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByTaskNum((TaskInfoBean.DataBean) o1, (TaskInfoBean.DataBean) o2);
            }

            public int compareByTaskNum(TaskInfoBean.DataBean t1, TaskInfoBean.DataBean t2) {
                return t1.getTaskNum() - t2.getTaskNum();
            }
        });

        // 起始节点：取第一个符合条件的任务的完成状态
        for (int i = 0; i < taskDetail.size(); ++i) {
            TaskInfoBean.DataBean taskInfoBean = taskDetail.get(i);
            if (taskInfoBean.getType() == 1 && taskInfoBean.getTasktype() == 2) {
                int state = (taskInfoBean.isFinishTash() ? 1 : -1);
                StepItem stepItem = new StepItem("", state, 0, iconFinished);
                stepsBeanList.add(stepItem);
                break;
            }
        }
        // Adds one node per matching task, labelled and valued by its taskNum; the state is 1 when
        // finished and -1 when not.
        for (int i = 0; i < taskDetail.size(); i++) {
            TaskInfoBean.DataBean taskInfoBean = taskDetail.get(i);
            if (taskInfoBean.getType() == 1 && taskInfoBean.getTasktype() == 2) {
                int state = (taskInfoBean.isFinishTash() ? 1 : -1);
                StepItem stepItem = new StepItem(taskInfoBean.getTaskNum() + "", state, taskInfoBean.getTaskNum(), iconFinished);
                stepsBeanList.add(stepItem);
            }
        }
        // With no matching tasks the strip is added but never given steps or colours.
        if (!stepsBeanList.isEmpty()) {
            stepsView.setSteps(stepsBeanList)
                    .setTextSize(9)
                    .setCompletedTextColor(Color.parseColor("#FFB03E"))
                    .setUncompletedTextColor(ContextCompat.getColor(hostActivity, R.color.uncompleted_text_color))
                    .setCompletedIndicatorColor(Color.parseColor("#FFB03E"))
                    .setUncompletedIndicatorColor(ContextCompat.getColor(hostActivity, R.color.uncompleted_text_color));
        }
    }

    /**
     * Position 0 always starts a group; any other position starts one when its tasktype differs
     * from the previous row's.
     */
    public boolean isFirstOfType(int position) {
        if (position == 0) {
            return true;
        } else {
            return tasks.get(position).getTasktype() != tasks.get(position - 1).getTasktype();
        }

    }

    /**
     * The last position returns false and earlier positions compare with the next row; a position
     * past the end falls through to true.
     */
    public boolean isSameTypeAsNext(int position) {
        if (position == tasks.size() - 1) {
            return false;
        } else if (position < tasks.size() - 1) {
            return tasks.get(position).getTasktype() == tasks.get(position + 1).getTasktype();
        } else {
            return true;
        }
    }


    /**
     * Clears the list without notifying the RecyclerView and nulls the activity. After this, a tap
     * while online passes a null activity to onTaskClick, which shows the server data error toast.
     * If the cache helper is missing, the application context is used to remove the
     * "ACACHE_SEARCH_AY" entry.
     */
    public void release() {
        tasks.clear();
        hostActivity = null;
        currentTask = null;
        if (cacheHelper == null) {
            cacheHelper = CacheHelper.get(GlobalApp.getInstance());
        }
        cacheHelper.remove("ACACHE_SEARCH_AY");
    }

    //任务中心任务点击
    public void onTaskClick(Activity hostActivity, String status, String taskUrl, int taskNum) {
        if (!NetworkUtil.isOnline()) {
            ToastUtils.showResourceShort(R.string.txt_network_exception);
            return;
        }
        if (hostActivity == null || TextUtils.isEmpty(taskUrl)) {
            ToastUtils.showResourceShort(R.string.txt_server_data_error);
            return;
        }
        if (taskUrl.startsWith("cread://")) {
            // Keeps only the text after the last '/', and the fragment name is matched within that
            // text.
            String newTaskUrl = taskUrl.substring(taskUrl.lastIndexOf("/") + 1);
            if (newTaskUrl.contains("BookShelfFragment")) {
                String num = taskNum + "";
                String module = "";
                String channel = "";
                // Task id "12" sets num to "comment" and fills channel and module. The taskNum
                // checks below can then replace channel and module: id 12 with taskNum 15 gives
                // num "comment" and module "2-12". Any other id and taskNum record empty channel
                // and module values.
                if (status.equals("12")) {
                    num = "comment";
                    channel = "2515";
                    module = "2-7";
                }
                if (taskNum == 10) {
                    channel = "2515";
                    module = "2-1";
                } else if (taskNum == 15) {
                    channel = "2515";
                    module = "2-12";
                } else if (taskNum == 30) {
                    channel = "2515";
                    module = "2-14";
                } else if (taskNum == 60) {
                    channel = "2515";
                    module = "2-16";
                }
                StatisticsManager.getInstance().record(channel, module);
                // Opens FrameActivity at index 0, passing channel and module joined with '&', e.g.
                // "2515&2-1", plus num.
                hostActivity.startActivity(FrameActivity.instance(hostActivity, 0, channel + "&" + module, num));

            } else if (newTaskUrl.contains("CompetitiveFragment")) {
                String num = taskNum + "";
                String module = "";
                String channel = "";
                if (status.equals("12")) {
                    num = "comment";
                    channel = "2515";
                    module = "2-7";
                }
                if (taskNum == 10) {
                    channel = "2515";
                    module = "2-1";
                } else if (taskNum == 15) {
                    channel = "2515";
                    module = "2-12";
                } else if (taskNum == 30) {
                    channel = "2515";
                    module = "2-14";
                } else if (taskNum == 60) {
                    channel = "2515";
                    module = "2-16";
                }
                StatisticsManager.getInstance().record(channel, module);
                // Same mapping as the shelf branch, but FrameActivity is opened at index 1.
                hostActivity.startActivity(FrameActivity.instance(hostActivity, 1, channel + "&" + module, num));
            }
        } else if (taskUrl.startsWith("reward")) {
            // Without a listener this branch records nothing and does nothing.
            if (rewardListener != null) {
                StatisticsManager.getInstance().record("2515", "2-18");
                rewardListener.onReward(status);
            }
        } else if (taskUrl.startsWith("http://")) {
            String newTaskUrl = taskUrl.substring(taskUrl.lastIndexOf("/") + 1);
            // If no keyword matches, webUrl stays null and the server data error toast is shown.
            String webUrl = null;
            // The first keyword found wins, checked in this order: userinfo, bindPhone, sign,
            // questionnaire.
            if (newTaskUrl.contains("userinfo")) {
                //统计我的-个人信息
                StatisticsManager.getInstance().record("2515", "2-3");
                webUrl = UrlManager.getNewMyCenterUrl();
            } else if (newTaskUrl.contains("bindPhone")) {
                //统计我-绑定手机
                StatisticsManager.getInstance().record("2515", "2-5");
                webUrl = UrlManager.getNewBindMobileNumberUrl();
            } else if (newTaskUrl.contains("sign")) {
                //统计我-每日签到
                StatisticsManager.getInstance().record("2515", "2-9");
                webUrl = UrlManager.getUrlForMoreParams(UrlManager.getMainUrl() + UrlManager.getDailySignUrl());
            } else if (newTaskUrl.contains("questionnaire")) {
                //我的-问卷调查
                StatisticsManager.getInstance().record("2515", "3-1");
                webUrl = UrlManager.getQuestionnaire();
            }
            if (webUrl == null) {
                ToastUtils.showResourceShort(R.string.txt_server_data_error);
                return;
            }
            // Opens the resolved page in StartNewWebActivity, passing it as the "url" extra.
            Intent urlIntent = new Intent(hostActivity, StartNewWebActivity.class);
            urlIntent.putExtra("url", webUrl);
            hostActivity.startActivity(urlIntent);
        } else if (taskUrl.startsWith("com.")) {
            // The statistics event is recorded only for this exact class name; other "com."
            // targets open without one.
            if (taskUrl.equals("com.iwanvi.lbgamesdk.LbGameListActivity")) {
                //我的-乐币游戏
                StatisticsManager.getInstance().record("2515", "2-19");
            }
            Class<?> cls = null;
            try {
                // The URL is loaded as a class name; if it cannot be found, the stack trace is
                // printed and no activity starts.
                cls = Class.forName(taskUrl);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            if (cls != null) {
                Intent intent = new Intent(hostActivity, cls);
                intent.putExtra("from", "MyCenter");
                // The activity is already known to be non-null here, since the earlier check
                // returns when it is null.
                if (hostActivity != null)
                    hostActivity.startActivity(intent);
                GlobalApp.getInstance().overrideActivityTransition(hostActivity);
            }
        } else {
            // Any other URL prefix is treated as bad server data.
            ToastUtils.showResourceShort(R.string.txt_server_data_error);
        }
    }

    public void setRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * onReward receives the task's id as text, the same value passed to onTaskClick as status.
     */
    public interface RewardListener {
        void onReward(String taskName);
    }
}
