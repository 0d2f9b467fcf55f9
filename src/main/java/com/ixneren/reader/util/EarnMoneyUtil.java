package com.ixneren.reader.util;

import com.ixneren.reader.index.entity.TaskInfoBean;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's earn-points state. It belongs to one user: a change of user resets it.
 */
public class EarnMoneyUtil {

    public static final Companion Companion = new Companion();

    private static final EarnMoneyUtil INSTANCE = new EarnMoneyUtil();

    private boolean taskListLoaded;

    public static class Companion {
        public EarnMoneyUtil getInstance() {
            return INSTANCE;
        }
    }

    public static class EarnMoneyConfig {
        /**
         * The day's tasks of each user (by user id), as the task list gave them.
         */
        private static final Map<String, List<TaskInfoBean.DataBean>> TASKS = new HashMap<>();

        public static synchronized void clear() {
            TASKS.clear();
        }

        public static synchronized void saveTask(String uid, TaskInfoBean.DataBean task) {
            List<TaskInfoBean.DataBean> tasks = TASKS.get(uid);
            if (tasks == null) {
                tasks = new ArrayList<>();
                TASKS.put(uid, tasks);
            }
            tasks.add(task);
        }

        /**
         * The icon of a done step of the daily reading task.
         */
        public static int getStepIcon() {
            return R.drawable.ic_step_finished;
        }
    }

    public synchronized void reset() {
        taskListLoaded = false;
    }
}
