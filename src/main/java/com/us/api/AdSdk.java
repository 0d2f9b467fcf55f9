package com.us.api;

import android.content.Context;
import android.text.TextUtils;

import com.us.imp.internal.loader.LoaderEvents;
import com.us.imp.internal.loader.LoaderScheduler;
import com.us.imp.internal.loader.LoaderSettings;
import com.us.utils.DeviceInfo2;
import com.us.utils.LogUtils;
import com.us.utils.TaskExecutor;
import com.us.utils.internal.ReceiverUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Static holder for the app context, publisher IDs, flags and callbacks. Every report method does
 * nothing until setReportListener has been given a callback.
 */
public abstract class AdSdk {

	private static Context appContext;

	public static boolean init(Context context, boolean supportReward, boolean isTest) {
		appContext = context;
		String accountId = LoaderSettings.getStoredPublisherId();
		boolean isAvailable = false;

		// Returns true only when a context is given and a publisher ID was stored earlier. The
		// setup then runs in the background, so true does not mean setup has finished.
		if (context != null && !TextUtils.isEmpty(accountId)) {
			initWithPublisherId(context, accountId, supportReward, isTest);
			isAvailable = true;
		}

		return isAvailable;
	}

	public static void initWithPublisherId(final Context context, final String publisherId,
			final boolean supportReward, final boolean isTest) {
		initWithSubPublisher(context, publisherId, "", supportReward, isTest);
	}

