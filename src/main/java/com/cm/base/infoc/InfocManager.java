package com.cm.base.infoc;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;

import com.cm.base.infoc.base.ActivityLifecycleTracker;
import com.cm.base.infoc.base.InfocConfig;
import com.cm.base.infoc.base.InfocPoster;
import com.cm.base.infoc.model.InfocListener;
import com.cm.base.infoc.model.InfocRecord;
import com.cm.base.infoc.model.ReportScope;
import com.cm.base.infoc.model.ReporterState;
import com.cm.base.infoc.util.AppEnvironment;
import com.cm.base.infoc.util.DebugLog;
import com.cm.base.infoc.util.StringEncoder;

/**
 * Infoc上报的管理接口
 */
public class InfocManager {
    private static String reportKey;
    private static InfocListener callback;
    private static boolean testMode;
    private static String resumeEvent = "sdk_onResume";
    private static String pauseEvent = "sdk_onPause";
    private static String version = "3.0.0";
    private static int maxLocalDays = 7;//最大缓存时长
    private static int maxStoreDays = 30;//最大保存时长
    private static ReportScope reportLevel = ReportScope.All;
    private static boolean enabled = true;
    private static ActivityLifecycleTracker lifecycleTracker;

    public static String getVersion() {
        return version;
    }

    public static void setLogEnabled(boolean enabled) {
        DebugLog.enabled = enabled;
    }

    /**
     * 初始化Infoc sdk, 开始上报。
     *
     * @param application Application instance.
     * @param tableName   infoc table name.
     * @param values      infoc table fieldnames.
     * @param limit       最大可缓存的消息的条数
     * @param callback    为null时停用上报
     */
    public static void init(Application application, String tableName, ContentValues values, int limit, InfocListener callback) {
        // A null callback turns reporting off for good in this class: nothing sets enabled back to
        // true. Config and poster setup still continue below.
        if (null == callback) {
            enabled = false;
            InfocPoster.getInstance().state = ReporterState.CLOSED;
        } else {
            InfocManager.callback = callback;
        }
        InfocConfig config = InfocConfig.getInstance();
        config.tableName = tableName;
        config.fieldValues = values;
        config.cacheLimit = limit;
        config.initialized = true;
        InfocPoster poster = InfocPoster.getInstance();
        Context baseContext = application.getBaseContext();
        poster.testMode = testMode;
        poster.context = baseContext;
        AppEnvironment.init(application.getBaseContext(), testMode);
        // The handler becomes non-null here, so receivers and the alarm are set up only on the
        // first successful init with a usable context. Later calls skip them.
        if (poster.context != null && poster.handler == null && poster.autoPostEnabled) {
            poster.handler = new Handler(poster.context.getMainLooper());
            try {
                DebugLog.log("initAutoPoster");
                IntentFilter connectivityFilter = new IntentFilter();
                connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                poster.context.registerReceiver(poster.receiver, connectivityFilter);
                IntentFilter localeFilter = new IntentFilter();
                localeFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
                poster.context.registerReceiver(poster.receiver, localeFilter);
                IntentFilter timerFilter = new IntentFilter();
                timerFilter.addAction("com.cm.base.infoc.kinfoc.ActivityTimer");
                // The timer action is the app's own, so from SDK 33 on its registration names the
                // receiver as not exported; without that flag a target of 34 or later throws.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    poster.context.registerReceiver(poster.receiver, timerFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    poster.context.registerReceiver(poster.receiver, timerFilter);
                }
                // 定时广播：12秒后首次触发，之后每小时一次
                Intent timerIntent = new Intent();
                timerIntent.setAction("com.cm.base.infoc.kinfoc.ActivityTimer");
                // Request code 0 with the same action yields the same PendingIntent each time, so
                // the repeating alarm is replaced, not duplicated.
                PendingIntent broadcast = PendingIntent.getBroadcast(poster.context, 0, timerIntent, PendingIntent.FLAG_IMMUTABLE);
                AlarmManager alarmManager = (AlarmManager) poster.context.getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    // AlarmManager.RTC uses wall-clock time and does not wake the
                    // device. This is why the start time uses currentTimeMillis.
                    alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 12000L, AlarmManager.INTERVAL_HOUR, broadcast);
                }
                poster.startPosting();
            } catch (Exception e) {
                // A setup failure is logged and the handler cleared so a later init retries. The
                // lifecycle tracker below is still registered.
                DebugLog.logError(e);
                try {
                    poster.context.unregisterReceiver(poster.receiver);
                } catch (Exception ignored) {
                }
                poster.handler = null;
            }
        }
        // The tracker is registered once; later init calls reuse it.
        if (lifecycleTracker == null) {
            lifecycleTracker = new ActivityLifecycleTracker();
            application.registerActivityLifecycleCallbacks(lifecycleTracker);
        }
    }

    /**
     * 添加一条消息。Infoc的对应表为tableName
     *
     * @param tableName infoc table name.
     * @param values    infoc table fieldnames.
     * @param sync      是否立即上报
     */
    public static void reportData(String tableName, ContentValues values, boolean sync) {
        InfocPoster poster = InfocPoster.getInstance();
        // While the poster is CLOSED, records are dropped, not queued.
        if (poster.state == ReporterState.CLOSED) {
            DebugLog.log("\u4e0a\u62a5\u88ab\u5173\u95ed");
        } else {
            DebugLog.log("\u4e0a\u62a5\u6570\u636e\uff1atableName:" + tableName);
            InfocRecord record = new InfocRecord();
            // Type 4 marks an immediate report, type 1 a deferred one, following the sync flag.
            if (sync) {
                record.type = 4;
            } else {
                record.type = 1;
            }
            record.values = values;
            record.tableName = tableName;
            poster.addRecord(record);
        }
    }


    /**
     * 添加一条消息。Infoc的对应表为tableName
     *
     * @param tableName infoc table name.
     * @param params    infoc table fieldnames.
     * @param sync      是否立即上报
     */
    @Deprecated
    public static void reportEncoded(String tableName, String params, boolean sync) {
        // Decodes the encoded parameter string into ContentValues and then follows the same path
        // as reportData.
        ContentValues values = StringEncoder.toContentValues(params);
        InfocManager.reportData(tableName, values, sync);
    }

    public static String getReportKey() {
        return reportKey;
    }

    public static void setReportKey(String key) {
        reportKey = key;
    }

    /**
     * 获取上报范围过滤器
     */
    public static ReportScope getReportLevel() {
        return reportLevel;
    }

    /**
     * 获取最大缓存天数
     */
    public static int getCacheDays() {
        return maxLocalDays;
    }

    /**
     * 获取最大保存天数
     */
    public static int getStoreDays() {
        return maxStoreDays;
    }

    public static ReporterState getState() {
        return InfocPoster.getInstance().state;
    }


    public static InfocListener getCallback() {
        return callback;
    }

    /**
     * False only after init received a null callback.
     */
    public static boolean isEnabled() {
        return enabled;
    }


}
