/*
 * Runs one placement's brand ad from the server list to a ready view. load or preload picks a
 * LoadMode and a listener and checks the network, the Android level and the parameters. loadAdList
 * then requests ads and filters them by show type, material URL, skip flags and app filter, and it
 * passes the head to loadMaterial with the rest as a shared fallback queue; load(AdInfo, ...)
 * skips the list and goes straight to loadMaterial. loadMaterial tries the ads one by one: in LOAD
 * mode the first that yields a view is posted to onLoaded, and in PRELOAD mode successes are
 * counted until the queue empties or preloadLimit is reached.
 */
package com.us.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.us.imp.BrandEventCode;
import com.us.imp.BrandImageView;
import com.us.imp.BrandVCViewBase;
import com.us.imp.BrandVideoView;
import com.us.imp.MaterialLoader;
import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.VastHandler;
import com.us.imp.VastModel;
import com.us.imp.VastTracker;
import com.us.imp.cache.DiskCache;
import com.us.imp.internal.AdListRequest;
import com.us.imp.internal.StatsReporter;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.internal.loader.LoaderSettings;
import com.us.utils.DeviceInfo2;
import com.us.utils.LogUtils;
import com.us.utils.TaskExecutor;
import com.us.utils.ThreadUtils;
import com.us.utils.internal.DownloadPromptHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandAdController {

    /**
     * Progress of this controller's load pass. The numeric codes rise in declaration order, and
     * isIdle and loadAdList compare them with < and >, so any new state needs a code that keeps
     * that order.
     */
    enum LoadState {
        IDLE(0),
        LOADING_AD(1), // Started loading ad from server.
        AD_LOADED(2),
        LOADING_MATERIAL(3), // Started loading material.
        MATERIAL_LOADED(4),
        READY(5), // Ad is ready to view.
        ERROR(6); // Fatal error happened.

        private int code;


        LoadState(int code) {
            this.code = code;
        }
    }

    /**
     * Set by load or preload before any check. It picks the listener and the events used by
     * notifyFailed and the material callbacks, and a later call of the other kind switches it.
     */
    enum LoadMode {
        LOAD,
        PRELOAD
    }

    public interface ErrorListener {

        /**
         * Called when operation finished with an error happened.
         *
         * @param errorCode Error code to indicate what happened.
         */
        void onError(int errorCode);
    }

    public interface AdEventListener {

        /**
         * Called when ad start display.
         */
        void onImpression();

        /**
         * Called when ad is clicked.
         *
         * @param url url of the landing page
         */
        void onClick(String url);

        /**
         * Called when ad is skipped.
         */
        void onSkip();

        /**
         * Called when ad video was replayed.
         */
        void onReplay();

        /**
         * Called when the ad display ends.
         */
        void onFinish();

    }

    public interface LoadListener extends ErrorListener {

        /**
         * Called when ad material is loaded and view is ready to use.
         *
         * @param adView The view of the app splash ad material.
         * @param adType Type of the splash ad.
         */
        void onLoaded(View adView, int adType);
    }

    public interface PreloadListener extends ErrorListener {

        /**
         * Called when ad material is loaded and view is ready to use.
         *
         * @param adCount Count of ads that finished preload.
         */
        void onPreloaded(int adCount);
    }

    /**
     * Log tag, shared with BrandAdEventHandler.
     */
    static final String TAG = BrandAdController.class.getSimpleName();

    /**
     * Materials loaded so far, raised on every material success in either mode, including ones
     * whose view then fails to build. It is only ever incremented and is what onPreloaded reports.
     */
    int preloadedCount = 0;
    /**
     * The listener fields are package-visible so that LoadedNotifyTask, PreloadedNotifyTask and
     * BrandAdEventHandler can read them; destroy() nulls all three.
     */
    LoadListener loadListener;
    PreloadListener preloadListener;
    AdEventListener eventListener;

    /**
     * Start times for load, preload and the ad-list request, used as the baselines of the
     * durations passed to trackEvent.
     */
    private long loadStartTime;
    private long preloadStartTime;
    private long adListStartTime;

    private Context context;
    private String posId;
    /**
     * Set at once by load(AdInfo, ...), or after a LOAD-mode view is built. getAdId, getAdType,
     * getAdPkgName, isReady and every trackEvent call read it.
     */
    private AdInfo currentAd;
    /**
     * VastModel of the last material loaded in LOAD mode, assigned even when its view fails to
     * build; performExternalClick takes its click URL from here.
     */
    private VastModel adExtra;
    /**
     * Replaced on every LOAD-mode material success and set to null when the view could not be
     * built, so the view getters then return null.
     */
    private BrandVCViewBase brandView;
    /**
     * Value that an ad's extension "app" list must contain. It is set by the load/preload
     * overloads that take it and stays in effect for later calls.
     */
    private String appFilter;

    // Behavior configurations.
    private int preloadLimit = 1;
    /**
     * Kept above zero by setAdCount.
     */
    private int adCount = 5;
    private boolean autoPlayEnabled = true;
    private boolean paused = false;
    private boolean videoControlsEnabled = true;
    boolean impressionRecorded = false;
    private boolean replayed = false;
    /**
     * Used only during list filtering: skipShown drops 50012 ads and skipDisabled drops 50013 ads.
     */
    private boolean skipDisabled = false;
    private boolean skipShown = false;
    private int adSize = 0;
    /**
     * Enable flags for the view controls, toggled by the set...Enabled methods and handed to each
     * view that createBrandView builds.
     */
    private DownloadPromptHelper viewConfig = new DownloadPromptHelper();
    /**
     * Number of ads asked for in each list request.
     */
    private int requestCount = 20;
    private float aspectRatio = 0;

    private LoadMode loadMode = LoadMode.LOAD;
    private LoadState state = LoadState.IDLE;

    /**
     * LoaderSettings is set up for posId before returning, but disk cache setup runs on a worker
     * when not yet done, so the constructor does not wait for it.
     */
    public BrandAdController(Context pContext, String pPosId, AdEventListener pEventListener) {
        context = pContext;
        posId = pPosId;
        eventListener = pEventListener;

        LoaderSettings.init(posId);
        if (!DiskCache.initialized) {
            TaskExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    DiskCache.init(context);
                }
            });
        }
    }

    public String getAdId() {
        // Id of the ad being shown, not the placement id (that is getPosId); empty until
        // load(AdInfo) is called or a load succeeds.
        return currentAd != null ? currentAd.getId() : "";
    }

    /**
     * loadMode and the listener are set before any check so that an early failure reaches this
     * listener as onError. The error codes are 115 with no network, 130 below API 14, 138 from
     * checkParameter, then 115 or 120 from loadAdList. An early failure leaves state at IDLE, so
     * the call may be repeated.
     */
    public void load(LoadListener listener) {
        loadMode = LoadMode.LOAD;
        loadListener = listener;
        // Check network connectivity.
        if (!DeviceInfo2.isNetworkAvailable(context)) {
            notifyFailed(115);
            return;
        }
        // Not support low android sdk.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyFailed(130);
            return;
        }

        Log.d(TAG, "load: ");
        loadStartTime = System.currentTimeMillis();
        trackEvent(Const.Event.BS_LOAD,0,0);

        if (checkParameter()) {
            // Parameter is okay, loading can start.
            loadAdList();
        }
    }

    /**
     * The filter is stored on the controller and also applies to later load and preload calls.
     */
    public void load(LoadListener listener, String appFilter){
        this.appFilter = appFilter;
        load(listener);
    }

    /**
     * Uses the same checks and error codes as load, but errors and results go to the preload
     * listener, and loadAdList marks the request as a preload.
     */
    public void preload(PreloadListener listener) {
        loadMode = LoadMode.PRELOAD;
        preloadListener = listener;
        // Check network connectivity.
        if (!DeviceInfo2.isNetworkAvailable(context)) {
            notifyFailed(115);
            return;
        }
        // Not support low android sdk.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyFailed(130);
            return;
        }

        Log.d(TAG, "preload: ");
        preloadStartTime = System.currentTimeMillis();
        trackEvent(Const.Event.BS_PRELOAD,0,0);

        if (checkParameter()) {
            // Parameter is okay, loading can start.
            loadAdList();
        }
    }

    public void preload(PreloadListener listener, String appFilter){
        this.appFilter = appFilter;
        preload(listener);
    }

    /**
     * Loads the given ad without a list request and without the one-call guard in loadAdList.
     * There is no fallback ad, so any material or view failure ends in an error. Fields are set
     * before the checks so those failures reach this listener, and posId becomes the ad's placement
     * id.
     */
    public void load(AdInfo ad, LoadListener listener) {
        currentAd = ad;
        loadMode = LoadMode.LOAD;
        loadListener = listener;
        posId = ad.getPosId();
        loadStartTime = System.currentTimeMillis();

        // Check network connectivity.
        if (!DeviceInfo2.isNetworkAvailable(context)) {
            notifyFailed(115);
            return;
        }
        // Not support low android sdk.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            notifyFailed(130);
            return;
        }

        Log.d(TAG, "load: ");
        trackEvent(Const.Event.BS_LOAD,0,0);

        // With no fallback queue (list is null), every failure path in loadMaterial ends in
        // notifyFailed(125) rather than the material's own error code.
        if (checkParameter()) {
            // Parameter is okay, loading can start.
            loadMaterial(ad, null);
        }
    }

    /**
     * Mutes the current view; neither this nor resumeAd does anything before a view has been
     * built.
     */
    public void pauseAd() {
        if (brandView != null)
            brandView.mute();
    }

    public void resumeAd() {
        if (brandView != null)
            brandView.unmute();
    }

    /**
     * Negative limits are ignored. A limit of 0 ends a preload after the first loaded material,
     * just as 1 does.
     */
    public void setPreloadLimit(int limit) {
        if (limit >= 0) {
            preloadLimit = limit;
        }
    }

    public void setPaused(boolean pPaused) {
        paused = pPaused;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * After onImpression fires this stays false for the current ad.
     */
    public boolean isReady() {
        return currentAd != null && currentAd.isAvailable() && !impressionRecorded
                && DeviceInfo2.isNetworkAvailable(context);
    }

    /**
     * True only in LOADING_AD, AD_LOADED, LOADING_MATERIAL or MATERIAL_LOADED (codes 1 to 4);
     * IDLE, READY and ERROR give false.
     */
    public boolean isIdle() {
        return state.code > LoadState.IDLE.code
                && LoadState.READY.code > state.code;
    }

    public VastModel getAdInfo() {
        return adExtra;
    }

    /**
     * Only fills an empty slot: a listener from the constructor is kept until destroy() clears it.
     */
    public void setEventListener(AdEventListener pEventListener) {
        if (eventListener == null) {
            eventListener = pEventListener;
        }
    }

    public View getBrandView() {
        return brandView != null ? brandView : null;
    }

    public VastTracker getVastAgent() {
        return brandView != null ? brandView.getVastAgent() : null;
    }

    /**
     * Each set...Enabled method below flips one enabled flag on viewConfig under the helper's own
     * counter names.
     */
    public void setSkipEnabled(boolean enable) {
        viewConfig.failCounter.enabled = enable;
    }

    public View getSkipView() {
        return brandView != null ? brandView.getSkipView() : null;
    }

    public View getCountDownView() {
        return brandView != null ? brandView.getCountDownVIew() : null;
    }

    public void setCountDownEnabled(boolean enable) {
        viewConfig.retryCounter.enabled = enable;
    }

    public View getMuteView() {
        return brandView != null ? brandView.getMuteView() : null;
    }

    public void setMuteEnabled(boolean enable) {
        viewConfig.downloadCounter.enabled = enable;
    }

    public View getReplayView() {
        return brandView != null ? brandView.getReplayView() : null;
    }

    public void setLearnMoreEnabled(boolean enable) {
        viewConfig.promptCounter.enabled = enable;
    }

    public View getLearnMoreView() {
        return brandView != null ? brandView.getLearnMoreView() : null;
    }

    public void setProgressBarEnabled(boolean enable) {
        viewConfig.cancelCounter.enabled = enable;
    }

    public View getProgressBarView() {
        return brandView != null ? brandView.getProgressBarView()
                : null;
    }

    public void setSponsoredEnabled(boolean enable) {
        viewConfig.showCounter.enabled = enable;
    }

    public View getSponsoredView() {
        return brandView != null ? brandView.getSponsoredView()
                : null;
    }

    public void setReplayEnabled(boolean enable) {
        viewConfig.successCounter.enabled = enable;
    }

    public int getAdType() {
        return currentAd != null ? currentAd.getAppShowType() : 0;
    }

    /**
     * Stored, and forwarded at once to the current view when one exists.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (brandView != null)
            brandView.setVideoAspectRatio(aspectRatio);
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Returns the ad's extension string, the same JSON that matchesAppFilter parses, or an empty
     * string when there is no ad.
     */
    public String getAdPkgName() {
        return currentAd == null ? "" : currentAd.getExtension();
    }

    public void onPause() {
        if (brandView != null)
            brandView.onPause();
    }

    public void onResume() {
        if (brandView != null)
            brandView.onResume();
    }

    /**
     * Fails with 138 when posId is empty or context is null.
     */
    private boolean checkParameter() {
        if (TextUtils.isEmpty(posId) || context == null) {
            Log.e(TAG, "checkParameter: invalid parameter");
            notifyFailed(138);
            return false;
        }
        return true;
    }

    private void loadAdList() {
        Log.d(TAG, "loadAdList: ");

        if (!DeviceInfo2.isNetworkAvailable(context)) {
            Log.e(TAG, "loadAdList: network unavailable");
            notifyFailed(115);
            return;
        }

        // No code in this class sets state back to IDLE, so once a list request has started, any
        // further load or preload that reaches here fails with 120, even after destroy().
        if (state.code > LoadState.IDLE.code) {
            Log.e(TAG, "loadAdList: load/preload can only be called one time");
            notifyFailed(120);
            return;
        }

        state = LoadState.LOADING_AD;
        adListStartTime = System.currentTimeMillis();
        trackEvent(Const.Event.LOAD_PICKS_AD_START, 0, 0);

        AdListRequest loader = new AdListRequest(posId);
        loader.setAdSize(this.adSize);
        loader.setRequestCount(requestCount);
        if (loadMode == LoadMode.PRELOAD) {
            loader.setPreload();
        }
        loader.setCallback(new MaterialCallback() {
            @Override
            public void onInternalResult(final StatsReporter data) {
                Log.d(TAG, "onAdLoaded: ");
                state = LoadState.AD_LOADED;

                // Copied so that the removals below and the later pops in loadMaterial leave the
                // list held by data unchanged.
                ArrayList<AdInfo> adList = new ArrayList<>(data.getAds());
                if (adList.isEmpty()) {
                    // An empty response fails with 125 and leaves state at AD_LOADED.
                    notifyFailed(125);
                } else {
                    trackEvent(Const.Event.LOAD_PICKS_AD_SUCCESS, 0,
                            System.currentTimeMillis() - adListStartTime);

                    Log.d(TAG, "onAdLoaded: loaded ad count = " + adList.size());

                    // Filter invalid ads from the list.
                    for (Iterator<AdInfo> it = adList.iterator(); it
                            .hasNext(); ) {
                        AdInfo ad = it.next();
                        boolean isValid = false;
                        if (ad == null) {
                            Log.e(TAG, "checkAdIsValid: ad == null");
                        } else {
                            switch (ad.getAppShowType()) {
                                case 50012:
                                    isValid = !TextUtils.isEmpty(ad.getMaterialUrl())
                                            && !skipShown;
                                    break;
                                case 50013:
                                    isValid = !TextUtils.isEmpty(ad.getMaterialUrl())
                                            && !skipDisabled;
                                    break;
                                default:
                                    Log.e(TAG,
                                            "checkAdIsValid: invalid app show type = "
                                                    + ad.getAppShowType());
                                    isValid = false;
                                    break;
                            }
                        }
                        if (!isValid) {
                            Log.d(TAG, "filterAdList: filter invalid ad, title = "
                                    + (ad != null ? ad.getTitle() : null));
                            // Report the invalid ad as abandoned.
                            if (ad != null) {
                                abandonAd(ad);
                            }
                            it.remove();
                        }

                    }

                    //渠道版本 过滤广告
                    if (appFilter != null && !appFilter.isEmpty()){
                        // Nulls were removed above, so currAd is non-null here. Ads that fail
                        // matchesAppFilter are removed without an abandon report.
                        for (Iterator<AdInfo> it = adList.iterator(); it.hasNext(); ) {
                            AdInfo currAd = it.next();
                            LogUtils.debug(TAG, "app locker get ad:" + currAd.getId());
                            if (!matchesAppFilter(currAd.getExtension(), appFilter)){
                                it.remove();
                            }
                        }
                    }

                    // If filtering left nothing, LOAD_PICKS_AD_FAIL is sent with 146 while the
                    // listener gets 121.
                    if (adList.isEmpty()) {
                        trackEvent(Const.Event.LOAD_PICKS_AD_FAIL,146,
                                System.currentTimeMillis() - adListStartTime);
                        Log.e(TAG, "onAdLoaded: no valid ad after filtered(adList == null)");
                        notifyFailed(121);
                    } else {
                        Log.d(TAG, "loadAdMaterial: ");
                        state = LoadState.LOADING_MATERIAL;

                        if (adList == null || adList.isEmpty()) {
                            notifyFailed(125);
                            return;
                        }
                        // The first remaining ad is tried now. The rest is passed by reference and
                        // becomes the fallback queue that loadMaterial pops from after each
                        // failure, so ads are tried in server order.
                        AdInfo ad = adList.remove(0);
                        loadMaterial(ad, adList);
                    }
                }
            }

            @Override
            public void onInternalFailed(final StatsReporter data) {
                Log.e(TAG,
                        "onFailed: loadAdList error = " + data.getErrorCode());
                // The request's own error code goes both into LOAD_PICKS_AD_FAIL and to the
                // listener.
                state = LoadState.ERROR;
                trackEvent(Const.Event.LOAD_PICKS_AD_FAIL, data.getErrorCode(),
                        System.currentTimeMillis() - adListStartTime);
                notifyFailed(data.getErrorCode());
            }
        });
        // Starts the request; state only moves on inside the callbacks above.
        loader.load();
    }

    /**
     * Reports ABANDON under the ad's own placement id, not posId, from a TaskExecutor task instead
     * of the calling thread.
     */
    private void abandonAd(final AdInfo ad) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                StatsReporter.reportStatus(ad.getPosId(), ad, AdStatus.ABANDON);
            }
        });
    }

    public void setAdSize(int pAdSize) {
        adSize = pAdSize;
    }

    public void setSkipShown(boolean pSkipShown) {
        skipShown = pSkipShown;
    }

    public void setSkipDisabled(boolean pSkipDisabled) {
        skipDisabled = pSkipDisabled;
    }

    public void setAutoPlayEnabled(boolean pAutoPlayEnabled) {
        autoPlayEnabled = pAutoPlayEnabled;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    public void markReplayed(boolean pReplayed) {
        replayed = pReplayed;
    }

    public boolean isReplayed() {
        return replayed;
    }

    /**
     * list is null for load(AdInfo, ...); otherwise it is the queue left by loadAdList. Each retry
     * removes one ad from its head, so an attempt chain with n queued ads makes at most n + 1
     * tries.
     */
    private void loadMaterial(AdInfo ad, final List<AdInfo> list) {
        MaterialLoader.loadMaterial(this, context, ad,
                new MaterialCallback() {
                    @Override
                    public void onMapReady(HashMap<String, String> imgInfos,
                                    final VastModel adInfo) {
                        // Counted before the mode switch, so LOAD-mode successes raise it too.
                        preloadedCount++;
                        switch (loadMode) {
                            case PRELOAD:
                                // A preload ends when the queue is empty or preloadLimit is
                                // reached. With limit 1 and three ads, the first success leaves
                                // two queued and count 1 >= 1, so READY and onPreloaded(1). With
                                // limit 3, all three load and the empty queue ends it with
                                // onPreloaded(3).
                                if (list != null && list.isEmpty()) {
                                    state = LoadState.READY;
                                    trackEvent(Const.Event.BS_PRELOAD_SUCCESS, 0,
                                            System.currentTimeMillis() - preloadStartTime);

                                    if (preloadListener != null) {
                                        ThreadUtils.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The field is read again on the posted task, so a
                                                // destroy() before it runs drops the callback.
                                                if (preloadListener != null) {
                                                    preloadListener.onPreloaded(preloadedCount);
                                                }
                                            }
                                        });
                                    }

                                } else if (preloadedCount >= preloadLimit) {
                                    state = LoadState.READY;
                                    trackEvent(Const.Event.BS_PRELOAD_SUCCESS, 0,
                                            System.currentTimeMillis() - preloadStartTime);

                                    if (preloadListener != null) {
                                        ThreadUtils.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (preloadListener != null) {
                                                    preloadListener.onPreloaded(preloadedCount);
                                                }
                                            }
                                        });
                                    }

                                } else {
                                    Log.d(TAG, "loadAdMaterial: ");
                                    state = LoadState.LOADING_MATERIAL;

                                    if (list == null || list.isEmpty()) {
                                        notifyFailed(125);
                                        return;
                                    }
                                    AdInfo ad = list.remove(0);
                                    loadMaterial(ad, list);
                                }
                                break;
                            case LOAD:
                                // The inline listener mirrors BrandAdEventHandler: each event is
                                // logged, reported with its BrandEventCode and passed to
                                // eventListener, and onImpression also sets impressionRecorded.
                                final View adView = createBrandView(
                                        context, BrandAdController.this, ad, imgInfos,
                                        adInfo, new AdEventListener() {
                                            @Override
                                            public void onImpression() {
                                                Log.d(TAG, "onImpression: ");
                                                impressionRecorded = true;
                                                trackEvent(Const.Event.BS_IMPRESSION, BrandEventCode.IMPRESSION, 0);
                                                if (eventListener != null) {
                                                    eventListener.onImpression();
                                                }
                                            }

                                            @Override
                                            public void onClick(
                                                    String url) {
                                                Log.d(TAG,
                                                        "splash ad view on clicked: url = "
                                                                + url);
                                                trackEvent(Const.Event.BS_LEARN_MORE, BrandEventCode.LEARN_MORE, 0);
                                                if (eventListener != null) {
                                                    eventListener.onClick(url);
                                                }
                                            }

                                            @Override
                                            public void onFinish() {
                                                Log.d(TAG,
                                                        "splash ad view end impression");
                                                trackEvent(Const.Event.BS_FINISHED, BrandEventCode.FINISHED, 0);
                                                if (eventListener != null) {
                                                    eventListener.onFinish();
                                                }
                                            }

                                            @Override
                                            public void onSkip() {
                                                Log.d(TAG,
                                                        "splash ad view on skip clicked");
                                                // User skipped the ad.
                                                trackEvent(Const.Event.BS_SKIP, BrandEventCode.SKIP, 0);
                                                if (eventListener != null) {
                                                    eventListener.onSkip();
                                                }
                                            }

                                            @Override
                                            public void onReplay() {
                                                Log.d(TAG,
                                                        "splash ad view on replay");
                                                // User replayed the ad.
                                                trackEvent(Const.Event.BS_REPLAY, BrandEventCode.REPLAY, 0);
                                                if (eventListener != null) {
                                                    eventListener.onReplay();
                                                }
                                            }
                                        }, viewConfig, appFilter);
                                brandView = (BrandVCViewBase) adView;
                                adExtra = adInfo;

                                // A view that could not be built is handled like a failed material
                                // but without an abandon report: the next queued ad is tried, and
                                // an empty or null queue fails with 125.
                                if (adView == null) {
                                    Log.d(TAG, "onSuccess: create splash view failed, will try to load next ad");

                                    if (list != null && list.isEmpty()) {
                                        notifyFailed(125);
                                        return;
                                    }
                                    Log.d(TAG, "loadAdMaterial: ");
                                    state = LoadState.LOADING_MATERIAL;
                                    if (list == null || list.isEmpty()) {
                                        notifyFailed(125);
                                        return;
                                    }
                                    AdInfo ad = list.remove(0);
                                    loadMaterial(ad, list);
                                } else {
                                    // MATERIAL_LOADED is overwritten with READY right away. This
                                    // is the only place in the list path where currentAd changes,
                                    // so earlier trackEvent calls in this pass carry the previous
                                    // ad or null.
                                    state = LoadState.MATERIAL_LOADED;
                                    currentAd = ad;
                                    // Force ad ready.
                                    state = LoadState.READY;

                                    trackEvent(Const.Event.BS_LOAD_SUCCESS, 0,
                                            System.currentTimeMillis() - loadStartTime);

                                    if (loadListener != null) {
                                        ThreadUtils.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loadListener != null) {
                                                    // ad is the loadMaterial parameter captured by this
                                                    // callback.
                                                    loadListener.onLoaded(adView, ad.getAppShowType());
                                                }
                                            }
                                        });
                                    }
                                }
                                break;
                        }

                    }

                    @Override
                    public void onFailed(InternalAdError error) {
                        if (DeviceInfo2.isNetworkConnected(context)) {
                            // Network is okay, so we consider that the ad data has error.
                            Log.d(TAG, "onFailed: network is ok, so we consider that the ad data has error");
                            abandonAd(ad);
                        }

                        // In PRELOAD an empty queue ends the preload: READY and onPreloaded if
                        // anything loaded earlier, otherwise the material's error code. Example:
                        // limit 3 with ads a and b, a loads (count 1), then b fails with the queue
                        // empty, giving onPreloaded(1). In LOAD an empty queue sets ERROR and
                        // reports the error code. A null queue passes both checks and ends in 125
                        // below.
                        switch (loadMode) {
                            case PRELOAD:
                                if (list != null && list.isEmpty()) {
                                    if (preloadedCount > 0) {
                                        state = LoadState.READY;
                                        trackEvent(Const.Event.BS_PRELOAD_SUCCESS, 0,
                                                System.currentTimeMillis() - preloadStartTime);

                                        if (preloadListener != null) {
                                            ThreadUtils
                                                    .post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (preloadListener != null) {
                                                                preloadListener
                                                                        .onPreloaded(preloadedCount);
                                                            }
                                                        }
                                                    });
                                        }
                                    } else {
                                        notifyFailed(error.getErrorCode());
                                    }

                                    return;
                                }
                                break;
                            case LOAD:
                                if (list != null && list.isEmpty()) {
                                    Log.e(TAG, "onFailed: load material failed");
                                    state = LoadState.ERROR;
                                    notifyFailed(error.getErrorCode());
                                    return;
                                }
                                Log.e(TAG, "onFailed: last ad failed to load material, try to load next");
                                break;
                            default:
                                return;
                        }

                        Log.d(TAG, "loadAdMaterial: ");
                        state = LoadState.LOADING_MATERIAL;
                        if (list == null || list.isEmpty()) {
                            notifyFailed(125);
                            return;
                        }
                        AdInfo newAd = list.remove(0);
                        loadMaterial(newAd, list);
                    }
                });
    }

    /**
     * Returns true when no filter is given or the ad's app list counts as empty. Otherwise it
     * parses the "app" value of the extension JSON as an array and looks for an element equal to
     * locker. Example: app "[\"a\",\"b\"]" matches locker "b" but not "c". A parse error returns
     * false, so the ad is dropped.
     */
    private static boolean matchesAppFilter(String extension, String locker)
    {
        if ((TextUtils.isEmpty(locker)) || (isAppListEmpty(extension))) {
            return true;
        }


        try
        {
            JSONObject jsonObject = new JSONObject(extension);
            String appStr = jsonObject.optString("app", "");
            JSONArray appArray = new JSONArray(appStr);
            for (int i = 0; i < appArray.length(); i++){
                Log.d(TAG, "check app pkgName:" + locker + ",app str:" + appArray.get(i));
                // equals on the raw element, so non-string entries never match.
                if (locker.equals(appArray.get(i))){
                    return true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Returns true for an empty extension, a missing or empty "app" value, an empty array, or an
     * array whose entries are all empty strings. Example: "[\"\"]" gives true. Any exception,
     * including a non-string entry failing the cast, gives false.
     */
    private static boolean isAppListEmpty(String extension)
    {
        if (TextUtils.isEmpty(extension)) {
            return true;
        }

        try
        {
            JSONObject jsonObject = new JSONObject(extension);
            String appStr = jsonObject.optString("app", "");
            Log.d(TAG, "extension app:" + appStr);
            if (TextUtils.isEmpty(appStr)){
                return true;
            }

            JSONArray appArray = new JSONArray(appStr);
            if (appArray.length() > 0)
            {
                for (int i = 0; i < appArray.length(); i++)
                {
                    String app = (String)appArray.get(i);
                    if (!TextUtils.isEmpty(app)) {
                        return false;
                    }
                }
                return true;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Returns null when any of context, controller, ad or imgUrls is null, when the show type is
     * neither 50012 (video view, set up with bind) nor 50013 (image view, set up with prepare), or
     * when that setup returns false. The listener is attached before setup.
     */
    private BrandVCViewBase createBrandView(Context context, BrandAdController controller, AdInfo ad,
                                        HashMap<String, String> imgUrls, VastModel adExtra,
                                        AdEventListener eventListener, DownloadPromptHelper helper, String appFilter) {
        BrandVCViewBase brandView = null;

        if (context != null && controller != null && ad != null && imgUrls != null) {
            switch (ad.getAppShowType()) {
                case 50012:
                    BrandVideoView videoW = new BrandVideoView(context, helper);
                    brandView = videoW;
                    videoW.setListener(eventListener);
                    if (!videoW.bind(controller, controller.getPosId(), ad, imgUrls, adExtra, appFilter)) {
                        brandView = null;
                    }
                    break;
                case 50013:
                    BrandImageView imgW = new BrandImageView(context, helper);
                    brandView = imgW;
                    imgW.setListener(eventListener);
                    if (!imgW.prepare(controller, controller.getPosId(), ad, imgUrls, adExtra, appFilter)) {
                        brandView = null;
                    }
                    break;
                default:
                    break;
            }
        }

        return brandView;
    }

    /**
     * Routes by loadMode, reports the matching *_FAIL event with the time since that mode's start,
     * and does not change state. The listener is captured now, unlike the success callbacks, so a
     * destroy() after this call still lets the error through.
     */
    private void notifyFailed(final int errorCode) {
        final ErrorListener listener;
        switch (loadMode) {
            case PRELOAD:
                listener = preloadListener;
                trackEvent(Const.Event.BS_PRELOAD_FAIL, errorCode,
                        System.currentTimeMillis() - preloadStartTime);
                break;
            case LOAD:
                listener = loadListener;
                trackEvent(Const.Event.BS_LOAD_FAIL, errorCode,
                        System.currentTimeMillis() - loadStartTime);
                break;
            default:
                listener = null;
                break;
        }

        if (listener != null) {
            ThreadUtils.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onError(errorCode);
                    }
                }
            });
        }
    }

    /**
     * Sends every event both to VastHandler with currentAd and to AdSdk.reportShown as
     * AD_TYPE_BRAND. The video fields are empty strings and the error code travels as a decimal
     * string.
     */
    public void trackEvent(Const.Event event,int extra_error_msg,long durationMillis) {
        Map<String, String> data = new HashMap<>();
        data.put("video_length", "");
        data.put("video_url", "");
        VastHandler.reportEvent(event, currentAd, posId, extra_error_msg, durationMillis,data);
        AdSdk.reportShown(event, posId, Const.AD_TYPE_BRAND, durationMillis, String.valueOf(extra_error_msg), data);
    }

    /**
     * Same as trackEvent, but with the video length and URL filled in.
     */
    public void trackVideoEvent(Const.Event event, int extra_error_msg,long durationMillis, final long video_length, final  String video_url) {
        Map<String, String> data = new HashMap<>();
        data.put("video_length", String.valueOf(video_length));
        data.put("video_url", video_url);
        VastHandler.reportEvent(event, currentAd, posId, extra_error_msg, durationMillis,data);
        AdSdk.reportShown(event, posId, Const.AD_TYPE_BRAND, durationMillis, String.valueOf(extra_error_msg), data);
    }

    /**
     * Values of zero or below are ignored; returns this for chaining.
     */
    public BrandAdController setAdCount(int pAdCount) {
        if (pAdCount > 0) {
            adCount = pAdCount;
        }
        return this;
    }

    public int getAdCount() {
        return adCount;
    }

    public boolean isVideoControlsEnabled() {
        return videoControlsEnabled;
    }

    public void setVideoControlsEnabled(boolean videoControlsEnabled) {
        this.videoControlsEnabled = videoControlsEnabled;
    }

    public String getPosId() {
        return posId;
    }

    /**
     * A click on the shown ad from outside its view: reported as a learn-more click and passed to
     * the event listener with the ad's click-through address.
     */
    public void performExternalClick() {
        if (adExtra != null) {
            trackEvent(Const.Event.BS_LEARN_MORE, BrandEventCode.LEARN_MORE, 0);
            if (eventListener != null) {
                eventListener.onClick(adExtra.getClickUrl());
            }
        }
    }

    /**
     * Clears the listeners and the view reference but keeps state, currentAd and adExtra, so
     * isReady can still be true. Success callbacks already posted find null listeners and do
     * nothing.
     */
    public void destroy() {
        Log.d(TAG, "destroy: ");
        eventListener = null;
        loadListener = null;
        preloadListener = null;
        if (brandView != null)
            brandView = null;
    }

}
