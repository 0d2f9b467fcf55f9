/*
 * Starts loading an ad's material. For two supported show types it base64-decodes the VAST tag and
 * builds a VastHandler around the caller's callback and a fresh path map. It then asks DiskCache
 * for a cached model through a VastStreamCallback, which reuses or parses the model and hands it
 * to the VastHandler for the media download. Failures are posted to the UI thread through
 * notifyFailed. The class also holds the shared callback interface, a downloader that walks a URL
 * list one fetch at a time, and two static timestamps that later stages read to compute elapsed
 * times.
 */
package com.us.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Log;

import com.us.api.BrandAdController;
import com.us.api.InternalAdError;
import com.us.imp.cache.CacheLoader;
import com.us.imp.disk.DiskCache;
import com.us.imp.down.logic.bean.DownloadAppBean;
import com.us.imp.down.logic.bean.DownloadInfo;
import com.us.imp.internal.StatsReporter;
import com.us.utils.ThreadUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaterialLoader {

    /**
     * Log tag shared by VastHandler and VastStreamCallback through static imports.
     */
    static final String TAG = BrandAdController.class.getSimpleName() + ":" + MaterialLoader.class.getSimpleName();
    /**
     * Set when the media download starts and read by VastHandler to time it; being static, each
     * new load overwrites it.
     */
    static long downloadStartTime;
    /**
     * Set in loadMaterial just before the cache lookup; VastStreamCallback subtracts it from the
     * current time when reporting parse success or failure.
     */
    static long parseStartTime;

    /**
     * Every method has a default body (no-op, false or null), so each implementer overrides only
     * the hooks its stage needs; the same interface serves cache reads, parsing, downloads and
     * final delivery.
     */
    public interface MaterialCallback {
        default void onListReady(List<com.us.imp.internal.loader.AdInfo> list) {}
        default void onMapReady(HashMap<String, String> pathMap, VastModel model) {}
        default void onInternalSuccess(StatsReporter result) {}
        default void onInternalResult(StatsReporter result) {}
        default void onInternalFailed(StatsReporter result) {}
        default void onStart() {}
        default boolean canHandle(DownloadInfo info) { return false; }
        default void onProgress(int position, int duration) {}
        default void onStreamData(int state, InputStream is, String url, int length) {}
        default void onCount(int progress) {}
        default void onState(int state) {}
        default void onSkip() {}
        default void onEvent(int label, int current, int total, String url) {}
        default void onRetry(int max) {}
        default void onCancel() {}
        default void onErrorCode(int errorCode, InternalAdError error) {}

        default void onShow() {}

        default void onCode(int errorCode) {}

        default void onKeyEvent(String key, int state) {}

        default void onDownloadStatus(DownloadInfo info, boolean complete) {}

        default void onClick() {}

        default void onDataReady(String key, InputStream is) {}

        default void onDownloadFailed(String key, InternalAdError error) {}

        default void onModelParsed(VastModel model) {}

        default void onParseSuccess(VastModel model) {}

        default void onParseFailed(VastModel model, InternalAdError error, int state) {}

        default void onFinish() {}

        default void onFailed(InternalAdError error) {}

        default void onReady() {}

        default void onClose() {}

        default void onDestroy() {}

        default void onPause() {}

        default void onResume() {}

        default Bitmap getBitmap() { return null; }

        default DownloadAppBean getAppBean() { return null; }

        default String getUrl() { return null; }

        default void setName(String name) {}

        default void setPath(String path) {}

        default void onDownloadComplete(String url, String path, boolean cached) {}

        default void onVolumeChanged() {}

        default void onScreenOff() {}
    }

    /**
     * Only show types 50012 and 50013 are handled; any other value fails with UNKNOWN_ERROR naming
     * the type. Results arrive later on the callback, not as a return value.
     */
    public static void loadMaterial(BrandAdController brandAdController, Context context, com.us.imp.internal.loader.AdInfo adInfo, MaterialCallback callback) {
        Log.d(TAG, "loadMaterialInternal: ad title = " + adInfo.getTitle());
        // Filled by VastHandler with downloaded file paths and finally delivered through
        // onMapReady.
        final HashMap<String, String> pathMap = new HashMap<String, String>();
        switch (adInfo.getAppShowType()) {
            case 50012:
            case 50013: {
                try {
                    Log.d(TAG, "loadMaterialInternal: AD type: FULLSCREEN VIDEO");
                    String vastTag = VastHandler.decodeBase64(adInfo.getVastTag());
                    Log.d(TAG, "loadMaterialInternal: start to parse vast tag: ");
                    VastHandler vastCallback = new VastHandler(context, adInfo, callback, brandAdController, pathMap);
                    parseStartTime = System.currentTimeMillis();
                    // The cache key appends the ad's key suffix to the decoded tag, so the same
                    // tag with a different suffix is cached separately.
                    final String vastKey = vastTag + adInfo.getKeySuffix();
                    // The lookup result goes to VastStreamCallback.onDataReady, which either
                    // reuses an unexpired cached model or starts a fresh parse.
                    DiskCache.get(vastKey, new VastStreamCallback(brandAdController, adInfo, vastCallback, context, vastTag, vastKey));

                } catch (Exception e) {
                    // Any exception thrown while decoding or setting up, such as malformed base64,
                    // becomes EXCEPTION_ERROR carrying the exception's message.
                    notifyFailed(callback, InternalAdError.EXCEPTION_ERROR.withMessage(e.getMessage()));
                }
            }
            break;
            default:
                Log.e(TAG, "loadMaterialInternal: invalid app show type = " + adInfo.getAppShowType());
                notifyFailed(callback, InternalAdError.UNKNOWN_ERROR.withMessage("invalid app show type [" + adInfo.getAppShowType() + "]"));
                break;
        }
    }

    /**
     * Posts the failure so onFailed runs on the UI thread rather than on the thread that detected
     * the error.
     */
    static void notifyFailed(@NonNull final MaterialCallback callback, final InternalAdError error) {
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(error);
            }
        });
    }

    /**
     * Removes URLs from the front of the caller's list and fetches them one at a time, starting
     * the next only after the previous one completes or fails; a failure does not stop the chain.
     * Example: with three URLs, three fetches run in turn and onFinish fires once after the third.
     * A null or empty list finishes at once.
     */
    static void downloadSequentially(Context context, final ArrayList<String> urls, final MaterialCallback callback) {
        if (urls == null || urls.isEmpty()) {
            notifyComplete(callback);
        } else {
            // The list is mutated here, so the caller must not reuse it.
            CacheLoader.fetch(context, urls.remove(0), false, new MaterialCallback() {
                @Override
                public void onDownloadComplete(String key, String path, boolean cached) {
                    proceed();
                }

                @Override
                public void onDownloadFailed(String key, InternalAdError error) {
                    proceed();
                }

                private void proceed() {
                    // Checked after each fetch, so the last URL's outcome ends the chain with
                    // onFinish instead of another recursive call.
                    if (urls.isEmpty()) {
                        notifyComplete(callback);
                    } else {
                        downloadSequentially(context, urls, callback);
                    }
                }
            });
        }
    }

    /**
     * Calls onFinish directly on the current thread; a null callback is ignored.
     */
    static void notifyComplete(MaterialCallback callback) {
        if (callback != null) {
            callback.onFinish();
        }
    }

}
