/*
 * Sets up process-wide services when the app starts: database, image loader and its display
 * options, URL managers, message center, sharing, push, ad SDK, analytics, a crash hook and the
 * game SDK. Steps that must run once per device (dynamic URLs, shelf refresh, tail-ad tracking,
 * web view callback, push) run only in the main process, detected by the process name equaling the
 * package name. A message handler turns cross-process messages into account saves, URL re-inits
 * and reader setting changes. It also tracks open activities so exitApp can finish them, and after
 * the app has been in the background too long it shows a tail ad activity.
 */
package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.app.core.AdManagerBase;
import com.ixneren.ads.utils.AdReportUtils;
import com.ixneren.ads.utils.AdSdkInitializer;
import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.dbservice.entity.AccountData;
import com.ixneren.push.jpush.JPushManager;
import com.ixneren.reader.index.IndexDataManager;
import com.ixneren.reader.index.entity.SliderBean;
import com.ixneren.reader.search.HotWordManager;
import com.ixneren.reader.ui.FlashActivity;
import com.ixneren.reader.ui.TailAdFlashActivity;
import com.ixneren.reader.ui.config.LineSpaceConfig;
import com.ixneren.reader.ui.config.ServiceLocator;
import com.ixneren.reader.util.BookCoverRenderer;
import com.ixneren.reader.util.MessageCenter;
import com.ixneren.reader.util.SimpleCoverRenderer;
import com.ixneren.reader.util.SocialShareConfig;
import com.ixneren.reader.util.TaskExecutor;
import com.ixneren.readerapi.content.StoragePaths;
import com.ixneren.readerapi.network.DynamicUrlManager;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.utils.CacheHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.common.libraries.log.Logger;
import com.iwanvi.lbgamesdk.core.GameSdk;
import com.iwanvi.lbgamesdk.lbgameexception.ApiLevielException;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.AuthImageDownloader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CustomRoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidApplication;

/**
 * 全局信息
 */
public class GlobalApp extends ZLAndroidApplication {

	private static final String TAG = GlobalApp.class.getSimpleName();
	public static String appName;

	/**
	 * Set in onCreate through setInstance; getInstance returns null before that.
	 */
	private static GlobalApp instance = null;

	/**
	 * Corner radius in pixels for roundedOptions; it must be set before initImageLoader reads it.
	 */
	private int cornerRadius;

	private DisplayImageOptions displayOptions;

	private DisplayImageOptions roundedOptions;

	private DisplayImageOptions cornerOptions;

	private DisplayImageOptions sliderHeaderOptions;

	private DisplayImageOptions shadowCoverOptions;

	private DisplayImageOptions bookCoverOptions;

	private DisplayImageOptions roundedNoPlaceholderOptions;

	private ReaderAppHelper appHelper;

	private Thread.UncaughtExceptionHandler defaultExceptionHandler;

	/**
	 * Process name found in onCreate; it is "" until then, and stays empty if the name could not
	 * be found.
	 */
	private String curProcessName = "";

	/**
	 * Activities are pushed in start order, so exitApp finishes them newest first.
	 */
	public void addActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * The contains check keeps this a no-op for activities that were never added; remove drops the
	 * first matching entry.
	 */
	public void removeActivity(Activity activity) {
		if (activityStack.contains(activity)) {
			activityStack.remove(activity);
		}
	}

	public DisplayImageOptions getCornerOptions() {
		return cornerOptions;
	}

	public DisplayImageOptions getSliderHeaderOptions() {
		return sliderHeaderOptions;
	}

	private Stack<Activity> activityStack = new Stack<Activity>();

