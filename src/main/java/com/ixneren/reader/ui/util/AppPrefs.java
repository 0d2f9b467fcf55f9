/*
 * Keeps the app's settings in a single SharedPreferences file, opened by name through GlobalApp in
 * multi-process mode on every call, behind a lazily built singleton. Typed put methods write with
 * apply(), and get methods read with fixed or caller-given defaults, so a missing key yields 0,
 * false or "". Feature helpers are built on these: counters that read and then write back plus
 * one, per-user keys made by joining a prefix, a user id and a time string, and day checks done by
 * comparing formatted date strings. The only instance state is lastValue, which getString
 * overwrites on each read.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.ixneren.dbservice.entity.AccountData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 通用偏好设置类
 */
public class AppPrefs {

    /**
     * Private so that the only instance is the one InstanceHolder creates.
     */
    private AppPrefs() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the JVM builds the single
     * instance lazily and only once, even across threads.
     */
    private static class InstanceHolder {
        private static AppPrefs instance = new AppPrefs();
    }

    public static AppPrefs getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * prefs文件名。
     */
    private static final String PREFS_NAME = "17kAppPrefs";
    /**
     * user-agent
     */
    private static final String USER_AGENT = "userAgent";
    public static final String USER_TOKEN_ID = "userTokenId";
    /**
     * 最近一次读取的字符串值
     */
    private String lastValue;
    /**
     * 是否验证过本地封面
     */
    public static final String IS_CHECKED_COVER = "isCheckedCover";

    /**
     * Key for a long timestamp, stored with putLong2 and read back with a default of 0.
     */
    private static final String FIRST_WIFI_OR_4G_TIME = "today_first_wifiOr4g_in";

    private static final String LISTEN_BOOK_DIALOG = "show_listen_book_dialog";
    private static final String BURIED_DEBUG = "buried_debug";
    private static final String INDEX_GUIDE = "index_guide";
    private static final String CHECK_DL = "check_dl";
    private static final String AD_CONFIG_VERSION_CODE = "adconfig_versioncode";
    /**
     * 阅读界面看广告次数
     */
    private static final String REWARD_VIDEO_AD = "reward_video_ad";
    /**
     * SharedPreferences 打开模式
     */
    private static final int PREFS_MODE = Context.MODE_MULTI_PROCESS;

    /**
     * 新年logo
     */
    private static final String NEW_YEAR_LOGO = "new_year_logo";

    /**
     * 存储布尔值
     * @param key
     * @param value
     */
    public void putBoolean(final String key, final Boolean value) {
        // The value is a boxed Boolean that gets unboxed here, so passing null throws
        // NullPointerException before anything is written.
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putBoolean(key, value).apply();
    }

