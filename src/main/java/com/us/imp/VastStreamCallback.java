/*
 * Receives the DiskCache lookup for a VAST tag and produces a VastModel for the wrapped callback,
 * which in MaterialLoader is the VastHandler. An unexpired cached model is forwarded at once.
 * Otherwise the cache entry is removed and, unless the network check stops it, a VastParser runs
 * on TaskExecutor, and its result is cached and forwarded. Parse start, success and failure are
 * tracked on the brand ad controller, with times measured from MaterialLoader.parseStartTime.
 */
package com.us.imp;

import static com.us.imp.MaterialLoader.TAG;
import static com.us.imp.MaterialLoader.parseStartTime;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.us.api.BrandAdController;
import com.us.api.Const;
import com.us.api.InternalAdError;
import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.disk.DiskCache;
import com.us.imp.internal.loader.LoaderSettings;
import com.us.utils.NetworkUtils;
import com.us.utils.TaskExecutor;

import java.io.InputStream;

final class VastStreamCallback implements MaterialLoader.MaterialCallback {

    final BrandAdController brandAd;
    final MaterialLoader.MaterialCallback callback;
    final Context context;
    final com.us.imp.internal.loader.AdInfo adInfo;
    /**
     * Decoded tag plus the ad's key suffix; newly parsed models are stored under it.
     */
    final String cacheKey;
    /**
     * Decoded VAST tag handed to the parse task.
     */
    final String vastUrl;

    VastStreamCallback(BrandAdController brandAd, com.us.imp.internal.loader.AdInfo adInfo, MaterialLoader.MaterialCallback callback, Context context, String vastUrl, String cacheKey) {
        this.brandAd = brandAd;
        this.adInfo = adInfo;
        this.callback = callback;
        this.context = context;
        this.vastUrl = vastUrl;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onDataReady(String key, InputStream is) {
        boolean expired = false;
        // 1. check if any cached model exists.
        Object obj;
        if (is != null && !TextUtils.isEmpty(key)) {
            obj = VastHandler.readObject(is);
            if (obj != null && obj instanceof VastModel) {
                VastModel oldModel = (VastModel) obj;
                // Expiry is judged by the key alone, not by the model's contents.
                expired = VastModel.isExpired(key);
                Log.d(TAG, "vast:model has expired:" + expired + ",key =" + VastHandler.md5(key));
                if (!expired) {
                    // Both events are tracked with zero time because no parsing happened.
                    brandAd.trackEvent(Const.Event.PARSE_START, 0, 0);
                    brandAd.trackEvent(Const.Event.PARSE_SUCCESS, 0, 0);
                    oldModel.setFromCache(true);
                    oldModel.setAdInfo(adInfo);
                    callback.onModelParsed(oldModel);
                    return;
                }
            }
        }
        // 2. remove old cache
        Log.d(TAG, "vast:to remove this key:" + VastHandler.md5(key));
        // Runs even when the stream or the key was empty, clearing whatever is stored under the
        // key.
        DiskCache.remove(key);
        // 3. check network status
        if (adInfo.getSource() != 80 && brandAd.isAutoPlayEnabled() && !NetworkUtils.isWifi(context)) {
            Log.d(TAG, "brand:is not wifi, do not parse xml");
            callback.onFailed(InternalAdError.NOT_WIFI_ERROR);
            brandAd.trackEvent(Const.Event.PARSE_FAIL, 100, 0L);
            return;
        }
        // 4. fetch new vast data
        brandAd.trackEvent(Const.Event.PARSE_START, 0, 0);
        VastParser parser = new VastParser();
        parser.setAdInfo(adInfo);
        MaterialCallback parseCallback = new MaterialCallback() {
            @Override
            public void onParseSuccess(VastModel model) {
                // Elapsed time runs from parseStartTime, so it includes the cache lookup as well
                // as the parse.
                brandAd.trackEvent(Const.Event.PARSE_SUCCESS, 0, System.currentTimeMillis() - parseStartTime);
                model.setAdInfo(adInfo);
                model.setFromCache(false);
                // The save is not awaited; when the cache reports state 1, the save time is
                // recorded under the md5 of the key.
                DiskCache.put(cacheKey, model, new MaterialCallback() {
                    @Override
                    public void onKeyEvent(String key, int state) {
                        if (state == 1) {
                            LoaderSettings.saveCacheTime(VastHandler.md5(key), System.currentTimeMillis());
                        }
                    }
                });
                callback.onModelParsed(model);
            }

            @Override
            public void onParseFailed(VastModel model, InternalAdError error, int statusCode) {
                String vastTag = null;
                if (model != null) {
                    // When a model exists, its media URL is sent as the URL field of the failure
                    // event; otherwise that field stays null.
                    vastTag = model.getMediaUrl(context);
                }
                if (model != null) {
                    VastTracker.reportError(model, statusCode);
                }
                brandAd.trackVideoEvent(Const.Event.PARSE_FAIL, error.getErrorCode(), System.currentTimeMillis() - parseStartTime, 0, vastTag);
                callback.onFailed(error);
            }
        };
        // prepare runs on the calling thread before the task is queued.
        parser.prepare();
        VastParseTask task = new VastParseTask(parser, vastUrl, parseCallback);
        TaskExecutor.execute(task);
    }

}
