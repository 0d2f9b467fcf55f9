/*
 * Collects the advert reporting helpers. It caps clicks per position using counts kept in the app
 * database. Exposure, click, completion, load and failure reports go to AdvertManager and to
 * StatisticsManager, under an event pair looked up by position id. It also holds a static
 * per-WebView object cache and optional debug logging. Reports label the source "Native", or the
 * SDK id for ad type 4, then pass to the log helpers. Those helpers fill a localized template with
 * the current time and broadcast it only while ad logging is enabled in AppPrefs. The formatter,
 * calendar and cache are static state shared by every caller.
 */
package com.ixneren.ads.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ixneren.ads.AdvertClickEvents;
import com.ixneren.ads.AdvertCompleteEvents;
import com.ixneren.ads.AdvertFailEvents;
import com.ixneren.ads.AdvertLoadEvents;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.AdvertShowEvents;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.StatisticsManager;
import com.ixneren.reader.ui.view.WebViewController;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告相关数据上报工具类
 */

public class AdReportUtils {

    /**
     * Millisecond durations: 10 * 1000 gives 10000 ms for a request, 30000 ms for a load, and a
     * 2000 ms check interval.
     */
    public static final long REQUEST_TIMEOUT = 10 * 1000;
    public static final long LOAD_TIMEOUT = 30 * 1000;
    public static final long CHECK_INTERVAL = 2000;


    /**
     * Values for the type argument of logSdkResponse; STATUS_ERROR shares the value 1 with
     * TYPE_ERROR, and STATUS_OK (0) selects the success message.
     */
    public static final int TYPE_ERROR = 1;

    public static final int TYPE_NO_FILL = 2;

    public static final int TYPE_EXPOSURE = 3;

    public static final int TYPE_SHOW_COMPLETE = 4;

    public static final int STATUS_ERROR = 1;

    public static final int STATUS_OK = 0;

    /**
     * Fully qualified class names that AdSdkInitializer loads by reflection and also uses as the
     * keys when registering the managers with GlobalApp.
     */
    public static final String TT_AD_MANAGER_CLASS = "com.ixretra.ttadsdk.TTAdManager";
    public static final String TT_VIDEO_AD_MANAGER_CLASS = "com.ixretra.ttadsdk.TTVideoAdManager";
    public static final String TT_FEEDS_AD_MANAGER_CLASS = "com.ixretra.ttadsdk.TTFeedsAdManager";

    private static final String LOG_TAG = AdReportUtils.class.getSimpleName();

    /**
     * Shared by all WebViewController instances; keys have the form controllerHash_did_key, e.g.
     * hash 12345, did "p1", key "k" gives "12345_p1_k", so one controller's entries can be found
     * by prefix.
     */
    private static final Map<String, Object> sessionCache = new HashMap<>();

