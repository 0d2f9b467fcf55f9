/*
 * Gathers app-wide values: the API base address, database and cache key names, storage directory
 * paths, result and request codes. Storage paths are computed once, when the class initializes,
 * from the external storage root reported by Environment. Several fields are mutable statics
 * rather than constants. setVersionedDirFileName and setBaseDir rewrite VERSIONED_DIR_FILE_NAME
 * and BASE_DIR from a Context, so they must run before any code reads those two fields.
 */
package com.ixneren.dbservice.common;

import android.content.Context;
import android.os.Environment;

/**
 * 常量类.
 */
public class Constants {
    public static final String API_BASE_URL = "http://client.api.example/teshuapi/rest";
    public static final String DB_FILE_NAME = "SKDB.db";
    public static final String INTEGRAL_DATA_KEY = "my_integral_data_key";
    public static final String EARN_INTEGRAL_KEY = "earn_integral_data_key";
    public static final String EARN_READ_TASK_KEY = "earn_read_task_key";
    public static final String BOOK_DATA_KEY = "book_data";
    /**
     * Not final, so any code can reassign this key, and USER_INFO_KEY below, at runtime.
     */
    public static String RECOMMEND_CACHE_KEY = "freebook_recommend";
    public static String USER_INFO_KEY = "user_info";
    public static final String TOKEN_ID_KEY = "tokenId";
    public static final String ZERO_VALUE = "0";

    /**
     * 老版本的db文件夹路径
     */
    public static final String LEGACY_DB_DIR = "/data/data/com.skymobi.reader/databases/";
    public static final int ZERO = 0;

    public static enum ListenType {
        // 正文界面听书
        READ_LISTEN_BOOK,
        // 目录界面宝箱听书
        READ_MENU_LISTEN_BOOK,
        // 对话框听书
        READ_DIALOG_LISTEN_BOOK
    }
    public static final String AUDIO_FILE_NAME = "database.mp3";

    /**
     * Read once at class initialization; every directory built from it keeps that value for the
     * life of the process.
     */
    public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Three separate folders under the same root: one visible and two dot-prefixed.
     */
    public static final String FREE_BOOK_DIR = EXTERNAL_STORAGE_PATH + "/FreeBook";
    public static final String DOT_FREE_BOOK_DIR = EXTERNAL_STORAGE_PATH + "/.freebook";
    public static final String HIDDEN_FREE_BOOK_DIR = EXTERNAL_STORAGE_PATH + "/.hide_freebook";

    public static final String SKI_SUFFIX = ".ski";
    public static final String FB_SUFFIX = ".fb";
    public static final String ALLOW_WIFI_KEY = "isAllowWifi";

    /**
     * Each name states its own value, for example MINUS_20 is -20.
     */
    public static final int RESULT_CODE_MINUS_20 = -20;
    public static final int RESULT_CODE_MINUS_21 = -21;
    public static final int RESULT_CODE_MINUS_22 = -22;
    public static final int RESULT_CODE_MINUS_24 = -24;


    public static final String FROM_PARAM_KEY = "activity_parameter_from";
    public static final String SURFING_SOURCE = "SURFING";
    public static final String DOWNLOAD_SOURCE = "DOWNLOAD";
    public static final String OPTIONAL_SOURCE = "OPTIONAL";


    public static final String MONEY_FEEDS_AD_KEY = "ay_money_feeds_ad";
    public static final String INTEGRAL_FEEDS_AD_KEY = "ay_integral_feeds_ad";
    public static final String FEEDS_BANNER_AD_KEY = "ay_feeds_banner_ad";
    public static final String LIVE_TAB_IMG_KEY = "live_tab_dynamic_img";
    public static final String SEARCH_CACHE_KEY = "ACACHE_SEARCH_AY";
    public static final String EARN_MONEY_CLICKED_KEY = "EARN_MONEY_CLICKED_DATA";

    /**
     * Being a compile-time constant, its value is inlined into the classes that read it, so
     * changing it needs those classes recompiled.
     */
    public static final boolean ENABLE_FLAG = false;

    /**
     * Built on FREE_BOOK_DIR, so all of these share the root fixed at class load. APK_DIR, DB_DIR
     * and AD_DIR end in a slash; the others do not.
     */
    public static final String BOOK_DIR = FREE_BOOK_DIR + "/book";
    public static final String APK_DIR = FREE_BOOK_DIR + "/apk/";
    public static final String DB_DIR = FREE_BOOK_DIR + "/db/";
    public static final String AD_DIR = FREE_BOOK_DIR + "/ad/";
    public static final String LOCAL_BOOK_DIR = FREE_BOOK_DIR + "/local_book";
    public static final String DIR_FILE_NAME = "dir.ski";
    /**
     * Default name, replaced by setVersionedDirFileName.
     */
    public static  String VERSIONED_DIR_FILE_NAME = "V310_com.mianfeia.book_dir.ski";
    public static final String DOWNLOAD_DIR = FREE_BOOK_DIR + "/download";
    public static final String PLUGIN_DIR = APK_DIR + "/plugin/";
    public static final String IMG_DIR = FREE_BOOK_DIR + "/img";
    public static String PRESET_VALUE = "aGQxZWo2MkA6MTMxNDc2MjYxOToz";
    /**
     * The two request codes are consecutive, 256 and 257.
     */
    public static final int REQUEST_CODE_FIRST = 0x100;
    public static final int REQUEST_CODE_SECOND = 0x101;
    public static final String APP_CODE = "mfxs";
    public static final String PLATFORM_NAME = "android";


    /**
     * Starts as the bare external root. setBaseDir replaces it with either a given path or the
     * root plus the package name.
     */
    public static String BASE_DIR = Constants.EXTERNAL_STORAGE_PATH;

    /**
     * Builds "V310_" + package + "_dir.ski". For example, package "a.b" gives "V310_a.b_dir.ski".
     */
    public static void setVersionedDirFileName(Context mContext) {
        VERSIONED_DIR_FILE_NAME = "V310" + "_" + mContext.getPackageName() + "_dir.ski";
    }

    /**
     * A non-empty mBaseDir wins. Null or empty falls back to the root + "/" + package, for example
     * "/sdcard" and "a.b" give "/sdcard/a.b". context is used only in that fallback.
     */
    public static void setBaseDir(Context context, String mBaseDir) {
        if (mBaseDir != null && !mBaseDir.isEmpty()) {
            BASE_DIR = mBaseDir;
        } else {
            BASE_DIR = EXTERNAL_STORAGE_PATH + "/" + context.getPackageName();
        }
    }
}
