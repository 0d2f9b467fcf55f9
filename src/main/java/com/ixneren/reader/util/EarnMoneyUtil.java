package com.ixneren.reader.util;

import android.os.RemoteException;

import com.google.gson.reflect.TypeToken;
import com.ixneren.dbservice.aidl.EarnIntegralItem;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.reader.index.entity.TaskInfoBean;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.entity.ZTAdApkDwonBean;
import com.ixneren.readerapi.utils.CacheHelper;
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

    /**
     * The install-to-earn items kept in the database; null when there are none.
     */
    @SuppressWarnings("unchecked")
    public List<EarnIntegralItem> getItems() {
        try {
            return (List<EarnIntegralItem>) AidlServiceHelper.fromJsonByType(GlobalApp.getDBManager().getAllEarnIntegralItems(),
                    new TypeToken<List<EarnIntegralItem>>() {
                    }.getType());
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A screen that takes part in an earn-points activity: its flag (256 = earn activity) and the
     * activity's id.
     */
    public interface EarnMoneyHost {
        int getActivityFlag();

        int getActivityId();
    }

    /**
     * Records of downloaded ad APKs, kept in the app's cache under the file's path.
     */
    public static class ApkDownloadCache {
        public static ZTAdApkDwonBean getApkInfo(String filePath) {
            Object info = CacheHelper.get(GlobalApp.getInstance()).getAsObject(filePath);
            return info instanceof ZTAdApkDwonBean ? (ZTAdApkDwonBean) info : null;
        }
    }
}