    /**
     * Shared formatter and calendar that stamp debug log messages; each log method sets the
     * calendar to the current time before formatting.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss SSS");
    private static final Calendar calendar = Calendar.getInstance();

    private AdReportUtils() {
    }

    /**
     * Returns whether another click is allowed under the advert's max-click limit. No advert, a
     * limit of zero or less, or no database manager means no limit. For ad type 4 the SDK id joins
     * the lookup key, so counts are kept apart per SDK. With maxClick 3 and 3 recorded clicks the
     * result is false; with 2 recorded it is true. If the database call throws RemoteException,
     * the click is allowed.
     */
    public static boolean canClick(AdvertData advert, String did, String advPositionId) {
        if (advert == null || advert.getMaxClick() <= 0 || GlobalApp.getDBManager() == null)
            return true;
        String sdkIdKey = null;
        if (advert.getAdType() == 4) {
            sdkIdKey = advert.getSdkId();
        }
        int clickTimes;
        try {
            clickTimes = GlobalApp.getDBManager().getAdClickedCount(advPositionId, advert.getAdvId(), sdkIdKey, did, advert.getAdId());
            return advert.getMaxClick() > clickTimes;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Stores one click under the same key fields canClick reads. Both methods must build the key
     * the same way (SDK id only for ad type 4), or the cap never sees the recorded clicks.
     */
    public static void recordClick(AdvertData advert, String did, String advPositionId) {
        if (advert == null || GlobalApp.getDBManager() == null) return;
        String sdkIdKey = null;
        if (advert.getAdType() == 4) {
            sdkIdKey = advert.getSdkId();
        }
        try {
            GlobalApp.getDBManager().recordAdClick(advPositionId, advert.getAdvId(), sdkIdKey, did, advert.getAdId());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报广告曝光数据
     */
    public static void reportAdShow(Activity context, String did, AdvertData advert) {
        // The exposure goes to the ad server first. The statistics event and the success log line
        // follow only when AdvertShowEvents has an event pair for this position.
        if (advert == null) return;
        AdvertManager.reportAdvertExposure(did, advert.getAdId(), advert.getId());

        String[] showEvent = AdvertShowEvents.getData(did);
        if (showEvent != null) {
            String msg = "Native";
            if (advert.getAdType() == 4) {
                msg = advert.getSdkId();
            }
            // The first two event values are passed as the event identifiers, and the ad id is
            // attached as the adid parameter.
            StatisticsManager.getInstance().logEvent(context, did, showEvent[0], showEvent[1], msg, "adid", advert.getAdId() + "");
            // Type 0 equals STATUS_OK, so this writes the plain SDK-response log line.
            logSdkResponse(did, msg, 0, "");
        }
    }

    /**
     * 上报广告播放完成数据
     */
    public static void reportAdComplete(Activity context, String did, AdvertData advert) {
        // Same flow as reportAdShow, but the server side goes through reportAdvertOther and the
        // event pair comes from AdvertCompleteEvents; the debug line is the same success line an
        // exposure writes.
        if (advert == null) return;
        AdvertManager.reportAdvertOther(did, advert.getAdId(), advert.getId());

        String[] showCompleteEvent = AdvertCompleteEvents.getData(did);
        if (showCompleteEvent != null) {
            String msg = "Native";
            if (advert.getAdType() == 4) {
                msg = advert.getSdkId();
            }
            StatisticsManager.getInstance().logEvent(context, did, showCompleteEvent[0], showCompleteEvent[1], msg, "adid", advert.getAdId() + "");
            logSdkResponse(did, msg, 0, "");
        }
    }

    /**
     * Exposure variant that passes caller-supplied extraInfo, such as JSON from buildAdExtJson,
     * through logEventExt instead of the fixed adid parameter.
     */
    public static void reportAdShowExt(Activity context, String did, AdvertData advert, String extraInfo) {
        if (advert == null)
            return;
        AdvertManager.reportAdvertExposure(did, advert.getAdId(), advert.getId());

        String[] showEvent = AdvertShowEvents.getData(did);
        if (showEvent != null) {
            String msg = "Native";
            if (advert.getAdType() == 4) {
                msg = advert.getSdkId();
            }
            StatisticsManager.getInstance().logEventExt(context, did, showEvent[0], showEvent[1], msg, extraInfo);
            logSdkResponse(did, msg, 0, "");
        }
    }

    /**
     * Exposure variant for callers without an Activity; the statistics call is made without a
     * context.
     */
    public static void reportAdShowNoActivity(String did, AdvertData advert, String extraInfo) {
        if (advert == null) return;
        AdvertManager.reportAdvertExposure(did, advert.getAdId(), advert.getId());

        String[] showEvent = AdvertShowEvents.getData(did);
        if (showEvent != null) {
            // A null or empty extraInfo becomes an empty string; this happens only inside this
            // branch, the one place the value is read.
            if (TextUtils.isEmpty(extraInfo)) {
                extraInfo = "";
            }
            String msg = "Native";
            if (advert.getAdType() == 4) {
                msg = advert.getSdkId();
            }
            StatisticsManager.getInstance().logEventExtNoContext(did, showEvent[0], showEvent[1], msg, extraInfo);
            logSdkResponse(did, msg, 0, "");
        }
    }

    //上报广告点击数据
    public static void reportAdClick(Activity context, String did, AdvertData advert) {
        // Once advert is non-null the server is always told of the click, but unlike exposures no
        // debug log line is written.
        if (advert == null) return;
        AdvertManager.reportAdvertClick(did, advert.getAdId(), advert.getId());

        String[] clickEvent = AdvertClickEvents.getData(did);
        if (clickEvent != null) {
            String msg = "Native";
            if (advert.getAdType() == 4) {
                msg = advert.getSdkId();
            }
            StatisticsManager.getInstance().logEvent(context, did, clickEvent[0], clickEvent[1], msg, "adid", advert.getAdId() + "");
        }
    }

    /**
     * Builds an ext JSON from the ad id and "key:value" params and sends it through logEventExt.
     * For example, ad id 7 with "pos:3" gives {"adid":"7","pos":"3"}.
     */
    public static void reportAdClickWithParams(Activity context, String did, AdvertData advert, String... params) {
        if (advert == null) return;
        String extInfo = AdReportUtils.buildAdExtJson(advert.getAdId(), params);
        AdvertManager.reportAdvertClick(did, advert.getAdId(), advert.getId());
        String[] clickEvent = AdvertClickEvents.getData(did);
        if (clickEvent != null) {
            String msg = "Native";
            if (advert.getAdType() == 4) {
                msg = advert.getSdkId();
            }
            StatisticsManager.getInstance().logEventExt(context, did, clickEvent[0], clickEvent[1], msg, extInfo);
        }
    }

    /**
     * 上报广告请求数据
     */
    public static void reportAdLoad(String did, String sdkName, int adId) {
        // An ad id of 0 ends the method before any report or log. An empty SDK name falls back to
        // "Native".
        if (adId == 0) return;
        if (TextUtils.isEmpty(sdkName)) {
            sdkName = "Native";
        }
        String[] event = AdvertLoadEvents.getData(did);
        if (event != null) {
            // No Activity is passed. The request is still logged through logSdkRequest when no
            // event pair is configured.
            StatisticsManager.getInstance().logEvent(null, did, event[0], event[1], sdkName, "adid", adId + "");
        }
        logSdkRequest(did, sdkName);
    }

    /**
     * 上报广告请求数据
     */
    public static void reportLoadRequest(AdvertData ad, String pft, String pfp) {
        // Reads the position id and SDK name from the advert itself, and puts the caller's pft and
        // pfp values in the debug line.
        if (ad == null) return;
        String sdkName = ad.getSdkId();
        if (TextUtils.isEmpty(sdkName)) {
            sdkName = "Native";
        }
        String did = ad.getAdvId();
        String[] event = AdvertLoadEvents.getData(did);
        if (event != null) {
            StatisticsManager.getInstance().logEvent(null, did, event[0], event[1], sdkName, "adid", ad.getAdId() + "");
        }

        logDynamicRequest(did, sdkName, pft, pfp);
    }

    /**
     * 上报广告请求数据，附带漏斗序号
     */
    public static void reportLoadFunnel(AdvertData ad, String pft, String pfp, int funnelNum) {
        if (ad == null) return;
        String sdkName = ad.getSdkId();
        if (TextUtils.isEmpty(sdkName)) {
            sdkName = "Native";
        }
        String did = ad.getAdvId();
        String[] event = AdvertLoadEvents.getData(did);
        if (event != null) {
            // funnelNum is reported one-based: a funnelNum of 0 is sent as "1".
            StatisticsManager.getInstance().logEvent(null, did, event[0], event[1], sdkName, "adid", ad.getAdId() + "", "funnelnum", (funnelNum + 1) + "");
        }

        logDynamicRequest(did, sdkName, pft, pfp);
    }

    /**
     * Same checks as reportAdLoad, but the debug line carries the caller's pft and pfp through
     * logDynamicRequest.
     */
    public static void reportLoadRequestExt(String did, String sdkName, int adId, String pft, String pfp) {
        if (adId == 0) return;
        if (TextUtils.isEmpty(sdkName)) {
            sdkName = "Native";
        }
        String[] event = AdvertLoadEvents.getData(did);
        if (event != null) {
            StatisticsManager.getInstance().logEvent(null, did, event[0], event[1], sdkName, "adid", adId + "");
        }
        logDynamicRequest(did, sdkName, pft, pfp);
    }

    /**
     * 上报广告加载失败数据
     */
    public static void reportAdFail(String did, AdvertData ad) {
        if (ad == null) return;
        String[] event = AdvertFailEvents.getData(did);
        if (event != null) {
            // Only type 4 adverts produce a failure event; for any other type the method returns
            // without reporting.
            if (ad.getAdType() == 4) {
                String sdkName = ad.getSdkId();
                StatisticsManager.getInstance().logEvent(null, did, event[0], event[1], sdkName, "adid", ad.getAdId() + "");
            }
        }
    }

    /**
     * WebView广告缓存
     */
    public static void putWebCache(WebViewController controller, String did, String key, Object obj) {
        // Replaces any earlier value stored under the same controller, did and key.
        String cacheKey = controller.hashCode() + "_" + did + "_" + key;
        sessionCache.put(cacheKey, obj);
    }

    public static Object getWebCache(WebViewController controller, String did, String key) {
        String cacheKey = controller.hashCode() + "_" + did + "_" + key;
        // Returns null both for a missing key and for a key whose stored value is null.
        return sessionCache.containsKey(cacheKey) ? sessionCache.get(cacheKey) : null;
    }

    /**
     * Removes every entry whose key begins with this controller's hash and an underscore. Keys are
     * first collected into a list, because removing from the map while iterating its key set would
     * throw ConcurrentModificationException.
     */
    public static void clearWebCache(WebViewController controller) {
        synchronized (sessionCache) {
            if (!sessionCache.isEmpty()) {
                Set<String> cacheKey = sessionCache.keySet();
                List<String> waiteDeleteKey = new ArrayList<>();
                for (String key : cacheKey) {
                    // The trailing underscore keeps hash 12 from matching the keys of hash 123.
                    if (key.startsWith(controller.hashCode() + "_")) {
                        waiteDeleteKey.add(key);
                    }
                }
                if (!waiteDeleteKey.isEmpty()) {
                    for (String key : waiteDeleteKey) {
                        sessionCache.remove(key);
                    }
                }
                waiteDeleteKey.clear();
            }
        }
    }

    /**
     * Drops the entries of all controllers at once.
     */
    public static void clearAllWebCache() {
        sessionCache.clear();
    }

    /**
     * Each log method below checks this AppPrefs flag first, so while it is off no string is
     * formatted and no broadcast is sent.
     */
    private static boolean isLogEnabled() {
        return AppPrefs.getInstance().isOutputAdLog();
    }

    /**
     * 广告请求日志
     */
    public static void logRequest(String did) {
        if (isLogEnabled()) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The time is formatted as HH:mm:ss SSS, e.g. 09:05:03 042, and filled into the
            // localized template with the position id.
            String msg = GlobalApp.getInstance().getString(R.string.ad_log_request, timeFormat.format(calendar.getTime()), did);
            sendAdLog(did, msg);
        }
    }

    /**
     * 广告响应日志
     */
    public static void logResponse(String did, AdvertData ad, boolean isError) {
        if (isLogEnabled()) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            String msg = "";
            // There are three outcomes: an error message; a full line with record id, ad id, SDK
            // id, name and carousel time when the advert is visible; otherwise a no-ad message.
            // The advert is read only when isError is false.
            if (isError) {
                msg = GlobalApp.getInstance().getString(R.string.ad_log_response_error,
                        timeFormat.format(calendar.getTime()), did);
            } else if (ad.isVisiable()) {
                msg = GlobalApp.getInstance().getString(R.string.ad_log_response,
                        timeFormat.format(calendar.getTime()),
                        did, String.valueOf(ad.getId()),
                        String.valueOf(ad.getAdId()),
                        ad.getSdkId(), ad.getAdName(),
                        String.valueOf(ad.getCarouselTime()));
            } else {
                msg = GlobalApp.getInstance().getString(R.string.ad_log_response_no,
                        timeFormat.format(calendar.getTime()),
                        did);
            }
            sendAdLog(did, msg);
        }
    }

    /**
     * SDK请求日志
     */
    private static void logSdkRequest(String did, String sdkName) {
        if (isLogEnabled()) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            String msg = GlobalApp.getInstance().getString(R.string.ad_log_request_sdk, timeFormat.format(calendar.getTime()), did, sdkName);
            sendAdLog(did, msg);
        }
    }

    private static void logDynamicRequest(String did, String sdkName, String pft, String pfp) {
        if (isLogEnabled()) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            // The template arguments are time, position id, pfp, pft and SDK name, in that order.
            String msg = GlobalApp.getInstance().getString(R.string.ad_log_request_by_dynamic_code, timeFormat.format(calendar.getTime()), did, pfp, pft, sdkName);
            sendAdLog(did, msg);
        }
    }