	@Override
	public void onCreate() {
		Logger.debug(TAG, "GlobalApp onCreate ");
		// Class.forName also initializes AsyncTask, so its static setup runs here on the thread
		// that runs onCreate.
		preloadAsyncTask();
		DBManager.getInstance(this);
		super.onCreate();

		// The package "com.mianfeia.book" gets square corners; every other package gets an 8-pixel
		// radius.
		if (getPackageName().equals("com.mianfeia.book")) {
			cornerRadius = 0;
		} else {
			cornerRadius = 8;
		}
		setInstance(this);

		initImageLoader();
		initUserAgent();
		// An empty name skips every process-gated step below except the ad SDK init, which still
		// receives it.
		String runningProcessName = NetworkUtil
				.getCurrentProcessName(GlobalApp.this);
		if (!TextUtils.isEmpty(runningProcessName)) {
			UrlManager.init();
			// Only the main process, whose name equals the package name, loads and refreshes the
			// dynamic URL list; other named processes only run UrlManager.init.
			if (getPackageName().equals(runningProcessName)) {
				DynamicUrlManager.getInstance().init();
				DynamicUrlManager.getInstance().refresh();
			}
		}

		initMessageCenter();
		TaskExecutor.init();
		SocialShareConfig.initShareConfig();

		if (!TextUtils.isEmpty(runningProcessName)) {
			if (getPackageName().equals(runningProcessName)) {
				ShelfBookHelper.getInstance().refresh();
				// Tail-ad timing is tracked only in the main process, so activities in other
				// processes never trigger it.
				registerActivityLifecycleCallbacks(new TailAdLifecycleCallbacks());
			}
		}

		curProcessName = runningProcessName;
		Logger.debug(TAG, "GlobalApp onCreate curProcessName "
				+ runningProcessName);
		if (!TextUtils.isEmpty(runningProcessName)) {
			if (getPackageName().equals(runningProcessName)) {
				WebViewCallback.getInstance().init();

				JPushManager.init();
			}
		}

		// Runs in every process; the SDK gets the process name to decide for itself.
		AdSdkInitializer.getInstance().init(this, runningProcessName);

		initAnalytics();

		// The previous handler must be captured before it is replaced, because crashHandler passes
		// each crash on to it.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		try {
			GameSdk.getInstance().init(this);
		} catch (ApiLevielException e) {
			e.printStackTrace();
		}