	/**
	 * Initialize SDK with a publisher ID and an optional sub-publisher ID.
	 * The remaining setup runs in the background.
	 */
	public static void initWithSubPublisher(final Context context, final String publisherId,
			final String subPublisherId, final boolean supportReward, final boolean isTest) {
		// Throws before any field is changed, so a rejected call keeps the previous IDs and
		// context.
		if (TextUtils.isEmpty(publisherId)) {
			throw new IllegalArgumentException("PublisherID cannot be null or empty");
		}

		AdSdk.subPublisherId = subPublisherId;

		appContext = context;
		AdSdk.publisherId = publisherId;
		// publisherId and subPublisherId are assigned before this task is queued, so
		// getPublisherId() inside it already returns the new ID.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Reward and test flags are set before the load below is started.
					configureSecondaryLoader(appContext, supportReward);
					configureLoader(appContext, isTest);
					// Store the publisher ID if none is saved yet
					if (!TextUtils.isEmpty(publisherId) && TextUtils.isEmpty(LoaderSettings.getStoredPublisherId())) {
						LoaderSettings.storePublisherId(publisherId);
					}
					if (LoaderSettings.needsUpdate("config_last_save_time")) {
						LoaderScheduler.getInstance().load(getPublisherId());
					}
					ReceiverUtils.register(appContext);
				} catch (Throwable error) {
					// setup failures are ignored
				}
			}
		});
	}

	/**
	 * Get the application context.
	 */
	public static Context getContext() {
		return appContext;
	}

	/**
	 * Configure LoaderSettings with the application context.
	 * 
	 * @param context Application context
	 * @param isTestEnv true for testing environment, false for production
	 */
	public static void configureLoader(Context context, boolean isTestEnv) {
		// appContext is filled only while unset, so the first non-null context wins and later ones
		// are ignored.
		if (context != null && appContext == null) {
			appContext = context.getApplicationContext();
		}
		if (appContext != null) {
			LoaderSettings.setTestEnv(isTestEnv);
		}
	}

	/**
	 * Stores the application context if none is set yet.
	 * 
	 * @param context Application context
	 * @param isTestEnv true for testing environment, false for production
	 * @return always true
	 */
	public static boolean ensureReady(Context context, boolean isTestEnv) {
		if (context != null && appContext == null) {
			appContext = context.getApplicationContext();
		}
		if (appContext != null) {
		}
		return true;
	}

	/**
	 * Preload through the LoaderScheduler with the current publisher ID.
	 * 
	 * @param context Application context
	 */
	public static void preload(Context context) {
		if (context != null && appContext == null) {
			appContext = context.getApplicationContext();
		}
		if (appContext != null) {
			LoaderScheduler.getInstance();
			// publisherId is null until one of the init methods has run.
			LoaderScheduler.preload(publisherId);
		}
	}

	/**
	 * Configure LoaderSettings reward support with the application context.
	 * 
	 * @param context Application context
	 * @param supportReward Whether to enable reward mode
	 */
	public static void configureSecondaryLoader(Context context, boolean supportReward) {
		if (context != null && appContext == null) {
			appContext = context.getApplicationContext();
		}
		if (appContext != null) {
			LoaderSettings.setSupportReward(supportReward);
		}
	}

	/**
	 * Check whether the loader is ready.
	 * 
	 * @param context Context
	 * @param isTestEnv true for testing environment
	 * @return false if no context is available, else the loader's answer
	 */
	public static boolean isLoaderReady(Context context, boolean isTestEnv) {
		if (context != null && appContext == null) {
			appContext = context.getApplicationContext();
		}
		// Returns false when no context has ever been supplied.
		return appContext != null ? LoaderSettings.isReady(isTestEnv) : false;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Public config
	//////////////////////////////////////////////////////////////////////////////////////////

	private static String publisherId;
	private static String subPublisherId;
	private static boolean debugMode = false;
	/**
	 * volatile, so a change made on one thread is seen by others without locking.
	 */
	public static volatile boolean sdkEnabled = true;
	/**
	 * A Hashtable rejects null keys and values. putExtra filters out empty ones, so nulls never
	 * reach it.
	 */
	private static Map<String,String> extraParams = new Hashtable<String,String>();
	private static AdCallbackRegistry adListener;

	private static WebViewCallback reportListener;

	/**
	 * Get public id
	 * @return public id
	 */
	public static String getPublisherId() {
		return publisherId;
	}

	/**
	 * Get sub publisher id
	 * @return sub publisher id
	 */
	public static String getSubPublisherId() {
		return subPublisherId;
	}

	/**
	 * Enable logging
	 */
	public static void enableLogging() {
		LogUtils.enabled = true;
	}

	public static void clearPublisherId() {
		AdSdk.publisherId = null;
	}

	public static void setDebugMode(boolean on) {
		AdSdk.debugMode = on;
	}

	public static boolean isDebugMode() {
		return AdSdk.debugMode;
	}

	public static void setPublisherId(String pid) {
		enableLogging();
		LoaderSettings.debugMode = true;
		// Every call turns on logging and LoaderSettings.debugMode. A null or empty pid leaves
		// AdSdk.publisherId as it was.
		if (!TextUtils.isEmpty(pid)) {
			AdSdk.publisherId = pid;
		}
	}

	/**
	 * Put extra key-value params.
	 */
	public static void putExtra(String key, String value) {
		// An empty key or value is dropped without notice. A repeated key replaces the old value.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			extraParams.put(key, value);
		}
	}

	/**
	 * Get extra value for given key.
	 */
	public static String getExtra(String key) {
		return extraParams.get(key);
	}

	/**
	 * Enable/disable the entire SDK
	 * @param enable
	 */
	public static void setSdkEnabled(boolean enable) {
		sdkEnabled = enable;
	}

	/**
	 * Get SDK enabled state
	 * @return boolean
	 */
	public static boolean isSdkEnabled() {
		return sdkEnabled;
	}

	/**
	 * Send raw event.
	 * @param mainKey
	 * @param subKey
	 */
	public static void sendRawEvent(String mainKey, String subKey) {
		LoaderEvents.send(mainKey,subKey);
	}

	public static void setAdListener(AdCallbackRegistry callback) {
		adListener = callback;
	}

	/**
	 * Get global ad callback listener.
	 * @return AdCallbackRegistry or null
	 */
	public static AdCallbackRegistry getAdListener() {
		return adListener;
	}

	public static void setReportListener(WebViewCallback callback) {
		reportListener = callback;
	}

	// ========== Report methods (delegate to reportListener) ==========

	/**
	 * Error report with optional extra data merged into the base params.
	 */
	public static void reportWithExtras(Const.Event event, String posId, String adTypeName,
										long takeTime, String content, Map<String, String> extraData) {
		if (reportListener != null) {
			Map<String, String> errorParams = buildBaseParams(posId, adTypeName, takeTime);
			errorParams.put("errorcode", content);
			if (extraData != null && extraData.size() > 0) {
				// Extras are added after errorcode, so an "errorcode" key in extraData replaces
				// content.
				errorParams.putAll(extraData);
			}
			reportListener.onReport(event, errorParams);
		}
	}

	/**
	 * Report an ad error event.
	 */
	public static void reportError(Const.Event event, String posId, String adTypeName,
								   long takeTime, String message) {
		if (reportListener != null) {
			Map<String, String> errorParams = buildBaseParams(posId, adTypeName, takeTime);
			errorParams.put("errorcode", message);
			reportListener.onError(event, errorParams);
		}
	}

	/**
	 * Report an ad error with InternalAdError object.
	 */
	public static void reportAdError(Const.Event event, String posId, String adTypeName,
									 long takeTime, InternalAdError adError, Map<String, String> extra) {
		if (reportListener != null) {
			Map<String, String> errorParams = buildBaseParams(posId, adTypeName, takeTime);
			if (adError != null) {
				errorParams.put("errorcode", String.valueOf(adError.getErrorCode()));
				errorParams.put("error_message", adError.getErrorMessage());
			}
			if (extra != null) {
				// Entries in extra are added last and replace errorcode or error_message when the
				// keys match.
				errorParams.putAll(extra);
			}
			reportListener.onAdError(event, errorParams);
		}
	}

	/**
	 * Report an ad error event - stub version, does nothing.
	 */
	public static void reportAdErrorStub(Const.Event event, String posId, String adTypeName,
										 long takeTime, InternalAdError adError, Map<String, String> extra) {
	}

	/**
	 * Report ad loaded event.
	 */
	public static void reportLoaded(Const.Event event, String posId, String adTypeName,
									long takeTime, String message) {
		if (reportListener != null) {
			Map<String, String> params = buildEventParams(posId, adTypeName, takeTime, message);
			reportListener.onLoaded(event, params);
		}
	}

	/**
	 * Report ad loaded event with extra data.
	 */
	public static void reportLoadedWithExtras(Const.Event event, String posId, String adTypeName,
											   long takeTime, String message, Map<String, String> extraData) {
		if (reportListener != null) {
			Map<String, String> params = buildEventParams(posId, adTypeName, takeTime, message);
			if (extraData != null) {
				params.putAll(extraData);
			}
			reportListener.onLoadedWithExtras(event, params);
		}
	}

	/**
	 * Report ad shown event.
	 */
	public static void reportShown(Const.Event event, String posId, String adTypeName,
								   long takeTime, String message, Map<String, String> extraData) {
		if (reportListener != null) {
			Map<String, String> params = buildEventParams(posId, adTypeName, takeTime, message);
			if (extraData != null) {
				params.putAll(extraData);
			}
			reportListener.onShown(event, params);
		}
	}

	/**
	 * Report ad clicked event.
	 */
	public static void reportClicked(Const.Event event, String posId, String adTypeName,
									 long takeTime, String message) {
		if (reportListener != null) {
			Map<String, String> params = buildEventParams(posId, adTypeName, takeTime, message);
			reportListener.onClicked(event, params);
		}
	}

	/**
	 * Report ad closed event.
	 */
	public static void reportClosed(Const.Event event, String posId, String adTypeName,
									long takeTime, String message) {
		if (reportListener != null) {
			Map<String, String> params = buildEventParams(posId, adTypeName, takeTime, message);
			reportListener.onClosed(event, params);
		}
	}

	/**
	 * Report ad rewarded event.
	 */
	public static void reportRewarded(Const.Event event, String posId, String adTypeName,
									  long takeTime, String message) {
		if (reportListener != null) {
			Map<String, String> params = buildEventParams(posId, adTypeName, takeTime, message);
			reportListener.onRewarded(event, params);
		}
	}

	/**
	 * Build event params with optional errorcode.
	 */
	private static Map<String, String> buildEventParams(String posId, String adTypeName,
														long takeTime, String message) {
		Map<String, String> params = buildBaseParams(posId, adTypeName, takeTime);
		// An empty message adds no errorcode key at all, rather than an empty value.
		if (!TextUtils.isEmpty(message)) {
			params.put("errorcode", message);
		}
		return params;
	}

	/**
	 * Build base params map (posid, adTypeName, loadTime).
	 */
	private static Map<String, String> buildBaseParams(String posId, String adTypeName, long takeTime) {
		// Each report builds a new map. posId and adTypeName may be stored as null. takeTime 1500
		// becomes "1500".
		Map<String, String> params = new HashMap<String, String>();
		params.put("posid", posId);
		params.put("adTypeName", adTypeName);
		params.put("loadTime", String.valueOf(takeTime));
		return params;
	}

	// ========== Further reports (delegate to reportListener) ==========

	/**
	 * Report picks performance data.
	 */
	public static void reportPicks(String posId, int picks, long takeTime, int loadMode) {
		// An empty posId is logged and dropped even when a listener is set.
		if (TextUtils.isEmpty(posId)) {
			LogUtils.info("picksReport", "report error");
			return;
		}
		if (reportListener != null) {
			LogUtils.info("picksReport", "posid is :" + posId + "errorCode is " + picks + " isNet:" + loadMode);
			reportListener.onPicks(posId, picks, takeTime, loadMode);
		}
	}

	/**
	 * Report picks networking event.
	 */
	public static void reportPicksNetworking(String posId, int ret, long takeTime, String urls, int hashCode) {
		if (TextUtils.isEmpty(posId)) {
			return;
		}
		if (reportListener != null) {
			LogUtils.info("picksReportNetWorking", "posid is :" + posId + " responseCode is " + ret + " costTime:" + takeTime + " exception: " + urls + " dataCode:" + hashCode);
			reportListener.onPicksNetworking(posId, ret, takeTime, urls, hashCode);
		}
	}

	/**
	 * Report pos error.
	 */
	public static void reportPosError(String posId, String takeTime, String errorCode) {
		// takeTime is stored under the "source" key.
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("pos", posId);
		maps.put("source", takeTime);
		maps.put("error", errorCode);
		if (reportListener != null) {
			reportListener.onPosError(maps);
		}
	}

	/**
	 * Report device event.
	 */
	public static void reportDeviceEvent(String placementId, byte screenVal, byte powerVal, String ip, int volumeVal) {
		if (reportListener != null) {
			// The charging state is read from appContext at report time and narrowed to a byte.
			byte isCharging = (byte) DeviceInfo2.getChargingState(appContext);
			reportListener.onDeviceEvent(placementId, screenVal, powerVal, ip, volumeVal, isCharging);
		}
	}

	/**
	 * Report ad error with InternalAdError object and extra map.
	 */
	public static void reportAdErrorExtra(Const.Event event, String posId, String adTypeName,
										  long takeTime, InternalAdError adError, Map<String, String> extra) {
		if (reportListener != null) {
			Map<String, String> errorParams = buildBaseParams(posId, adTypeName, takeTime);
			if (adError != null) {
				errorParams.put("errorcode", String.valueOf(adError.getErrorCode()));
				errorParams.put("error_message", adError.getErrorMessage());
			}
			if (extra != null) {
				errorParams.putAll(extra);
			}
			reportListener.onAdErrorExtra(event, errorParams);
		}
	}
}
