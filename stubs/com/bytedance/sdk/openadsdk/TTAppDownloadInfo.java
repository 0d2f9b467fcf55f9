// Stand-in for the Pangle (Toutiao) ad SDK: the state of an ad app download.
package com.bytedance.sdk.openadsdk;

public class TTAppDownloadInfo {

    private final long currBytes;

    private final long totalBytes;

    public TTAppDownloadInfo(long currBytes, long totalBytes) {
        this.currBytes = currBytes;
        this.totalBytes = totalBytes;
    }

    public long getCurrBytes() {
        return currBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }
}