		recordLaunchTime();
	}

	/**
	 * Ad managers registered by string key; putManager replaces any earlier manager with the same
	 * key.
	 */
	private Map<String, AdManagerBase> handlers = new HashMap<String, AdManagerBase>();

	public Map getHandlers() {
		return handlers;
	}

	public void putManager(String key, AdManagerBase adObject) {
		handlers.put(key, adObject);
	}

	/**
	 * Resets caches (main process only, see resetCaches) and then passes the crash to the earlier
	 * handler, so normal crash handling still runs.
	 */
	private Thread.UncaughtExceptionHandler crashHandler = new Thread.UncaughtExceptionHandler() {
		@Override
		public void uncaughtException(Thread thread, Throwable throwable) {
			resetCaches();
			defaultExceptionHandler.uncaughtException(thread, throwable);
		}
	};

	public static void setInstance(GlobalApp instance) {
		GlobalApp.instance = instance;
	}

	public static GlobalApp getInstance() {
		return instance;
	}

	public DisplayImageOptions getDisplayOptions() {
		return displayOptions;
	}

	public DisplayImageOptions getBookCoverOptions() {
		return bookCoverOptions;
	}

	public DisplayImageOptions getRoundedOptions() {
		return roundedOptions;
	}

	public DisplayImageOptions getRoundedNoPlaceholderOptions() {
		return roundedNoPlaceholderOptions;
	}

	/**
	 * The helper exists only after this call; setBatteryLevel ignores levels until then and again
	 * after exitApp clears it.
	 */
	@Override
	public void init(ZLApplication context) {
		appHelper = new ReaderAppHelper(context);
	}

	@Override
	public void setBatteryLevel(int level) {
		if (appHelper != null) {
			appHelper.setBatteryLevel(level);
		}
	}

	/**
	 * Clears the hot word and index data, finishes every tracked activity newest first, drops the
	 * reader helper, then clears web, cover and app caches.
	 */
	public void exitApp() {
		HotWordManager.getInstance().clear();
		IndexDataManager.getInstance().clear();
		while (!this.activityStack.isEmpty()) {
			Activity activity = this.activityStack.pop();
			activity.finish();
		}

		if (appHelper != null) {
			appHelper = null;
		}
		/*** 清缓存 ***/
		AdReportUtils.clearAllWebCache();
		BookCoverRenderer.clearCache();
		SimpleCoverRenderer.clearCache();
		resetCaches();
	}

	public void overrideActivityTransition(Context context) {
		if (context instanceof Activity) {
			((Activity) context).overridePendingTransition(R.anim.anim_enter, R.anim.anim_myself);
		}
	}

	/**
	 * The cached slider wins; otherwise the bundled JSON asset is parsed. Asset results are not
	 * written back to the cache, and a read failure returns null.
	 */
	public SliderBean loadSliderBean() {
		SliderBean sliderBean = (SliderBean) CacheHelper
				.getInstance(GlobalApp.this).get(
						"slider_json_data");
		if (sliderBean == null) {
			InputStream inputStream = null;
			String jsonFileName = "slider_data/slider_json_data.json";
			// 判断系统版本是否>=7.0
			if (NetworkUtil.isAndroidNOrAbove()) {
				jsonFileName = "slider_data/slider_json_data_7.0.json";
			}
			try {
				inputStream = getAssets().open(jsonFileName);
				sliderBean = AidlServiceHelper.fromJson(
						BookFileChecker.readAll(inputStream), SliderBean.class);
			} catch (IOException e1) {
				e1.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return sliderBean;
	}

	/**
	 * A null bean is ignored, so a failed load cannot overwrite the cached slider.
	 */
	public void saveSliderBean(SliderBean sliderBean) {
		if (sliderBean != null)
			CacheHelper.getInstance(GlobalApp.this).put(
					"slider_json_data", sliderBean);
	}

	/**
	 * The user agent is read from a temporary WebView only while the stored value is empty; if
	 * that fails, the value stays empty and the next start tries again.
	 */
	private void initUserAgent() {
		if (TextUtils.isEmpty(AppPrefs.getInstance().getUserAgent())) {
			try {
				WebView webView = new WebView(GlobalApp.this);
				String userAgent = webView.getSettings().getUserAgentString();
				webView.destroy();
				AppPrefs.getInstance().setUserAgent(userAgent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String getUserAgent() {
		return AppPrefs.getInstance().getUserAgent();
	}

	private void initMessageCenter() {
		MessageCenter.register(this);

		// Message codes are shared with senders elsewhere: 1538 is the code
		// BaseApplication.setUser broadcasts, and its obj must be an AccountData.
		MessageCenter.addHandler(new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1538:
					// Only the main process saves the account, so the cache is written once even
					// though the message reaches every process.
					if (getPackageName().equals(
							NetworkUtil.getCurrentProcessName(GlobalApp.this))) {
						saveUser((AccountData) msg.obj);
					}
					break;
				case 4100:
					String processName = NetworkUtil
							.getCurrentProcessName(GlobalApp.this.getInstance());
					if (!TextUtils.isEmpty(processName)
							&& getPackageName().equals(processName)) {
						// Both URL managers are re-initialized in the main process only, and the
						// message's string obj is logged.
						UrlManager.init();
						DynamicUrlManager.getInstance().init();
						Logger.info(TAG, "init current process is "
								+ processName);
						Logger.info(TAG, (String) msg.obj);
					}
					break;
				case 20561:
					// obj must be an int array whose first element is the line spacing.
					int[] params = (int[]) msg.obj;
					(ServiceLocator.get(LineSpaceConfig.class)).setLineSpace(params[0]);
					break;

				case 1537:
					AccountData user = (AccountData) msg.obj;
					if (user != null) {
						// setUser broadcasts 1538, which saves the account in the main process;
						// 1288 is then dispatched to local handlers.
						setUser(user);
						Message msg2 = Message.obtain();
						msg2.what = 1288;
						MessageCenter.dispatch(msg2);
					}
					break;
				case 1284:
					Object data = msg.obj;
					// A Boolean sets the screen status, a String sets the read theme, and any
					// other type is ignored.
					if (data != null) {
						if (data instanceof Boolean) {
							ReadSettings.getInstance().setScreenStatus(
									(Boolean) data);
						} else if (data instanceof String) {
							ReadSettings.getInstance()
									.saveReadTheme((String) data);
						}
					}
					break;

				case 1285:
					// obj must hold at least four ints, which are passed to applyTextStyle in
					// order.
					int[] settings = (int[]) msg.obj;
					ReadSettings.getInstance().applyTextStyle(settings[0],
							settings[1], settings[2], settings[3]);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Depends on Logger.enabled already being set: when logging is disabled, analytics runs in
	 * debug mode and does not catch uncaught exceptions.
	 */
	private void initAnalytics() {
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.setDebugMode(!Logger.enabled);
		if (!Logger.enabled) {
			MobclickAgent.setCatchUncaughtExceptions(false);
		}
	}

	private void initImageLoader() {
		// LIFO order loads the most recently requested image first; file names on disk are MD5
		// hashes, three threads load in the background, and memory entries are weak references.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				GlobalApp.this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.diskCache(
						new UnlimitedDiskCache(
								new File(StoragePaths.IMAGE_CACHE_DIR)))
				.threadPoolSize(3).discCacheFileCount(100)
				.imageDownloader(new AuthImageDownloader(GlobalApp.this))
				.memoryCache(new WeakMemoryCache()).build();
		ImageLoader.getInstance().init(config);

		// displayOptions and bookCoverOptions are built the same way: a small default cover
		// placeholder, memory and disk caching, and plain display.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_book_bg_small)
				.showImageForEmptyUri(R.drawable.default_book_bg_small)
				.showImageOnFail(R.drawable.default_book_bg_small)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		bookCoverOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_book_bg_small)
				.showImageForEmptyUri(R.drawable.default_book_bg_small)
				.showImageOnFail(R.drawable.default_book_bg_small)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		shadowCoverOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.shadow_group_cover)
				.showImageForEmptyUri(R.drawable.shadow_group_cover)
				.showImageOnFail(R.drawable.shadow_group_cover)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer()).build();

		// Slider headers are cached on disk only, decoded in RGB_565, and rounded with 63 dp
		// converted to pixels.
		sliderHeaderOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.img_slider_header)
				.showImageForEmptyUri(R.drawable.img_slider_header)
				.showImageOnFail(R.drawable.img_slider_header)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(NetworkUtil.dpToPx(63)))
				.build();

		// Uses cornerRadius, so this option set has square corners under the one package name that
		// sets the radius to 0.
		roundedOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_book_bg_small)
				.showImageForEmptyUri(R.drawable.default_book_bg_small)
				.showImageOnFail(R.drawable.default_book_bg_small)
				.cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
		// No placeholders are set, and the radius is a fixed 8 pixels, not converted from dp.
		roundedNoPlaceholderOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(8))
				.build();
		// The radius is 5 dp converted to pixels; the second argument is passed to the custom
		// displayer as written.
		cornerOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new CustomRoundedBitmapDisplayer(NetworkUtil.dpToPx(5), 3))
				.build();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static DBManager getDBManager() {
		return DBManager.peekInstance();
	}

	// 在 super.onCreate() 之前预加载 AsyncTask 类
	private void preloadAsyncTask() {
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignored) {
		}
	}

	/**
	 * Only the main process resets the shared cache manager; any other process, or an unknown
	 * process name, does nothing.
	 */
	public void resetCaches() {
		String currentProcessName = NetworkUtil
				.getCurrentProcessName(GlobalApp.this);
		if (!TextUtils.isEmpty(currentProcessName)) {
			if (this.getPackageName().equals(currentProcessName)) {
				CacheManager.getInstance().reset();
			}
		}

	}

	/**
	 * Stores the wall-clock start time in milliseconds each time the application is created.
	 */
	private void recordLaunchTime() {
		long time = System.currentTimeMillis();
		AppPrefs.getInstance().setAppStartTime(time);
	}

    /**
     * Counts started activities to detect when the app goes to the background. On the first start
     * after more than backgroundTimeout in the background, it launches the tail ad. For example,
     * going to the background at t=0 and returning at 200 s gives 200000 > 180000, so the ad is
     * shown; returning at 120 s shows nothing.
     */
    private class TailAdLifecycleCallbacks implements ActivityLifecycleCallbacks {

        /**
         * Time the app last went to the background or last showed the ad; the first activity start
         * also sets it.
         */
        private long lastActiveTime = 0;

        private long backgroundTimeout = 3 * 60 * 1000;//开放尾屏3分钟

        /**
         * Starts minus stops; zero means no activity is visible.
         */
        private int startedCount = 0;

        private boolean firstStart = true;

        private boolean leftBackground = false;

        private String mainAppTag = "mainApp";

        private String readerAppTag = "readerApp";

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            try {
                // This check runs before leftBackground is cleared, because the check needs the
                // flag that onActivityStopped set.
                if (!firstStart) {
                    showTailAdIfNeeded(activity);
                } else {
                    lastActiveTime = System.currentTimeMillis();
                    firstStart = false;
                }
                leftBackground = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Counted outside the try block, so a failure while showing the ad cannot unbalance
            // the count against onActivityStopped.
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // The last visible activity stopping marks the moment the app went to the background.
            startedCount--;
            if (startedCount == 0) {
                lastActiveTime = System.currentTimeMillis();
                leftBackground = true;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        /**
         * leftBackground is cleared on every start, so only the first start after a background
         * period can show the ad.
         */
        private void showTailAdIfNeeded(Activity activity) {
            if (System.currentTimeMillis() - lastActiveTime > backgroundTimeout) {//超过180秒就显示
                // The ad activity itself is excluded, so starting it cannot trigger another ad,
                // and so is the launch splash, which shows the splash ad itself.
                // Resetting the time afterwards restarts the three-minute window.
                if (leftBackground && activity != null && !(activity instanceof TailAdFlashActivity)
                        && !(activity instanceof FlashActivity)) {
                    Intent tailIntent = new Intent(activity, TailAdFlashActivity.class);
                    activity.startActivity(tailIntent);
                    lastActiveTime = System.currentTimeMillis();
                }
            }
        }
    }
}