    /**
     * 读取布尔值
     * @param key
     * @param defValue
     * @return
     */
    public boolean getBoolean(final String key, final boolean defValue) {
        // No SharedPreferences handle is cached, so each read looks the file up again by
        // PREFS_NAME.
        SharedPreferences preferences = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE);
        return preferences.getBoolean(key, defValue);
    }

    public boolean getBoolean(final String key) {
        // Uses the same mode as PREFS_MODE, so it reads the same file as the other getters, with
        // false as the default.
        SharedPreferences preferences = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(key, false);
    }

    public void putString(final String key, final String value) {
        // apply() makes the new value visible to later reads in this process at once and writes it
        // to disk in the background.
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putString(key, value).apply();
    }

    public String getString(String key) {
        String value;
        // Any exception during the read, such as the key holding a non-string value, is turned
        // into "", so callers never get null back from a missing key or a failed read.
        try {
            SharedPreferences preferences = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE);
            value = preferences.getString(key, "");
        } catch (Exception e) {
            value = "";
        }
        // Records the returned value, including the "" fallback.
        lastValue = value;
        return value;
    }

    /**
     * 注册监听器
     * @param listener
     */
    public void registerListener(final SharedPreferences.OnSharedPreferenceChangeListener listener) {
        SharedPreferences preferences = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE);
        // The listener is attached to this same prefs file, so it is told about changes to any
        // key, including those made by the setters in this class.
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void putInt(final String key, final int value) {
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putInt(key, value).apply();
    }


    /**
     * Stores exactly as putLong2 does, so either one can be used for any long key.
     */
    public void putLong3(final String key, final long value) {
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putLong(key, value).apply();
    }

    public long getLong(final String key) {
        SharedPreferences preferences = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE);
        // A missing key reads as 0.
        return preferences.getLong(key, 0);
    }

    public int getInt(final String key) {
        SharedPreferences preferences = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE);
        return preferences.getInt(key, 0);
    }

    public int getInt(final String key, int defVal) {
        SharedPreferences preferences = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE);
        return preferences.getInt(key, defVal);
    }

    /**
     * Returns 0 when no login user id has been stored.
     */
    public int getLoginUserId() {
        return getInt("login_user_id");
    }

    public long getLong(final String key, long defval) {
        SharedPreferences preferences = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE);
        return preferences.getLong(key, defval);
    }

    public void putLong2(final String key, final long value) {
        GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putLong(key, value).apply();
    }


    /**
     * 存储longValue
     * @param key
     * @param value
     */
    public void putLongValue(String key,long value){
        // Delegates to putLong2, and getLongValue delegates to getLong, which defaults to 0.
        putLong2(key, value);
    }

    /**
     * 获取longValue
     * @param key
     */
    public long getLongValue(String key){
        return getLong(key);
    }
    /**
     * 广告赚金币任务开关
     *
     * @param flag
     */
    public void setEarnTaskFlag(boolean flag) {
        AppPrefs.getInstance().putBoolean("ads_earn_task_flag", flag);
    }

    /**
     * 广告赚金币任务开关
     */
    public boolean isEarnTaskFlag() {
        return AppPrefs.getInstance().getBoolean("ads_earn_task_flag");
    }

    /**
     * 赚金币任务日期标志
     */
    public void setEarnTaskDateSign(String date) {
        // Both null and "" are stored as "", so the getter cannot tell a cleared date from one
        // that was never set.
        AppPrefs.getInstance().putString("earn_task_date_sign_sync", TextUtils.isEmpty(date) ? "" : date);
    }

    public String getEarnTaskDateSign() {
        return AppPrefs.getInstance().getString("earn_task_date_sign_sync");
    }

    /**
     * 阅读任务完成时间 ("yyyy-MM-dd HH:mm:ss"; "" when none)
     */
    public String getEarnTaskFinishDate() {
        // Returns "" when the key is absent, because getString falls back to "".
        return getString("earn_task_finish_date");
    }

    /**
     * The date's day against today: negative before, 0 the same day, positive after.
     */
    public int compareToday(String date) {
        // Compares only the first 10 characters, the yyyy-MM-dd part, lexicographically with
        // today's date in the default time zone. This works because fixed-width, zero-padded
        // fields sort like numbers. The result is a character or length difference rather than
        // just -1, 0 or 1, and a null date throws NullPointerException.
        return date.substring(0, Math.min(10, date.length())).compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }

    /**
     * The time ("yyyy-MM-dd HH:mm:ss") against now: negative before, positive after.
     */
    public int compareNow(String date) {
        // Whole-string lexicographic comparison, which is only meaningful when date uses exactly
        // this zero-padded layout.
        return date.compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
    }

    /**
     * 同步后的阅读时长
     */
    public void setEarnTaskDateReadSign(long ap) {
        // Written with putLong3 and read back with a default of 0.
        AppPrefs.getInstance().putLong3("earn_task_date_read_sign_sync_native", ap);
    }

    public long getEarnTaskDateReadSign() {
        return AppPrefs.getInstance().getLong("earn_task_date_read_sign_sync_native", 0);
    }

    /**
     * 存储intValue
     *
     * @param key
     * @param value
     */
    public void putIntValue(String key, int value) {
        putInt(key, value);
    }

    /**
     * 获取intValue
     *
     * @param key
     */
    public int getIntValue(String key) {
        return getInt(key, 0);
    }

    /**
     * 阅读界面看广告次数增长
     */
    public void incrementRewardVideoAd() {
        // A missing counter reads as 0, so the first call stores 1.
        int num = getInt(REWARD_VIDEO_AD, 0);
        putInt(REWARD_VIDEO_AD, num + 1);
    }

    /**
     * 阅读界面看广告次数重置
     */
    public void resetRewardVideoAd() {
        putInt(REWARD_VIDEO_AD, 0);
    }

    /**
     * 阅读界面看广告次数获取
     */
    public int getRewardVideoAd() {
        return getInt(REWARD_VIDEO_AD, 0);
    }

    /**
     * 激励视频时间
     */
    public void setRewardVideoAllTime(long time) {
        putLong3("reward_video_all_time", time);
    }

    public long getRewardVideoAllTime() {
        return getLong("reward_video_all_time", 0);
    }

    public boolean isShowReadGuide() {
        // Defaults to true, so the guide counts as due until setShowReadGuide(false) is stored.
        return getBoolean("is_show_read_guide", true);
    }

    public void setShowReadGuide(boolean showGuide) {
        putBoolean("is_show_read_guide", showGuide);
    }

    public void setRewardAdPlayComplete(boolean flag) {
        putBoolean("reward_ad_isplay_complete", flag);
    }

    public boolean isRewardAdPlayComplete() {
        return getBoolean("reward_ad_isplay_complete", false);
    }

    public void setRewardAdShowTag(boolean flag) {
        putBoolean("reward_ad_show_tag", flag);
    }

    public boolean isRewardAdShowTag() {
        return getBoolean("reward_ad_show_tag", false);
    }

    public void setShelfGiftJumpData(String jumpData) {
        // null or empty jump data is stored as "", which the getter returns just as it would for a
        // missing key.
        putString("shelf_gift_jummp_data", TextUtils.isEmpty(jumpData) ? "" : jumpData);
    }

    public String getShelfGiftJumpData() {
        return getString("shelf_gift_jummp_data");
    }

    public boolean isShowPullRefreshGuide() {
        return getBoolean("is_show_pullrefresh_guide",true);
    }

    public void setShowPullRefreshGuide(boolean flag) {
        putBoolean("is_show_pullrefresh_guide", flag);
    }

    /**
     * 听书赚金币任务开关
     *
     * @param flag
     */
    public void setLiveEarnTaskFlag(boolean flag) {
        AppPrefs.getInstance().putBoolean("live_earn_task_flag", flag);
    }

    /**
     * 听书赚金币任务开关
     */
    public boolean isLiveEarnTaskFlag() {
        // Defaults to false until setLiveEarnTaskFlag(true) has been stored.
        return AppPrefs.getInstance().getBoolean("live_earn_task_flag");
    }

    /**
     * 听书任务时间
     */
    public void setLiveTaskTime(String tag, int time) {
        // The tag is put directly in front of the suffix, so tag "a" uses key
        // "alivetask_time"-style text ("a" + "live_task_time"), each tag has its own counter, and
        // a null tag becomes the text "null".
        putInt(tag + "live_task_time", time);
    }

    public int getLiveTaskTime(String tag) {
        return getInt(tag + "live_task_time", 0);
    }

    /**
     * 通用变量
     *
     * @param tag
     * @param flag
     */
    public void setFlag(String tag, boolean flag) {
        // The tag is used as the raw key, so it shares the key space with every other setting in
        // this file.
        AppPrefs.getInstance().putBoolean(tag, flag);
    }

    public boolean isFlagSet(String tag) {
        return AppPrefs.getInstance().getBoolean(tag);
    }

    /**
     * 是否在首页展示听书引导
     */
    public boolean isShowLiveGuideAtIndex() {
        // Defaults to true, and clearLiveGuideAtIndex stores false, so the guide stays due until
        // it is cleared.
        return getBoolean("show_live_guide_at_index", true);
    }

    public void clearLiveGuideAtIndex() {
        putBoolean("show_live_guide_at_index", false);
    }

    public String getUserAgent() {
        // Returns "" when no user agent has been stored.
        return getString(USER_AGENT);
    }

    public void setUserAgent(String userAgent) {
        putString(USER_AGENT, userAgent);
    }

    public long getFirstWifiOr4gTime() {
        return getLong(FIRST_WIFI_OR_4G_TIME,0);
    }

    public void setFirstWifiOr4gTime(long netTime) {
        putLong2(FIRST_WIFI_OR_4G_TIME,netTime);
    }

    public long getCheckDl() {
        return getLong(CHECK_DL,0);
    }

    public void setCheckDl(long checkDl) {
        putLong2(CHECK_DL,checkDl);
    }

    public void setNewYearLogo(String logo){
         putString(NEW_YEAR_LOGO,logo);
    }

    public String getNewYearLogo(){
        // An empty or missing logo is reported as "0". getString runs twice, so both the result
        // and lastValue come from the second read.
        return TextUtils.isEmpty(getString(NEW_YEAR_LOGO)) ? "0" : getString(NEW_YEAR_LOGO);
    }

    /**
     * 获取广告点击记录时间
     * @return
     */
    public Long getAdClickClear(){
        // Autoboxes the primitive from getLong with default 0, so the result is never null.
        return getLong("ad_click_clear");
    }

    /**
     * 获取会员权益
     * @return
     */
    public int getVipPermission(){
        return getInt("vip_permission", 0);
    }

    public void setVipPermission(int value){
         putInt("vip_permission", value);
    }

    /**
     * 记录广告点击时间
     * @param time
     */
    public void setAdClickClear(long time){
         putLong2("ad_click_clear", time);
    }


    /**
     * 记录听书弹窗展示
     */
    public void recordListenBookDialog() {
        // Stores the current epoch milliseconds for isListenBookDialogToday to check.
        putLong2(LISTEN_BOOK_DIALOG, System.currentTimeMillis());
    }

    /**
     * 判断听书弹窗当天是否展示
     * @return
     */
    public boolean isListenBookDialogToday() {
        // DateUtils.isToday checks against the device's current day. A missing key reads as 0,
        // which is the epoch, so it returns false.
        return DateUtils.isToday(getLong(LISTEN_BOOK_DIALOG));
    }

    /**
     * 记录听书弹窗展示总次数
     */
    public void incrementListenBookShowTotal(){
        // Starts from 0 when the total has never been stored.
        int num = getListenBookShowTotal();
        putInt("listen_book_show_totalnum", num + 1);
    }

    /**
     * 获取听书弹窗展示总次数
     * @return
     */
    public int getListenBookShowTotal(){
        return getInt("listen_book_show_totalnum");
    }

    /**
     * 获取广告日志显示
     * @return
     */
    public boolean isOutputAdLog(){
        // True if the stored flag is set or the app reports a beta or debug build, so
        // setOutputAdLog(false) cannot turn logging off in those builds.
        return getBoolean("out_put_ad_log", false) || GlobalApp.getInstance().isBeta() || GlobalApp.getInstance().isDebug();
    }

    /**
     * 设置广告日志显示
     */
    public void setOutputAdLog(boolean show){
        putBoolean("out_put_ad_log", show);
    }

    /**
     * 埋点调试开关
     * @return
     */
    public boolean isBuriedDebug(){
        return getBoolean( BURIED_DEBUG);
    }

    /**
     * 埋点调试开关
     */
    public void setBuriedDebug(boolean debug){
        putBoolean(BURIED_DEBUG, debug);
    }

    /**
     * 首页指引
     * @return
     */
    public boolean isIndexGuide(){
        // Defaults to true when nothing has been stored.
        return getBoolean( INDEX_GUIDE,true);
    }

    /**
     * 首页指引
     */
    public void setIndexGuideShown( ){
        putBoolean(INDEX_GUIDE, true);
    }

    /**
     * 设置广告版本号
     */

    public void setAdConfigVersionCode(int versionCode) {
        putInt(AD_CONFIG_VERSION_CODE, versionCode);
    }

    public int getAdConfigVersionCode() {
        // Returns 0 when no ad config version has been saved.
        return getInt(AD_CONFIG_VERSION_CODE, 0);
    }

    /**
     * 阅读时长
     */
    public void setReadTime(long time) {
        putLong3("read_time", time);
    }

    public long getReadTime() {
        return getLong("read_time", 0);
    }

    /**
     * 应用程序启动时间
     */
    public void setAppStartTime(long time) {
        putLong3("app_start_time", time);
    }

    public long getAppStartTime() {
        return getLong("app_start_time", 0);
    }

    /**
     * 应用列表上报时间
     */
    public void setAppListReportTime(long time) {
        putLong3("app_list_report_time", time);
    }

    public long getAppListReportTime() {
        return getLong("app_list_report_time", 0);
    }

    /**
     * 阅读时长
     */
    public void setTaskReadTime(String time, long t) {
        // The key is "task_read_time_" followed by the current user's id and the time text.
        // Nothing is stored when no user is logged in.
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null) {
            putLong3("task_read_time_" + user.getId() + time, t);
        }
    }

    public long getTaskReadTime(String time) {
        // Returns 0 when there is no current user or the key is missing.
        long result = 0;
        AccountData user = GlobalApp.getInstance().getCurrentUser();
        if (user != null) {
            result = getLong("task_read_time_" + user.getId() + time, 0);
        }
        return result;
    }

    /**
     * 移除阅读时长
     */
    public void removeTaskReadTime(String userid, String time) {
        // The caller gives the user id as text, so it must match how setTaskReadTime turned
        // user.getId() into text for the key to be found and removed.
        SharedPreferences preferences = GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE);
        preferences.edit().remove("task_read_time_" + userid + time).apply();
    }

    /**
     * 设置阅读任务状态
     */
    public void setReadTaskFlag(String uid, String taskTime, boolean flag) {
        // A null or empty uid skips the write, and taskTime is appended as-is, so a null taskTime
        // becomes the text "null".
        if (!TextUtils.isEmpty(uid)) {
            putBoolean("read_task_" + uid + taskTime, flag);
        }
    }

    public boolean isReadTaskFlag(String uid, String taskTime) {
        // With no uid this returns false without reading; otherwise a missing key also reads as
        // false.
        if (!TextUtils.isEmpty(uid)) {
            return getBoolean("read_task_" + uid + taskTime);
        }
        return false;
    }
}
