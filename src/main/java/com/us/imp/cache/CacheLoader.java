/*
 * Caches downloaded ad material on disk and hands each caller a local file path. fetch keeps one
 * FetchTask per url in a shared map, so callers asking for a url already in progress only add a
 * callback to the running task. FetchTask.start checks the disk cache first, then either fails
 * (cache-only mode) or downloads through NetworkLoader into a temporary file and moves it into the
 * cache with DiskCache.put. Every outcome goes through notifyError or notifySuccess, which remove
 * the url from the map and then run all gathered callbacks on the UI thread.
 */
package com.us.imp.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.us.api.InternalAdError;
import com.us.imp.MaterialLoader;
import com.us.imp.VastHandler;
import com.us.imp.lru.DiskCache;
import com.us.utils.NetworkLoader;
import com.us.utils.ThreadUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 缓存资源下载器。这个缓存的下载器依赖于LUR的下载器组件。只有LUR初始化之后才能进行下载，否则
 * 回调失败。
 */
public class CacheLoader {

    private static final String LOG_TAG = CacheLoader.class.getSimpleName();

    /**
     * One disk cache shared by all tasks; it must be initialised through init(context) in start
     * before any lookup or put.
     */
    private static DiskCache diskCache = new DiskCache();

    /**
     * In-flight tasks keyed by url and guarded by locking on the map itself. An entry exists from
     * the first fetch of a url until notifyError or notifySuccess removes it.
     */
    private static HashMap<String, FetchTask> tasks = new HashMap<String, FetchTask>();

    private CacheLoader() {
        super();
    }

    /**
     * 先查LUR磁盘缓存，没有缓存时再从网络下载并放入缓存。同一个url的请求只会有一个下载任务。
     * @param context 运行的上下文环境
     * @param url 下载路径
     * @param onlyCache 为true时只读缓存，不去网络下载
     * @param cbk 下载回调、接口
     */
    public static void fetch(Context context, String url, boolean onlyCache, MaterialLoader.MaterialCallback cbk) {
        // A null or empty url fails straight away through the callback, and no task is created.
        if (TextUtils.isEmpty(url)) {
            Log.d(LOG_TAG, "fetch: invalid url");
            cbk.onDownloadFailed(url, InternalAdError.NETWORK_URL_ERROR);
            return;
        }

        FetchTask newTask = null;
        // The check and the insert happen under one lock, so two threads fetching the same url
        // cannot both create a task. start runs after the lock is released, so disk and network
        // work never holds it.
        synchronized (tasks) {
            if (hasTask(url)) {
                FetchTask task = getTask(url);
                if (task != null) {
                    // A caller that joins a running task only adds its callback; its onlyCache
                    // flag is ignored and the first caller's flag decides.
                    task.addCallback(cbk);
                }
            } else {
                FetchTask task = new FetchTask(url);
                tasks.put(url, task);
                task.setOnlyCache(onlyCache);
                task.addCallback(cbk);
                newTask = task;
            }
        }
        if (newTask != null) {
            newTask.start(context);
        }
    }

    private static boolean hasTask(String url) {
        synchronized (tasks) {
            return tasks.containsKey(url);
        }
    }

    private static FetchTask getTask(String url) {
        synchronized (tasks) {
            return tasks.get(url);
        }
    }

    /**
     * One load of one url. It collects the callbacks of every caller waiting on that url and
     * reports a single result to all of them.
     */
    static final class FetchTask {
        private String url;
        private File cacheFile = null;
        private ArrayList<MaterialLoader.MaterialCallback> callbacks = new ArrayList<MaterialLoader.MaterialCallback>();
        private boolean onlyCache;

        public FetchTask(String url) {
            this.url = url;
        }

        public final void setOnlyCache(boolean onlyCache) {
            this.onlyCache = onlyCache;
        }

