/*
 * Global download listener given to the ad SDK in TTAdManager.init. Every callback body is empty,
 * so download events arrive and are dropped. The class also declares five status codes and a
 * helper that turns byte counts into a percent.
 */
package com.ixretra.ttadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAppDownloadInfo;
import com.bytedance.sdk.openadsdk.TTGlobalAppDownloadListener;

/**
 * 下载的全局代理类
 */
public class AppDownloadStatusListener implements TTGlobalAppDownloadListener {
    private static final String TAG = AppDownloadStatusListener.class.getSimpleName();
    private Context context;
    public static final int STATUS_DOWNLOAD_ACTIVE = 1;
    public static final int STATUS_DOWNLOAD_PAUSED = 2;
    public static final int STATUS_DOWNLOAD_FINISHED = 3;
    public static final int STATUS_DOWNLOAD_FAILED = 4;
    public static final int STATUS_INSTALLED = 5;

    public AppDownloadStatusListener(Context context) {
        // Holds the application context rather than the context passed in, so an Activity given
        // here is not kept.
        this.context = context.getApplicationContext();
    }

    @Override
    public void onDownloadActive(TTAppDownloadInfo info) {
    }

    @Override
    public void onDownloadPaused(TTAppDownloadInfo info) {
    }

    @Override
    public void onDownloadFinished(TTAppDownloadInfo info) {
    }


    @Override
    public void onInstalled(String packageName, String appName, long id, int status) {
    }

    @Override
    public void onDownloadFailed(TTAppDownloadInfo info) {
    }

    /**
     * Returns progress as a whole percent: currBytes/totalBytes in double, times 100, truncated,
     * and raised to 0 if negative. For example, 512 of 2048 bytes gives 0.25 and so 25. A null
     * info gives 0.
     */
    private int computePercent(TTAppDownloadInfo info) {
        int percent = 0;
        if (info != null) {
            double currentBytes = 0;
            try {
                // Double division does not throw on a zero total. 0/0 is NaN, which casts to 0,
                // and a positive count over zero is Infinity, which casts to Integer.MAX_VALUE.
                currentBytes = (double) info.getCurrBytes() / (double) info.getTotalBytes();
            } catch (Exception e) {
                e.printStackTrace();
            }
            percent = (int) (currentBytes * 100);
            if (percent < 0) {
                percent = 0;
            }
        }
        return percent;
    }
}
