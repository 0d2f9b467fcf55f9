// Stand-in for the Pangle (Toutiao) ad SDK: the listener of an ad's app download (these ads download
// nothing, so it is told nothing).
package com.bytedance.sdk.openadsdk;

public interface TTAppDownloadListener {
}
