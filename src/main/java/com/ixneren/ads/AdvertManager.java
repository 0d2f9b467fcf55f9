/*
 * Fetches adverts for placement ids over HTTP, decides per user and placement whether adverts are
 * hidden, caches two placements for a timed window, reports clicks and exposures, downloads GIF
 * creatives one at a time, and pulls ad config and a shield list. Callers go through getAdvert31,
 * getAdvert78, showOrRequestAdvert or loadAdvert, which check isAdShielded and isAdInShieldList
 * and then return or post cached data or call requestAdvert. requestAdvert parses the JSON reply
 * into an AdvertData, updates cachedAdvert31 or cachedAdvert78, and hands results to
 * dispatchAdvert, which delivers them on the main thread to a callback or to EventBus. The request
 * queue, main-thread handler and cache helper are static and created lazily on first use.
 * isAdInShieldList only finds ids after fetchShieldList has stored its result in the cache.
 */
package com.ixneren.ads;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixneren.ads.bean.ADBean;
import com.ixneren.ads.bean.AdConfigBean;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.bean.RemoveAdsRecord;
import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.JsonUtils;
import de.greenrobot.event.EventBus;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.entity.ShieldData;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.ResponseHelper;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.ixneren.reader.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the constructor is private, so all advert state lives in class fields
 * for as long as the process runs.
 */
public class AdvertManager {

    private static final String TAG = AdvertManager.class.getSimpleName();

    /**
     * Passed as the report type by reportAdvertOther; clicks are sent with type 0 and exposures
     * with type 1.
     */
    public static final int REPORT_TYPE_OTHER = 6;

    /**
     * Seconds, because validity checks multiply showTime by 1000 and compare with
     * System.currentTimeMillis(); 180 keeps an advert valid for 180000 ms after its requestTime.
     */
    private static final int DEFAULT_SHOW_TIME = 180;

    /**
     * Created on first use by requestAdvert, requestDefaultRecommend or sendAdvertReport and then
     * shared by all of them.
     */
    private static RequestQueue requestQueue;
    /**
     * Bound to the main looper when first needed; used to delay refreshes, deliver advert results
     * and run GIF download callbacks on the UI thread.
     */
    private static Handler mainHandler;

    /**
     * Single-thread executor whose one task loops forever taking work from downloadQueue, so GIF
     * downloads run one after another in arrival order.
     */
    private static ExecutorService downloadExecutor;
    private static LinkedBlockingQueue<GifDownloadTask> downloadQueue;

    private static CacheHelper cacheManager;

    /**
     * Last parsed replies for the two cached placements; set only when a reply carries that advId,
     * and cleared on empty, unparsable or failed replies for the requested id.
     */
    private static AdvertData cachedAdvert31;
    private static AdvertData cachedAdvert78;
    /**
     * While true, the next reply for that placement is dispatched; the reply handler clears it, so
     * later replies only refresh the cache unless other code sets it again.
     */
    public static boolean firstAdvert31Pending = true;
    public static boolean firstAdvert78Pending = true;

    private static List<String> adIdList = new ArrayList<>();
    /**
     * Placements to which the cached "shield_ads" flag applies in isAdShielded and
     * isShieldedAfterRemoval.
     */
    private static List<String> shieldableAdIds = new ArrayList<>(5);

    static {
        shieldableAdIds.add("GG-31");
        shieldableAdIds.add("GG-30");
        shieldableAdIds.add("GG-72");
        shieldableAdIds.add("GG-78");
        shieldableAdIds.add("GG-80");
    }

    /**
     * Posted by getAdvert31 with a one-second delay; its reply refreshes cachedAdvert31 but is
     * dispatched only while firstAdvert31Pending is true.
     */
    private static Runnable refreshAdvert31Task = new Runnable() {
        @Override
        public void run() {
            requestAdvert("GG-31", -1, null, 0);
        }
    };

    /**
     * Same as the placement 31 refresh, posted by getAdvert78 and filling cachedAdvert78.
     */
    private static Runnable refreshAdvert78Task = new Runnable() {
        @Override
        public void run() {
            requestAdvert("GG-78", -1, null, 0);
        }
    };

    private AdvertManager() {
    }

