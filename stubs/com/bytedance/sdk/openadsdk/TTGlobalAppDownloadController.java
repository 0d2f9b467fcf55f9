// Stand-in for the Pangle (Toutiao) ad SDK: the controller of its ad app downloads. The stand-in
// downloads nothing, so a status change or a removal has no task to act on.
package com.bytedance.sdk.openadsdk;

public class TTGlobalAppDownloadController {

    public void changeDownloadStatus(int status, long id) {
    }

    public void removeDownloadTask(long id) {
    }
}
