/*
 * Coordinates app downloads for ads and tracks each package from download through install.
 * startDownload registers a DownloadTask under the package name in downloadTasks and hands the
 * work to DownloadLauncher. When the engine reports a finished download, the task moves to
 * installTasks and a "down_success" event is sent; when it reports an install, "install_success"
 * is sent, 512-type apps are launched, and the apk is deleted. Resume, pause and remove work on
 * records stored in MarketStorage, which are read on a background executor. Progress and state
 * changes are passed to a client through a Messenger as Message codes 4, 7 and 8.
 */
package com.us.imp.down;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Log;

import com.us.api.AdSdk;
import com.us.imp.MaterialLoader;
import com.us.imp.VastHandler;
import com.us.imp.down.engine.DownloadEngine;
import com.us.imp.down.tracker.DownloadTracker;
import com.us.imp.init.InitConfig;
import com.us.imp.init.InitStats;
import com.us.imp.internal.StatsReporter;
import com.us.imp.internal.loader.MarketStorage;
import com.us.utils.AppUtils;
import com.us.utils.LogUtils;
import com.us.utils.TaskExecutor;
import com.us.utils.ThreadUtils;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadHelper {

    /**
     * Set by resumeInstalls and read again when each download completes, so restarts triggered by
     * completions reuse the last value.
     */
    private boolean autoResume = false;
    private static DownloadHelper instance;
    private DownloadLauncher scheduler;
    private Messenger messenger = null;
    /**
     * Tasks waiting for a download to finish, keyed by package name. reportDownloadSuccess moves
     * an entry from here into installTasks.
     */
    private Map<String, DownloadTask> downloadTasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    /**
     * Tasks waiting for an install to be reported, keyed by package name; reportInstalled removes
     * the entry.
     */
    private Map<String, DownloadTask> installTasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());

    private DownloadHelper(Context context) {
        LogUtils.debug("picks_download", "enter DownLoadHelper");

        // Construction fails when a custom downloader has been set in InitConfig. Otherwise this
        // class builds its own launcher and registers both engine callbacks.
        DownloadLauncher downloader = InitConfig.getInstance().getDownloader();
        if (downloader != null) {
            throw new IllegalStateException("Please use PicksMob.getInstance().setDownLoader(com.us.picks.down.IDownLoader downloader) to set the downloader");
        } else {
            this.scheduler = new DownloadLauncher(context);
            DownloadEngine.getInstance(context).setReportCallback(new ReportCallback());
            DownloadEngine.getInstance(context).setProgressCallback(new ProgressCallback());
        }
    }

    /**
     * Lazy singleton built with double-checked locking. The context is only used by the call that
     * creates the instance; later calls ignore it.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context);
                }
            }
        }
        return instance;
    }

    public final void stopAll() {
        if (scheduler != null) {
            this.scheduler.stopAll();
        }
    }

    public final void download(com.us.imp.internal.DownloadParams appItem,
                               String pid,
                               boolean override) {
        startDownload(appItem, pid, false, override, null);
    }

    public final void setMessenger(Messenger messenger) {
        this.messenger = messenger;
    }

    public final void startDownload(com.us.imp.internal.DownloadParams appItem,
                                    String pid,
                                    boolean notify,
                                    boolean isOverride,
                                    Messenger messenger) {
        VastHandler.logError("DownloadHelper::down::posid = " + pid);
        // This sum of the package name length and the package url length is also the id used in
        // resumeInstalls and removeDownload to cancel a notification or a tracker entry. For
        // example, a 7-character package name and a 30-character url give 37. It stays 0 when
        // either string is empty.
        int iconUrlLength = 0;
        if (appItem != null && !TextUtils.isEmpty(appItem.getPkg()) && !TextUtils.isEmpty(appItem.getPkgUrl())) {
            iconUrlLength = appItem.getPkg().length() + appItem.getPkgUrl().length();
        }
        // A new messenger replaces the stored one only when it is non-null and the id computed
        // above is non-zero.
        if (messenger != null && iconUrlLength != 0) {
            this.messenger = messenger;
        }
        InitStats.getInstance().onDownloadStart(iconUrlLength);

        com.us.imp.internal.loader.AdInfo adItem = toAdItem(appItem);
        String pkg = appItem.getPkg();
        DownloadTask DownloadTask = new DownloadTask("", adItem, pid);
        if (this.downloadTasks == null) {
            this.downloadTasks = new HashMap<String, DownloadTask>();
        }
        synchronized (this.downloadTasks) {
            // The first task registered for a package is kept; later starts for the same package
            // do not replace it until the download success removes it.
            if (!this.downloadTasks.containsKey(pkg)) {
                this.downloadTasks.put(pkg, DownloadTask);
            }
        }
        // With notify set, the download always starts with override true, and the ad is stored in
        // MarketStorage with its start time so that it can be resumed later. Without notify,
        // nothing is stored.
        if (notify) {
            this.scheduler.startDownload(appItem, pid, appItem.getTitle(), true);
            adItem.setDownloadTime(System.currentTimeMillis());
            MarketStorage.getInstance().insert(pid, adItem);
            return;
        }
        this.scheduler.startDownload(appItem, pid, appItem.getTitle(), isOverride);
        return;
    }

    /**
     * Converts the download parameters into an ad item
     */
    public static com.us.imp.internal.loader.AdInfo toAdItem(com.us.imp.internal.DownloadParams appItem) {
        com.us.imp.internal.loader.AdInfo adItem = new com.us.imp.internal.loader.AdInfo();
        adItem.setPkg(appItem.getPkg());
        adItem.setPicUrl(appItem.getPicUrl());
        adItem.setIconUrl(appItem.getIconUrl());
        adItem.setDownloadNum(appItem.getDownloadNum());
        adItem.setPkgUrl(appItem.getPkgUrl());
        adItem.setTitle(appItem.getTitle());
        adItem.setDeepLink(appItem.getDeepLink());
        adItem.setAppShowType(appItem.getAppShowType());
        adItem.setStatus("0");
        return adItem;
    }

    /**
     * Resumes downloads that could not be completed
     *
     * @param autoResume Passed on to the restarted download
     * @param context    The context
     * @param retry      Whether to re-download a stored task whose apk file is missing
     */
    public final void resumeInstalls(final boolean autoResume, final Context context, final boolean retry) {
        loadStoredItems(new MaterialLoader.MaterialCallback() {
            @Override
            public void onListReady(List<com.us.imp.internal.loader.AdInfo> items) {
                if (items != null && items.size() > 0) {
                    Iterator<com.us.imp.internal.loader.AdInfo> it = items.iterator();
                    while (it.hasNext()) {
                        com.us.imp.internal.loader.AdInfo install = it.next();

                        if (install != null) {
                            if (install.isValid()) {
                                com.us.imp.internal.DownloadParams appItem = new com.us.imp.internal.DownloadParams(
                                        install.getTitle(), install.getPkg(), install.getPkgUrl(), install.getPicUrl(),
                                        install.getIconUrl(), install.getDownloadNum(), install.getAppShowType(), install.getDeepLink());
                                if (retry) {
                                    File cachedFile = getInstance(context).getCachedFile(appItem, install.getPosid());
                                    if (cachedFile == null) {
                                        Log.e("rowan", "DownloadService  222");
                                        DownloadHelper.this.autoResume = autoResume;
                                        // autoResume is passed on as the override flag, and the
                                        // early return means each call restarts at most one
                                        // download. Each completed download calls this method
                                        // again, so stored downloads are picked up one after
                                        // another.
                                        download(appItem, install.getPosid(), autoResume);
                                        return;
                                    } else {
                                        MarketStorage.getInstance().delete(install.getPkg());
                                    }
                                }
                            } else {
                                // 删除notifycation
                                if (context != null) {
                                    // The notification id is the same package-name-plus-url length
                                    // sum computed in startDownload. A null context, as passed
                                    // from ReportCallback, skips the cancel but still deletes the
                                    // record.
                                    NotificationManager nm = (NotificationManager) context
                                            .getSystemService(Context.NOTIFICATION_SERVICE);
                                    nm.cancel(install.getPkg().length() + install.getPkgUrl().length());
                                }

                                MarketStorage.getInstance().delete(install.getPkg());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs the MarketStorage query on TaskExecutor and gives the full list to onListReady on that
     * thread, so every caller's handling runs off the calling thread.
     */
    private void loadStoredItems(final MaterialLoader.MaterialCallback callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                List<com.us.imp.internal.loader.AdInfo> result = MarketStorage.getInstance().queryAll();
                if (callback != null) {
                    callback.onListReady(result);
                }
            }
        });
    }

    /**
     * 暂停Task的下载
     *
     * @param pkg 包名
     */
    public final void pauseTask(final String pkg) {
        // Only the first stored record with this package name is paused.
        loadStoredItems(new MaterialLoader.MaterialCallback() {
            @Override
            public void onListReady(List<com.us.imp.internal.loader.AdInfo> items) {
                if (items != null && items.size() > 0) {
                    Iterator<com.us.imp.internal.loader.AdInfo> it = items.iterator();
                    while (it.hasNext()) {
                        com.us.imp.internal.loader.AdInfo install = it.next();
                        if (install != null) {
                            if (install.getPkg().equals(pkg)) {
                                com.us.imp.internal.DownloadParams appItem = new com.us.imp.internal.DownloadParams(
                                        install.getTitle(), install.getPkg(), install.getPkgUrl(), install.getPicUrl(),
                                        install.getIconUrl(), install.getDownloadNum(), install.getAppShowType(), install.getDeepLink());
                                Log.e("rowan", install.getTitle() + " is pause");
                                scheduler.pauseDownload(appItem);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 取消下载任务并删除保存的记录
     */
    public final void removeDownload(final String pkgName, boolean isNotifyClient) {
        Log.e("ApkDownCtrlActivity", "download apk remove");
        String pkg = pkgName;
        // The lookup, pause, tracker cancel and record delete all run later on the executor. The
        // client message below is sent before that work has finished.
        loadStoredItems(new MaterialLoader.MaterialCallback() {
            @Override
            public void onListReady(List<com.us.imp.internal.loader.AdInfo> items) {
                if (items != null && items.size() > 0) {
                    com.us.imp.internal.DownloadParams appItem = null;
                    Iterator<com.us.imp.internal.loader.AdInfo> it = items.iterator();
                    while (it.hasNext()) {
                        com.us.imp.internal.loader.AdInfo install = it.next();
                        if (install != null) {
                            if (install.getPkg().equals(pkgName)) {
                                appItem = new com.us.imp.internal.DownloadParams(
                                        install.getTitle(), install.getPkg(), install.getPkgUrl(), install.getPicUrl(),
                                        install.getIconUrl(), install.getDownloadNum(), install.getAppShowType(), install.getDeepLink());
                                Log.e("rowan", install.getTitle() + " is pause");
                                scheduler.pauseDownload(appItem);
                                break;
                            }
                        }
                    }
                    if (appItem != null) {
                        VastHandler.logError("pkgurl= " + appItem.getPkgUrl() + " pkg=" + appItem.getPkg());
                    }
                    // The tracker id is the same length sum used for notifications, and it is
                    // cancelled only when a matching record with both strings was found.
                    if (appItem != null && appItem.getPkgUrl() != null && appItem.getPkg() != null) {
                        DownloadTracker.getInstance()
                                .cancel(appItem.getPkg().length() + appItem.getPkgUrl().length());

                    }
                    // The record is deleted even when no stored entry matched, as long as the
                    // stored list is not empty.
                    MarketStorage.getInstance().delete(pkgName);
                }
            }
        });
        if (isNotifyClient) {
            Messenger messenger1 = messenger;
            if (messenger1 != null) {
                Bundle b = new Bundle();
                b.putString("pkg", pkg != null ? pkg : "");

                // Code 7 carries the package name, or an empty string when it is null.
                Message message = Message.obtain();
                message.what = 7;
                message.setData(b);

                // 向客户端发送消息
                try {
                    messenger1.send(message);
                } catch (Exception e) {
                    Log.e("stacktrace_tag", "stackerror:", e);
                }
            } else {
                VastHandler.logError("MyDownloadProgress:: do not have Messenger " + "" + "");
            }
        }
    }

    /**
     * 重新开始指定包名的下载任务
     */
    public final void resumeTask(final String pkg) {
        loadStoredItems(new MaterialLoader.MaterialCallback() {
            @Override
            public void onListReady(List<com.us.imp.internal.loader.AdInfo> items) {
                if (items != null && items.size() > 0) {
                    Iterator<com.us.imp.internal.loader.AdInfo> it = items.iterator();
                    while (it.hasNext()) {
                        com.us.imp.internal.loader.AdInfo install = it.next();
                        if (install != null) {
                            if (install.getPkg().equals(pkg)) {
                                com.us.imp.internal.DownloadParams appItem = new com.us.imp.internal.DownloadParams(
                                        install.getTitle(), install.getPkg(), install.getPkgUrl(), install.getPicUrl(),
                                        install.getIconUrl(), install.getDownloadNum(), install.getAppShowType(), install.getDeepLink());
                                // The download restarts with an empty position id and override set
                                // to true.
                                download(appItem, "", true);
                                return;
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * 查找cache里是否存在当前下载的apk
     *
     * @param appItem 应用信息
     * @param posId   下载位置的ID
     * @return 找到的apk文件
     */
    public final File getCachedFile(com.us.imp.internal.DownloadParams appItem, String posId) {
        // Delegates to the launcher's apk lookup; a null result means no downloaded file exists.
        return scheduler.findApk(appItem, posId);
    }

    /**
     * 添加安装报告任务
     *
     * @param pkg     安装包名称
     * @param DownloadTask 下载完成后的Task任务
     */
    public final void addInstallTask(String pkg, DownloadTask DownloadTask) {
        VastHandler.logError("addInstallReportTask" + pkg);
        if (this.installTasks == null) {
            this.installTasks = new HashMap<String, DownloadTask>();
        }
        // The package is also recorded in InitStats, and reportInstalled removes it again.
        InitStats.getInstance().addInstallPkg(pkg);
        this.installTasks.put(pkg, DownloadTask);
    }

    public final void reportDownloadSuccess(String pkg) {
        VastHandler.logError("report down success the pkg" + pkg);
        if (this.downloadTasks != null) {
            // remove both fetches and clears the entry, so a second success report for the same
            // package is ignored.
            DownloadTask task = this.downloadTasks.remove(pkg);
            if (task != null) {
                VastHandler.logError("report down success  the pkg xxxx" + pkg);
                StatsReporter.report("down_success", task.getAppInfo(), task.getTitle(), task.getPosId());
                addInstallTask(pkg, task);
            }
        }
    }

    public final void reportInstalled(String pkg) {
        VastHandler.logError("report Installed the pkg" + pkg);
        if (this.installTasks != null) {
            // A package with no pending install task, such as one installed without this helper,
            // is only logged.
            DownloadTask DownloadTask = this.installTasks.remove(pkg);
            if (DownloadTask != null) {
                VastHandler.logError("report Installed the pkgxx " + pkg);
                StatsReporter.report("install_success", DownloadTask.getAppInfo(), DownloadTask.getTitle(), DownloadTask.getPosId());
                InitStats.getInstance().removeInstallPkg(pkg);
                // 类型为512的应用安装完成后自动打开
                if (DownloadTask.getAppInfo() != null && DownloadTask.getAppInfo().getAppShowType() == 512) {
                    AppUtils.launchApp(AdSdk.getContext(), DownloadTask.getAppInfo().getPkg(),
                            DownloadTask.getAppInfo().getDeepLink());
                }

                // 删除已安装的apk文件
                com.us.imp.internal.loader.AdInfo item = DownloadTask.getAppInfo();
                Context context = AdSdk.getContext();
                if (context != null && item != null) {
                    VastHandler.logError("delete apk file" + item.getPkg());
                    // The installed apk is found again from the task's ad info and deleted through
                    // the engine. This is skipped when no context is available or no file is
                    // found.
                    File downed = getCachedFile(new com.us.imp.internal.DownloadParams(
                            item.getTitle(), item.getPkg(), item.getPkgUrl(), item.getPicUrl(),
                            item.getIconUrl(), item.getDownloadNum(), item.getAppShowType(), item.getDeepLink()), item.getPosid());

                    if (downed != null) {
                        DownloadEngine.getInstance(context).deleteFile(downed);
                    }
                }
            } else {
                VastHandler.logError("task is null" + pkg);
                return;
            }
        } else {
            VastHandler.logError("mInstallAds is null" + pkg);
            return;
        }
    }

    /**
     * Receives package names from the download engine: setPath means a download finished and
     * setName means an install finished. Both handle the event on a background thread.
     */
    final class ReportCallback implements MaterialLoader.MaterialCallback {
        private ReportCallback() {
            super();
        }

        /*
        * path就是pkg
         */
        @Override
        public void setPath(String pkg) {
            final String pkgbak = pkg;
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() { // 下载完成
                    reportDownloadSuccess(pkgbak);
                    // After the success report the stored record is removed, and resumeInstalls
                    // restarts the next stored download that has no apk.
                    MarketStorage.getInstance().delete(pkgbak);
                    resumeInstalls(autoResume, null, true);
                }
            });
        }

        /*name就是pkg*/
        @Override
        public void setName(String pkg) {
            final String pkgbak = pkg;
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() { // 安装完成
                    reportInstalled(pkgbak);
                    Bundle b = new Bundle();
                    b.putString("pkg", pkgbak != null ? pkgbak : "");

                    Message message = Message.obtain();
                    // Any exception thrown by send is caught and logged, and the install report
                    // above has already run by then.
                    message.what = 8;// 安装报告
                    message.setData(b);

                    // 向客户端发送消息
                    try {
                        messenger.send(message);
                    } catch (Exception e) {
                        Log.e("stacktrace_tag", "stackerror:", e);
                    }
                }
            });
        }
    }

    /**
     * Forwards each engine event to the client as Message code 4 and feeds finished events into
     * the download statistics.
     */
    final class ProgressCallback implements MaterialLoader.MaterialCallback {
        private ProgressCallback() {
            super();
        }

        @Override
        public void onEvent(int category,
                            int progress,
                            int id,
                            String pkg) {
            Messenger messenger1 = messenger;
            if (messenger1 != null) {
                Bundle b = new Bundle();
                // The second argument is stored under "state" and the third under "progress".
                b.putInt("state", progress);
                b.putInt("progress", id);
                b.putString("pkg", pkg != null ? pkg : "");

                Message message = Message.obtain();
                message.what = 4;
                message.setData(b);

                // 向客户端发送消息
                try {
                    messenger1.send(message);
                } catch (Exception e) {
                    Log.e("stacktrace_tag", "stackerror:", e);
                }
            } else {
                VastHandler.logError("MyDownloadProgress:: do not have Messenger " + "" + "");
            }

            // A progress value of 0 sends no statistics; 1 counts as a successful finish and any
            // other non-zero value as a failed one. For example, 2 records a finish with success
            // false.
            if (progress != 0) {
                InitStats as = InitStats.getInstance();
                as.onDownloadFinish(category, 1 == progress);
            }
        }
    }
}
