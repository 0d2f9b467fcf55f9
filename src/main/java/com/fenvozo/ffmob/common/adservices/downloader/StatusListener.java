/*
 * Callback for a package's status changes, with its download info.
 */
package com.fenvozo.ffmob.common.adservices.downloader;

public interface StatusListener {
    /**
     * 状态改变之后，回调这里
     */
    void onStatusChanged(String pck, APKManager.APKStatus status, DownloadInfo2 info);
}