        /**
         * The callback list is only read or changed inside Runnables given to
         * ThreadUtils.runOnUiThread. Null callbacks and callbacks already in the list are skipped,
         * so each listener is told at most once.
         */
        public final void addCallback(final MaterialLoader.MaterialCallback callback) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && !callbacks.contains(callback)) {
                        callbacks.add(callback);
                    }
                }
            });
        }

        public final void clearCallbacks() {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    if (callbacks != null) {
                        callbacks.clear();
                    }
                }
            });
        }

        /**
         * Steps run in a fixed order: cache init, url check, cache lookup, the cache-only rule,
         * and only then a network load. Each failing step reports an error and stops.
         */
        public final void start(Context context) {
            // 获取context之后，下一步要做的就是进行数据初始化，确保初始化了，才能进行缓存。
            if (!diskCache.init(context)) {
                notifyError(InternalAdError.LRU_INIT_ERROR);
                return;
            }

            if (TextUtils.isEmpty(url)) {
                notifyError(InternalAdError.NETWORK_URL_ERROR);
                return;
            }

            Log.d(LOG_TAG, "start: mDownloadUrl = " + url);

            // A cache hit reports the stored path with cached set to true and never touches the
            // network.
            if (diskCache.contains(url)) {
                notifySuccess(diskCache.getFilePath(url), true);
            } else {
                // 最后再去下载，否则回调错误信息
                if (onlyCache) {
                    // With onlyCache set, a cache miss is an error rather than a download.
                    notifyError(InternalAdError.UNKNOWN_ERROR.withMessage("Only cache error"));
                } else {
                    NetworkLoader.load(url, new MaterialLoader.MaterialCallback() {
                        @Override
                        public void onStreamData(int errorCode,
                                                 InputStream inputStream,
                                                 String mimiType,
                                                 int aid) {
                            InputStream input = inputStream;
                            FileOutputStream output = null;
                            BufferedOutputStream zipOutput = null;
                            // Any status other than 200 fails with NETWORK_OTHER_ERROR and writes
                            // nothing.
                            if (errorCode == HttpURLConnection.HTTP_OK) {
                                // 这里检测一下要缓存的size如果超过30MB不缓存
                                if (aid < 31457280) {
                                    Log.d(LOG_TAG, "onResponse: to create tmp file");
                                    File path = diskCache.getCacheDir();

                                    // When the size is known, the cache directory must have at
                                    // least twice that much free space; for example, 10 MB of
                                    // content needs 20 MB free. For size -1 this check is skipped.
                                    if (aid != -1 && (path == null || VastHandler.getAvailableSpace(path) < aid * 2)) {
                                        notifyError(InternalAdError.NETWORK_DISK_SPACE_ERROR);
                                        return;
                                    }

                                    try {
                                        // A plain file sitting at the cache path is removed so
                                        // that the directory can be created there.
                                        if (!path.isDirectory()) {
                                            path.delete();
                                        }
                                        if (!path.exists()) {
                                            //noinspection ResultOfMethodCallIgnored
                                            path.mkdirs();
                                        }

                                        // The temporary file is named after the current time in
                                        // milliseconds inside the cache directory.
                                        cacheFile = new File(path.getAbsolutePath() + File.separator + System.currentTimeMillis());
                                        //noinspection IOResourceOpenedButNotSafelyClosed
                                        output = new FileOutputStream(cacheFile);
                                        zipOutput = new BufferedOutputStream(output);
                                        VastHandler.copyStream(input, zipOutput);
                                        zipOutput.flush();

                                        // The put result comes back through onKeyEvent. keys == 1
                                        // means success, and the path reported to callers is the
                                        // one the cache returns for the key, not the temporary
                                        // file.
                                        diskCache.put(url, cacheFile, new MaterialLoader.MaterialCallback() {
                                            @Override
                                            public void onKeyEvent(String key, int keys) {
                                                if (keys == 1) {
                                                    String cacheFile = diskCache.getFilePath(key);
                                                    Log.d(LOG_TAG, "onPut: succeed : key = " + key);
                                                    notifySuccess(cacheFile, false);
                                                } else { // 添加失败
                                                    notifyError(InternalAdError.LRU_PUT_ERROR);
                                                }
                                                // This cacheFile is the File field, because the
                                                // String of the same name only exists inside the if
                                                // block. The temporary file is therefore deleted
                                                // after both a good and a failed put.
                                                cacheFile.delete();
                                            }
                                        });
                                    } catch (Throwable e) {
                                        // Any throwable while writing becomes NETWORK_OTHER_ERROR
                                        // with its message, and a partly written temporary file is
                                        // deleted.
                                        String message = e.getMessage();
                                        notifyError(InternalAdError.NETWORK_OTHER_ERROR.withMessage(message));
                                        if (cacheFile != null) {
                                            cacheFile.delete();
                                        }
                                    } finally {    // 必须要关闭流，否则crash
                                        // The buffered stream is closed before the file stream it
                                        // wraps. Both closes run on every path after the try
                                        // block.
                                        VastHandler.closeQuietly(zipOutput);
                                        VastHandler.closeQuietly(output);
                                    }
                                } else {
                                    notifyError(InternalAdError.NETWORK_MAX_SIZE_ERROR);
                                }
                            } else {
                                notifyError(InternalAdError.NETWORK_OTHER_ERROR);
                            }
                        }

                        @Override
                        public void onErrorCode(int errorCode,
                                                final InternalAdError error) {
                            // Errors reported by the network loader go straight to every waiting
                            // callback.
                            notifyError(error);
                        }
                    });
                }
            }
        }

        /**
         * The url is removed from the map before callbacks run, so a fetch arriving afterwards
         * starts a new task instead of joining one that has already finished. The list is cleared
         * after it is walked, so no callback hears twice.
         */
        private void notifyError(final InternalAdError error) {
            synchronized (tasks) {
                tasks.remove(url);
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (MaterialLoader.MaterialCallback mcb : callbacks) {
                        mcb.onDownloadFailed(url, error);
                    }
                    clearCallbacks();
                }
            });
        }

        /**
         * Same ending as notifyError. cached is true for a disk-cache hit and false for a fresh
         * download.
         */
        private void notifySuccess(final String path, final boolean cached) {
            synchronized (tasks) {
                tasks.remove(url);
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    for (MaterialLoader.MaterialCallback mcb : callbacks) {
                        mcb.onDownloadComplete(url, path, cached);
                    }
                    clearCallbacks();
                }
            });
        }
    }
}
