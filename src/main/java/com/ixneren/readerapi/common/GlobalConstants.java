/*
 * Holds the app's shared constants: storage paths on external storage, preference and cache keys,
 * id markers, request codes and error codes. Most paths are built from ROOT_DIR, so changing it
 * moves the book, apk, db, ad, download, image and book_data folders together. Every static final
 * path is computed once, when the class is first loaded, from Environment and GlobalApp. The first
 * access to any constant here therefore triggers those calls, and later changes to storage or
 * package name are not reflected.
 */
package com.ixneren.readerapi.common;

import android.os.Environment;

import com.ixneren.reader.ui.util.GlobalApp;

public class GlobalConstants {

    public enum ListenType {

        READ_LISTEN_BOOK,//阅读器内听书
        READ_MENU_LISTEN_BOOK,//阅读器目录听书
        READ_DIALOG_LISTEN_BOOK,//阅读器弹窗听书
    }

    public final static String EARN_READ_DOT_TASK_KEY = "earn_read_dot_read_task_key";
    public final static String EARN_MONEY_CLICKED_DATA_KEY = "EARN_MONEY_CLICKED_DATA";
	
	public final static boolean DEBUG_MODE = false;
	/**
	 * getExternalStorageDirectory returns a File, and concatenation uses its path text, so a
	 * storage root of /storage/emulated/0 gives /storage/emulated/0/FreeBook.
	 */
	public final static String ROOT_DIR = Environment.getExternalStorageDirectory() + "/FreeBook";
	public final static String DOT_FREEBOOK_DIR = Environment.getExternalStorageDirectory() + "/.freebook";
	public final static String DOT_HIDE_FREEBOOK_DIR = Environment.getExternalStorageDirectory() + "/.hide_freebook";
	/**
	 * BOOK_DIR, LOCAL_BOOK_DIR, BOOK_DATA_PATH, DOWNLOAD_DIR and IMG_DIR have no trailing slash,
	 * while APK_DIR, DB_DIR and AD_DIR end with one, so callers must add the separator only for
	 * the former.
	 */
	public final static String BOOK_DIR = ROOT_DIR + "/book";
	public final static String APK_DIR = ROOT_DIR + "/apk/";
	public final static String DB_DIR = ROOT_DIR + "/db/";
	public final static String AD_DIR = ROOT_DIR + "/ad/";
	public final static String LOCAL_BOOK_DIR = ROOT_DIR + "/local_book";
	/** A book's catalogue file (VOLUMES_FILE_NAME) under BOOK_DATA_PATH/bookId, as in the assets' book_data. */
	public final static String BOOK_DATA_PATH = ROOT_DIR + "/book_data";
	public final static String VOLUMES_FILE_NAME = "volumes.json";
	public final static String SKI_SUFFIX = ".ski";

	public final static String TOKEN_ID_KEY = "tokenId";
	/**
	 * Uses the package name at load time, so a package named a.b yields V310_a.b_dir.ski, while
	 * DIR_SKI_FILE is the same name without the prefix.
	 */
	public final static String VERSIONED_DIR_SKI_FILE = "V310_" + GlobalApp.getInstance().getPackageName() + "_" + "dir.ski";
	public final static String DIR_SKI_FILE = "dir.ski";

	public final static String DOWNLOAD_DIR = ROOT_DIR + "/download";

	public final static String IS_ALLOW_WIFI_KEY = "isAllowWifi";

	public final static String PLUGIN_DIR = GlobalConstants.APK_DIR + "/plugin/";

	public final static String DATABASE_MP3_NAME = "database.mp3";

	public final static String IMG_DIR = ROOT_DIR + "/img";

	public final static String BOOK_DATA_DIR_NAME = "book_data";

	public final static String BOOK_SOURCE_CODE = "mfxs";

	/**
	 * BookOpener.openBookAt treats this "0" the same as an empty chapter id, meaning no chapter
	 * chosen.
	 */
	public final static String ZERO_ID = "0";
	public final static String INVALID_ID = "-1";

	public final static int ZERO = 0;

	public final static String PLATFORM_NAME = "android";

	public static String ENCODED_SETTING_TEXT = "aGQxZWo2MkA6MTMxNDc2MjYxOToz";
	public static final String TESHU_API_URL = "http://client.books.example/teshuapi/rest";

	/**
	 * 0x100 is 256, so the second request code is 257.
	 */
	public static final int REQUEST_CODE_FIRST = 0x100;
	public static final int REQUEST_CODE_SECOND = REQUEST_CODE_FIRST + 1;

	public static final String SIGN_TASK_KEY = "sign_task"; //签到任务

	/**
	 * These two keys, like ENCODED_SETTING_TEXT, are not final and can be reassigned at runtime.
	 */
	public static String RECOMMEND_KEY = "freebook_recommend";
	public static String USER_INFO_KEY = "user_info";

	public static final String DB_NAME = "SKDB.db";
	public static final String DB_DIR_PATH = "/data/data/com.skymobi.reader/databases/";

	public static final int ERROR_CODE_NEG_20 = -20;
	public static final int ERROR_CODE_NEG_21 = -21;
	public static final int ERROR_CODE_NEG_22 = -22;
	public static final int ERROR_CODE_NEG_24 = -24;

	public static final String ACTIVITY_PARAM_FROM ="activity_parameter_from";
	public static final String SOURCE_SURFING = "SURFING";
	public static final String SOURCE_DOWNLOAD = "DOWNLOAD";
	public static final String SOURCE_OPTIONAL = "OPTIONAL";
	/**
	 * Unlike the other paths, this uses the absolute storage path plus a folder named after the
	 * package, not ROOT_DIR.
	 */
	public static final String AD_ID_CONF_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+GlobalApp.getInstance().getPackageName() + "/ad_id.conf";
	public static final String MONEY_FEEDS_AD_KEY = "ay_money_feeds_ad";
	public static final String INTEGRAL_FEEDS_AD_KEY = "ay_integral_feeds_ad";
	public static final String FEEDS_BANNER_AD_KEY = "ay_feeds_banner_ad";

	public static final String MIGU_PREFIX = "MIGU_";

	public static final String LIVE_TAB_DYNAMIC_IMG_KEY = "live_tab_dynamic_img";
	public static final String SEARCH_CACHE_KEY = "ACACHE_SEARCH_AY";
	public static final String EARN_INTEGRAL_DATA_KEY = "earn_integral_data_key";
	public static final String EARN_READ_TASK_KEY = "earn_read_task_key";
	public static final String MY_INTEGRAL_DATA_KEY = "my_integral_data_key";
}