    /**
     * Synchronized so that two threads calling at once share one CacheHelper instead of each
     * creating one.
     */
    private synchronized static CacheHelper getCacheManager() {
        if (cacheManager == null) {
            cacheManager = CacheHelper.get(GlobalApp.getInstance());
        }
        return cacheManager;
    }

    /**
     * Checks in order: no current user gives false; top-shield or VIP users are always shielded;
     * users flagged shieldAd are shielded unless isNew, in which case isShieldedAfterRemoval
     * decides; otherwise the placement is shielded only if it is in shieldableAdIds and the cached
     * "shield_ads" value is exactly the string "true".
     */
    public static boolean isAdShielded(String advertId) {
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        boolean isShield = false;
        if (user != null) {
            if (user.isTopShieldAd() || user.isVip()) {
                isShield = true;
                return isShield;
            }
            if (user.isShieldAd()) {
                isShield = true;
                if (user.isNew()) {
                    isShield = isShieldedAfterRemoval(advertId);
                }
                return isShield;
            }
            String object = (String) getCacheManager().getAsObject("shield_ads");
            if (shieldableAdIds.contains(advertId) && !TextUtils.isEmpty(object) && object.equals("true")) {
                isShield = true;
                return isShield;
            }
        }
        return isShield;
    }

    /**
     * Reads the ShieldData that fetchShieldList stores under "ad_shield"; with nothing cached the
     * result is false.
     */
    public static boolean isAdInShieldList(String advertId) {
        ShieldData advertShield = (ShieldData) getCacheManager().getAsObject("ad_shield");
        if (advertShield != null && advertShield.getData().getAdvId().contains(advertId)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on a background executor and clears the stored ad-click info at most once per calendar
     * day: a stored time from yesterday fails isToday, so the table is cleared and now is stored.
     * The time is stored even when clearing throws, so no retry happens until the next day.
     */
    public static void resetDailyAdState() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long prefAdTime = AppPrefs.getInstance().getAdClickClear();
                if (!DateUtils.isToday(prefAdTime)) {
                    try {
                        GlobalApp.getDBManager().clearAdClickedInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppPrefs.getInstance().setAdClickClear(System.currentTimeMillis());
                }
            }
        });
    }

    /**
     * 获取31号广告位广告
     */
    public static AdvertData getAdvert31(boolean useCache) {
        // Returns the cached advert only while requestTime + showTime * 1000 is later than now;
        // for requestTime T and showTime 180 that is until T + 180000 ms. Whether or not it
        // returns data, it triggers a refresh, so a stale or missing advert is replaced for the
        // next call.
        AdvertData advertData = null;
        if (!isAdShielded("GG-31") && !isAdInShieldList("GG-31")) {
            advertData = cachedAdvert31;
            if (cachedAdvert31 != null) {
                long requestTime = cachedAdvert31.getRequestTime();
                long showTime = cachedAdvert31.getShowTime();
                if (requestTime + showTime * 1000 > System.currentTimeMillis()) {
                    advertData = cachedAdvert31;
                } else {
                    advertData = null;
                }
            } else {
                advertData = null;
            }

            // Removing any pending refresh first means several calls within one second produce a
            // single request.
            if (mainHandler != null) {
                mainHandler.removeCallbacks(refreshAdvert31Task);
            }

            // With useCache the network call is deferred by one second, giving the caller the
            // cached advert now; otherwise the request starts at once.
            if (useCache) {
                if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(refreshAdvert31Task, 1000);
            } else {
                requestAdvert("GG-31", -1, null, 0);
            }
        }
        return advertData;
    }

    /**
     * Same validity window as getAdvert31 but with no refresh and no isAdInShieldList check, so it
     * can be called repeatedly without network traffic.
     */
    public static AdvertData peekAdvert31() {
        return cachedAdvert31 != null && cachedAdvert31.getRequestTime() + cachedAdvert31.getShowTime() * 1000 > System.currentTimeMillis()
                && !isAdShielded("GG-31") ? cachedAdvert31 : null;
    }

    /**
     * Does nothing when the id is empty or the device is offline. GG-82 skips the user shield
     * check but not the shield list. For placements 31 and 78 it only reposts a still-valid cached
     * advert to EventBus and never sends a request; other ids are requested with pageNumber passed
     * as requestAdvert's bookType. A shielded GG-1 fetches the default recommendation instead.
     */
    public static void showOrRequestAdvert(String advertId, int pageNumber){
        if (!TextUtils.isEmpty(advertId) && NetworkUtil.isOnline()) {
            if (!isAdShielded(advertId) || advertId.equals("GG-82")){
                if (!isAdInShieldList(advertId)){
                    if ("GG-31".equals(advertId)) {
                        // 如果31号广告位的缓存广告有效，则直接使用
                        if (cachedAdvert31 != null && cachedAdvert31.getRequestTime() + cachedAdvert31.getShowTime() * 1000 > System.currentTimeMillis()) {
                            EventBus.getDefault().post(cachedAdvert31);
                        }
                    } else if ("GG-78".equals(advertId)) {
                        if (cachedAdvert78 != null && cachedAdvert78.getRequestTime() + cachedAdvert78.getShowTime() * 1000 > System.currentTimeMillis()) {
                            EventBus.getDefault().post(cachedAdvert78);
                        }
                    } else{
                        AdvertManager.requestAdvert(advertId, pageNumber, null, 0);
                    }
                }
            }else {
                Logger.i(TAG, "adv shielding");
                if (advertId.equals("GG-1")){
                    requestDefaultRecommend(advertId, pageNumber, null);
                }

            }
        }
    }

    /**
     * Defaults to shielded. Only for a placement in shieldableAdIds with a cached RemoveAdsRecord
     * whose isRemoveCurrentChapterAd is false does the cached "shield_ads" flag decide; a missing
     * record keeps the placement shielded.
     */
    private static boolean isShieldedAfterRemoval(String advertId) {
        boolean isShield = true;
        if (shieldableAdIds.contains(advertId)) {
            RemoveAdsRecord removeAdsRecord = (RemoveAdsRecord) getCacheManager().getAsObject("remove_read_count");
            if (removeAdsRecord != null && !removeAdsRecord.isRemoveCurrentChapterAd()) {
                String object = (String) getCacheManager().getAsObject("shield_ads");
                isShield = (!TextUtils.isEmpty(object) && object.equals("true"));
            }
        }
        return isShield;
    }

    public static void showAdvert(String advertId) {
        // The -1 page number reaches requestAdvert as its bookType.
        showOrRequestAdvert(advertId, -1);
    }

    /**
     * Unlike showOrRequestAdvert, the result goes to the given callback instead of EventBus, and
     * the shield list is not consulted.
     */
    public static void loadAdvert(String advertId, AdvertCallback callback) {
        if (!isAdShielded(advertId) && !TextUtils.isEmpty(advertId) && NetworkUtil.isOnline()) {
            requestAdvert(advertId, -1, callback, 0);
        }
    }

    // 请求广告
    public static synchronized void requestAdvert(final String advertId, int bookType, final AdvertCallback callback, int downType) {
        // The queue is created lazily here; cancelling by the id tag first means only the newest
        // request per placement id stays in flight, since every request is tagged with its id
        // below.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(GlobalApp.getInstance());
        }

        requestQueue.cancelAll(advertId);
        // The URL is built from the placement id, bookType and downType.
        String advertUrl = UrlManager.getAdvertUrl(advertId, bookType, downType);
        advertUrl = advertUrl.replace("appname=mfxs", "appname=" + "mfxs");
        Logger.i(TAG, "getAd: " + advertUrl);
        com.ixneren.ads.utils.AdReportUtils.logRequest(advertId);
        StringRequest request = new StringRequest(Request.Method.GET, advertUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "advert (" + advertId + ") :" + response);
                // Starts as an invisible, non-error advert carrying the requested id; it becomes
                // visible only if the reply has a non-empty advId.
                AdvertData advertData = new AdvertData();
                advertData.setAdvId(advertId);
                advertData.setVisiable(false);
                advertData.setError(false);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);

                        // A reply without advId means no advert: the cache for placement 31 or 78
                        // is cleared and an invisible advert is dispatched.
                        String advId = JsonUtils.getString(json, "advId");
                        if (!TextUtils.isEmpty(advId)) {
                            advertData.setVisiable(true);
                            advertData.setAdvId(advId);
                            advertData.setSdkId(JsonUtils.getString(json, "sdkId"));
                            advertData.setAdId(JsonUtils.getInt(json, "adId"));
                            advertData.setId(JsonUtils.getInt(json, "id"));
                            advertData.setAdName(JsonUtils.getString(json, "adname"));
                            advertData.setAdText(JsonUtils.getString(json, "adtext"));
                            advertData.setAdUrlType(JsonUtils.getInt(json, "adurltype"));
                            advertData.setAdType(JsonUtils.getInt(json, "adtype"));
                            advertData.setIconUrl(JsonUtils.getString(json, "iconUrl"));
                            advertData.setImageUrl(JsonUtils.getString(json, "imageUrl"));
                            advertData.setMaxClick(JsonUtils.getInt(json, "limitClick"));
                            advertData.setQuoteUrl(JsonUtils.getString(json, "quoteUrl"));
                            advertData.setShowChapterCount(JsonUtils.getInt(json, "showChapterCount"));
                            advertData.setShowTime(JsonUtils.getInt(json, "showTime"));
                            advertData.setCyynum(JsonUtils.getInt(json, "cyynum"));
                            advertData.setVideoAdRate(JsonUtils.getInt(json, "videoAdRate"));
                            advertData.setVideoAdSet(JsonUtils.getInt(json, "videoAdSet"));
                            advertData.setShieldAdTime(JsonUtils.getInt(json, "shieldAdTime"));
                            advertData.setNetState(JsonUtils.getInt(json, "netState"));
                            advertData.setAdStatus(JsonUtils.getInt(json, "adStatus"));
                            advertData.setCarouselTime(JsonUtils.getInt(json, "lbtime"));
                            advertData.setBookLocation(JsonUtils.getInt(json, "bookLocation"));

                            int singleClickNum = JsonUtils.getInt(json, "singleClickNum");
                            int totalClickNum = JsonUtils.getInt(json, "totalClickNum");
                            int dayTotalClickNum = JsonUtils.getInt(json, "dayTotalClickNum");
                            // Click limiting is on when any of the three caps is positive; caps of
                            // 0, 0 and 3 give true, and all zeros give false.
                            advertData.setLimitClick(singleClickNum > 0 || totalClickNum > 0 || dayTotalClickNum > 0);

                            int singleExpoNum = JsonUtils.getInt(json, "singleExposureNum");
                            int totalExpoNum = JsonUtils.getInt(json, "totalExposureNum");
                            int totalDayExpoNum = JsonUtils.getInt(json, "dayTotalExposureNum");
                            // Exposure limiting follows the same rule over the three exposure
                            // caps.
                            advertData.setLimitShow(singleExpoNum > 0 || totalExpoNum > 0 || totalDayExpoNum > 0);

                            // The reply time is the start of the validity window checked by
                            // getAdvert31, getAdvert78, peekAdvert31 and hasValidAdvert78.
                            advertData.setRequestTime(System.currentTimeMillis());

                            // The cache slot is chosen by the advId in the reply, not by the id
                            // that was requested.
                            if ("GG-31".equals(advId)) {
                                cachedAdvert31 = advertData;
                                // A showTime of 0 would make the window end at requestTime, so the
                                // advert would count as expired at once; 180 seconds is used
                                // instead.
                                if (cachedAdvert31.getShowTime() == 0) {
                                    cachedAdvert31.setShowTime(DEFAULT_SHOW_TIME);
                                }
                            } else if ("GG-78".equals(advId)) {
                                cachedAdvert78 = advertData;
                                if (cachedAdvert78.getShowTime() == 0) {
                                    cachedAdvert78.setShowTime(DEFAULT_SHOW_TIME);
                                }
                            }
                        } else if ("GG-31".equals(advertId)) {
                            cachedAdvert31 = null;
                        } else if ("GG-78".equals(advertId)) {
                            cachedAdvert78 = null;
                        }

                    } catch (JSONException e) {
                        advertData.setVisiable(false);
                        e.printStackTrace();
                        if ("GG-31".equals(advertId)) {
                            cachedAdvert31 = null;
                        } else if ("GG-78".equals(advertId)) {
                            cachedAdvert78 = null;
                        }
                    }
                } else {
                    if ("GG-31".equals(advertId)) {
                        cachedAdvert31 = null;
                    } else if ("GG-78".equals(advertId)) {
                        cachedAdvert78 = null;
                    }
                    advertData.setVisiable(false);
                }

                // Other placements are always dispatched. For 31 and 78 only the first reply while
                // the pending flag is set is dispatched; later replies just refresh the cache that
                // getters and showOrRequestAdvert read.
                if (!"GG-31".equals(advertId) && !"GG-78".equals(advertId)) {
                    dispatchAdvert(advertData, callback);

                } else {
                    if ("GG-31".equals(advertId) && true == firstAdvert31Pending) {
                        firstAdvert31Pending = false;
                        dispatchAdvert(advertData, callback);
                    }
                    if ("GG-78".equals(advertId) && true == firstAdvert78Pending) {
                        firstAdvert78Pending = false;
                        dispatchAdvert(advertData, callback);
                    }
                }
                // Logged for every reply, visible or not, with the error flag false.
                com.ixneren.ads.utils.AdReportUtils.logResponse(advertId, advertData, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "get advert (" + advertId + ") error");

                // On a network failure the cached advert for 31 or 78 is dropped without any
                // dispatch; other placements get an invisible advert with error set so listeners
                // can tell failure from no fill.
                if ("GG-31".equals(advertId)) {
                    cachedAdvert31 = null;
                } else if ("GG-78".equals(advertId)) {
                    cachedAdvert78 = null;
                } else {
                    AdvertData advertData = new AdvertData();
                    advertData.setAdvId(advertId);
                    advertData.setVisiable(false);
                    advertData.setError(true);
                    dispatchAdvert(advertData, callback);
                }
                com.ixneren.ads.utils.AdReportUtils.logResponse(advertId, null, true);
            }
        });

        // This tag is the key that cancelAll uses at the start of the next request for the same
        // id.
        request.setTag((Object)advertId);
        // Volley's response cache is off, so each request goes to the network and returns a fresh
        // advert.
        request.setShouldCache(false);
        // 2000 ms timeout, zero retries, backoff multiplier 1: a slow server yields one error
        // callback after about two seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 1000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Parses the same reply format as requestAdvert from the default-recommendation URL but never
     * touches the two cached adverts and always dispatches. It sets fewer fields and shares the id
     * tag, so it cancels a pending requestAdvert for the same id. Its only caller here passes a
     * null callback, so results go to EventBus.
     */
    private static synchronized void requestDefaultRecommend(final String advertId, int bookType, final AdvertCallback callback) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(GlobalApp.getInstance());
        }

        requestQueue.cancelAll(advertId);
        String advertUrl = UrlManager.getDefaultRecommendUrl(advertId, bookType);
        advertUrl = advertUrl.replace("appname=mfxs", "appname=" + "mfxs");
        Logger.i(TAG, "getAd: " + advertUrl);
        com.ixneren.ads.utils.AdReportUtils.logRequest(advertId);
        StringRequest request = new StringRequest(Request.Method.GET, advertUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.i(TAG, "advert (" + advertId + ") :" + response);
                AdvertData advertData = new AdvertData();
                advertData.setAdvId(advertId);
                advertData.setVisiable(false);
                advertData.setError(false);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject json = new JSONObject(response);

                        String advId = JsonUtils.getString(json, "advId");
                        if (!TextUtils.isEmpty(advId)) {
                            advertData.setVisiable(true);
                            advertData.setAdvId(advId);
                            advertData.setSdkId(JsonUtils.getString(json, "sdkId"));
                            advertData.setAdId(JsonUtils.getInt(json, "adId"));
                            advertData.setId(JsonUtils.getInt(json, "id"));
                            advertData.setAdName(JsonUtils.getString(json, "adname"));
                            advertData.setAdText(JsonUtils.getString(json, "adtext"));
                            advertData.setAdUrlType(JsonUtils.getInt(json, "adurltype"));
                            advertData.setAdType(JsonUtils.getInt(json, "adtype"));
                            advertData.setIconUrl(JsonUtils.getString(json, "iconUrl"));
                            advertData.setImageUrl(JsonUtils.getString(json, "imageUrl"));
                            advertData.setMaxClick(JsonUtils.getInt(json, "limitClick"));
                            advertData.setQuoteUrl(JsonUtils.getString(json, "quoteUrl"));
                            advertData.setShowChapterCount(JsonUtils.getInt(json, "showChapterCount"));
                            advertData.setShowTime(JsonUtils.getInt(json, "showTime"));
                            advertData.setCarouselTime(JsonUtils.getInt(json, "lbtime"));
                            advertData.setNetState(JsonUtils.getInt(json, "netState"));
                            advertData.setAdStatus(JsonUtils.getInt(json, "adStatus"));
                            advertData.setBookLocation(JsonUtils.getInt(json, "bookLocation"));

                            int singleClickNum = JsonUtils.getInt(json, "singleClickNum");
                            int totalClickNum = JsonUtils.getInt(json, "totalClickNum");
                            int dayTotalClickNum = JsonUtils.getInt(json, "dayTotalClickNum");
                            advertData.setLimitClick(singleClickNum > 0 || totalClickNum > 0 || dayTotalClickNum > 0);

                            int singleExpoNum = JsonUtils.getInt(json, "singleExposureNum");
                            int totalExpoNum = JsonUtils.getInt(json, "totalExposureNum");
                            int totalDayExpoNum = JsonUtils.getInt(json, "dayTotalExposureNum");
                            advertData.setLimitShow(singleExpoNum > 0 || totalExpoNum > 0 || totalDayExpoNum > 0);

                            advertData.setRequestTime(System.currentTimeMillis());
                        }
                    } catch (JSONException e) {
                        advertData.setVisiable(false);
                        e.printStackTrace();
                    }
                } else {
                    advertData.setVisiable(false);
                }
                // Dispatched on every reply, including empty and unparsable ones, which arrive as
                // invisible adverts.
                dispatchAdvert(advertData, callback);
                com.ixneren.ads.utils.AdReportUtils.logResponse(advertId, advertData, false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.e(TAG, "get advert (" + advertId + ") error");
                // Failures are reported with the error flag set, the same as for non-cached
                // placements in requestAdvert.
                AdvertData advertData = new AdvertData();
                advertData.setAdvId(advertId);
                advertData.setVisiable(false);
                advertData.setError(true);
                dispatchAdvert(advertData, callback);
                com.ixneren.ads.utils.AdReportUtils.logResponse(advertId, null, true);
            }
        });
        request.setTag(advertId);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 1000, 0, 1f));
        requestQueue.add(request);
    }

    /**
     * Results are posted at the front of the main queue, ahead of other pending messages, and go
     * to exactly one place: the callback when given, otherwise EventBus.
     */
    private static void dispatchAdvert(final AdvertData advertData, final AdvertCallback callback) {
        if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onAdvertLoaded(advertData);
                } else {
                    EventBus.getDefault().post(advertData);
                }
            }
        });
    }

    // 下载GIF格式广告
    public static synchronized void queueGifDownload(String adUrl, DownloadCallback callback) {
        // Empty URLs and offline calls are dropped. Synchronized so that the queue and executor
        // are built once; the single worker started the first time blocks on take, so every later
        // offer is handled in FIFO order.
        if (!TextUtils.isEmpty(adUrl) && NetworkUtil.isOnline()) {
            if (downloadQueue == null) {
                downloadQueue = new LinkedBlockingQueue<>();
            }
            if (downloadExecutor == null) {
                downloadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable r) {
                        Thread thr = new Thread(r, "download_ad_gif");
                        thr.setPriority(Thread.NORM_PRIORITY);
                        return thr;
                    }
                });
                downloadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        GifDownloadTask task = null;
                        do {
                            try {
                                // take blocks the worker thread until a task is offered, so the
                                // endless loop does not spin.
                                task = downloadQueue.take();
                                if (task != null) {
                                    task.downloadGif();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                if (task != null) {
                                    downloadQueue.remove(task);
                                }
                            }
                        } while (true);
                    }
                });
            }
            // The queue is unbounded, so offer always accepts the task.
            GifDownloadTask task = new GifDownloadTask(adUrl, callback);
            downloadQueue.offer(task);
        }
    }

    /**
     * The config is merged into AdManager only when there is no exception and the reply is
     * non-null with code 0; other replies are ignored, and exceptions are only logged.
     */
    public static void fetchAdConfig() {
        RequestManager.requestAdConfig(new ResponseListener<AdConfigBean>() {
            @Override
            public void onResponse(AdConfigBean response, RequestDataException ex) {
                handleAdConfigResponse(response, ex);
            }

            private void handleAdConfigResponse(AdConfigBean config, RequestDataException ex) {
                if (ex == null) {
                    if (config == null || config.getCode() != 0)
                        return;
                    AdManager.getInstance().mergeConfig(config);
                } else {
                    Logger.w(TAG, "获取广告代码id失败。");
                }
            }
        });
    }


    /**
     * Walks from placement id to ADBean to its ads map; when the id, bean, map or key is missing,
     * the empty string is returned.
     */
    public static String getAdValue(String adId, String key) {
        String adValue = "";
        Map<String, ADBean> adBeans = AdManager.getInstance().getAdBeans();
        if (adBeans != null && adBeans.containsKey(adId)) {
            ADBean bean = adBeans.get(adId);
            if (bean != null && bean.getAds() != null) {
                Map<String, String> ads = bean.getAds();
                if (ads.containsKey(key)) {
                    adValue = ads.get(key);
                }
            }
        }
        return adValue;
    }

    /**
     * Returns the empty string when the id has no entry or a null bean; otherwise whatever app key
     * the bean holds.
     */
    public static String getAdAppKey(String adId) {
        String appKey = "";
        Map<String, ADBean> adBeans = AdManager.getInstance().getAdBeans();
        if (adBeans != null && adBeans.containsKey(adId)) {
            ADBean bean = adBeans.get(adId);
            if (bean != null) {
                appKey = bean.getAppKey();
            }
        }
        return appKey;
    }

    /**
     * Only the validity window is checked here, not the user shield or the shield list.
     */
    public static boolean hasValidAdvert78() {
        return cachedAdvert78 != null && cachedAdvert78.getRequestTime() + cachedAdvert78.getShowTime() * 1000 > System.currentTimeMillis();
    }

    public static AdvertData getAdvert78(boolean useCache) {
        // Same flow as getAdvert31 for placement 78: returns the cached advert while its window
        // lasts and always schedules or starts a refresh.
        AdvertData advertData = null;
        if (!isAdShielded("GG-78") && !isAdInShieldList("GG-78")) {
            advertData = cachedAdvert78;
            if (cachedAdvert78 != null) {
                long requestTime = cachedAdvert78.getRequestTime();
                long showTime = cachedAdvert78.getShowTime();
                if (requestTime + showTime * 1000 > System.currentTimeMillis()) {
                    advertData = cachedAdvert78;
                } else {
                    advertData = null;
                }
            } else {
                advertData = null;
            }

            if (mainHandler != null) {
                mainHandler.removeCallbacks(refreshAdvert78Task);
            }

            if (useCache) {
                if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.postDelayed(refreshAdvert78Task, 1000);
            } else {
                requestAdvert("GG-78", -1, null, 0);
            }
        }
        return advertData;
    }

    /**
     * Fire-and-forget: type 0 marks a click; exposures below use type 1.
     */
    public static void reportAdvertClick(String adId, int bookType, int downType) {
        sendAdvertReport(0, adId, bookType, downType);
    }

    public static void reportAdvertExposure(String adId, int bookType, int downType) {
        sendAdvertReport(1, adId, bookType, downType);
    }

    public static void reportAdvertOther(String adId, int bookType, int downType) {
        sendAdvertReport(REPORT_TYPE_OTHER, adId, bookType, downType);
    }

    /**
     * Reports are dropped offline. They carry no tag, so cancelAll for the same id in
     * requestAdvert leaves them alone; the reply is only logged, and a failure is not retried
     * because of the zero-retry policy.
     */
    private static synchronized void sendAdvertReport(final int type, final String advertId, int bookType, int downType) {
        if (NetworkUtil.isOnline()) {
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(GlobalApp.getInstance());
            }

            String reportUrl = UrlManager.getAdvertReportUrl(type, advertId, bookType, downType);
            reportUrl = reportUrl.replace("appname=mfxs", "appname=" + "mfxs");

            StringRequest request = new StringRequest(Request.Method.GET, reportUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logger.i(TAG, "report " + advertId + ", " + type + ": " + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.e(TAG, "report " + advertId + ", " + type + " error");
                }
            });

            request.setRetryPolicy(new DefaultRetryPolicy(2 * 1000, 0, 1f));
            requestQueue.add(request);
        }
    }

    /**
     * Queries the shield endpoint with no query or form parameters. A reply with code 0, empty
     * message and isNew true that has an advId array is stored under "ad_shield" for
     * isAdInShieldList; any other well-formed reply removes the entry. Empty bodies and parse
     * errors leave the cached entry as it was.
     */
    public static void fetchShieldList() {
        if (NetworkUtil.isOnline()) {
            ApiRequest request = new ApiRequest<String>(UrlManager.ApiEndpoint.adShield().getDomainName(), 0) {
                @Override
                public String getPath() {
                    return UrlManager.ApiEndpoint.adShield().getRequestAddress();
                }

                @Override
                public Map<String, String> getQueryParamsMap() {
                    return null;
                }

                @Override
                public Map<String, String> getFormParamsMap() {
                    return null;
                }
            };

            ApiTask task = new ApiTask<String>(String.class, new ResponseListener<String>() {
                @Override
                public void onResponse(String response, RequestDataException ex) {
                    handleShieldResponse(response, ex);
                }

                private void handleShieldResponse(String response, RequestDataException ex) {
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String message = json.optString("message");
                            boolean isNew = json.optBoolean("isNew");
                            int code = json.optInt("code");
                            if (code == 0 && TextUtils.isEmpty(message) && isNew) {
                                JSONObject data = json.optJSONObject("data");
                                JSONArray advIdArr = data.optJSONArray("advId");
                                if (advIdArr != null) {
                                    ShieldData shieldData = new ShieldData();
                                    shieldData.setCode(code);
                                    shieldData.setIsNew(isNew);
                                    shieldData.setIsVip(json.optBoolean("isVip"));

                                    ShieldData.DataBean dataBean = new ShieldData.DataBean();
                                    dataBean.setChannelId(data.optString("channelId"));
                                    String advId;
                                    // The id list is set only when the array has entries.
                                    if (advIdArr.length() > 0) {
                                        List<String> list = new ArrayList<>();
                                        for (int i = 0; i < advIdArr.length(); i++) {
                                            advId = advIdArr.optString(i);
                                            list.add(advId);
                                        }
                                        dataBean.setAdvId(list);
                                    }
                                    shieldData.setData(dataBean);

                                    getCacheManager().put("ad_shield", shieldData);
                                }
                            } else {
                                getCacheManager().remove("ad_shield");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, request);
            RequestManager.enqueue(task);
        }
    }

    /**
     * 下载广告图片的任务
     */
    static class GifDownloadTask {

        /**
         * Held until the result is delivered, then cleared on the main thread.
         */
        private String adUrl;
        private DownloadCallback callback;

        public GifDownloadTask(String adUrl, DownloadCallback callback) {
            this.adUrl = adUrl;
            this.callback = callback;
        }

        /**
         * The file name is the text after the last slash, so "ads/banner.gif" is looked for as
         * "banner.gif" in the image directory. An existing file counts as success without any
         * network use; otherwise it downloads when online, and offline leaves success false.
         */
        public void downloadGif() {
            boolean success = false;

            try {
                String fileName = adUrl.substring(adUrl.lastIndexOf("/") + 1);
                if (BookFileChecker.fileExists(GlobalConstants.IMG_DIR + "/" + fileName)) {
                    // 已存在
                    success = true;
                } else if (NetworkUtil.isOnline()) {
                    success = ResponseHelper.downloadFile(adUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally so the callback runs even when the lookup or download throws, with
                // success false. Delivery happens on the main thread.
                if (this.callback != null) {
                    if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
                    final boolean finalSuccess = success;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty URL is reported as "" rather than null.
                            if (TextUtils.isEmpty(adUrl))
                                adUrl = "";
                            if (callback != null)
                                callback.onGifDownloaded(adUrl, finalSuccess);
                            // Clearing the fields after delivery means the callback fires at most
                            // once and the task holds no references afterwards.
                            callback = null;
                            adUrl = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * Called on the main thread by dispatchAdvert with every result, including invisible and error
     * adverts.
     */
    public interface AdvertCallback {
        void onAdvertLoaded(AdvertData advertData);
    }

    /**
     * Called on the main thread once per queued download; success is true when the file already
     * existed or the download succeeded.
     */
    public interface DownloadCallback {
        void onGifDownloaded(String adUrl, boolean success);
    }

}