    /**
     * The type selects the template. 0 gives success; TYPE_NO_FILL and TYPE_ERROR add the id;
     * TYPE_EXPOSURE is an exposure line; TYPE_SHOW_COMPLETE uses a template with no arguments. Any
     * other value leaves msg null when sendAdLog is called.
     */
    public static void logSdkResponse(String did, String sdkName, int type, String id) {
        if (isLogEnabled()) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            String msg = null;
            if (STATUS_OK == type) {
                msg = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk, timeFormat.format(calendar.getTime()), did, sdkName);
            } else if (TYPE_NO_FILL == type) {
                // A null id becomes an empty string in the no-fill message.
                msg = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk_no, timeFormat.format(calendar.getTime()), did, sdkName, id == null ? "" : id);
            } else if (TYPE_ERROR == type) {
                msg = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk_error, timeFormat.format(calendar.getTime()), did, sdkName, id);
            } else if (TYPE_EXPOSURE == type) {
                msg = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk_exposure, timeFormat.format(calendar.getTime()), did, sdkName);
            } else if (TYPE_SHOW_COMPLETE == type) {
                msg = GlobalApp.getInstance().getString(R.string.ad_log_response_sdk_show_complete);
            }
            sendAdLog(did, msg);
        }
    }

    /**
     * Broadcasts the message and position id as the log and advId extras. From Android O on, the
     * intent names its receiver component, because implicit broadcasts are not delivered to
     * manifest-declared receivers there.
     */
    private static void sendAdLog(String did, String msg) {
        calendar.setTimeInMillis(System.currentTimeMillis());
        Intent lpIntent = new Intent("FREEBOOK_AD_LOG_INPUT_ACTION");
        lpIntent.putExtra("log", msg);
        lpIntent.putExtra("advId", did);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            lpIntent.setComponent(new ComponentName(GlobalApp.getInstance(), "com.ixneren.ads.AdLogReceiver"));
        }
        GlobalApp.getInstance().sendBroadcast(lpIntent);
    }

    /**
     * 将 adid 与 "key:value" 形式的参数拼成 JSON 字符串
     */
    public static String buildAdExtJson(int adid, String... kv) {
        JSONObject extJo = new JSONObject();
        String ext = "";
        try {
            extJo.put("adid", String.valueOf(adid));
            if (null != kv) {
                for (int i = 0; i < kv.length; i++) {
                    String obj = kv[i];
                    // Each element is split on its first colon only, so "time:12:30" gives key
                    // "time" and value "12:30". Elements without a colon are skipped.
                    String[] pair = obj.split(":", 2);
                    if (pair != null && 2 == pair.length) {
                        String key = pair[0] != null ? pair[0] : "";
                        String val = pair[1] != null ? pair[1] : "";
                        extJo.put(key, val);
                    }
                }
                // adid is always put first, so length is at least 1 and ext is set whenever kv is
                // non-null. A null kv, or a JSONException thrown before this point, returns an
                // empty string.
                if (extJo.length() > 0) {
                    ext = extJo.toString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ext;
    }

    /**
     * Sends a free-form message as ext for the advert's position, with the failure event pair as
     * pft and pfp. Without a pair of exactly two values, both stay empty strings and the event is
     * still logged. A null msg becomes an empty string.
     */
    public static void reportAdEvent(AdvertData ad, String msg) {
        if (null == ad)
            return;

        String did;
        String pft = "";
        String pfp = "";
        String sdkName;

        if (null == msg) {
            msg = "";
        }

        did = ad.getAdvId();
        sdkName = ad.getSdkId();

        String[] event = AdvertFailEvents.getData(did);
        if (event != null && 2 == event.length) {
            pft = event[0];
            pfp = event[1];
        }

        // The debug line labels the SDK id as msg and the caller's text as ext, in the argument
        // order of logEventExtNoContext.
        Logger.log(LOG_TAG, "埋点数据: did = " + did + "; pft = " + pft + "; pfp = " + pfp + "; msg = " + sdkName + "; ext = " + msg);

        StatisticsManager.getInstance().logEventExtNoContext(did, pft, pfp, sdkName, msg);
    }
}
