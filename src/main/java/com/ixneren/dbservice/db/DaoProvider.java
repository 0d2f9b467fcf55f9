package com.ixneren.dbservice.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.common.Constants;

/**
 * Hands out the DAOs over the database file Constants.DB_FILE_NAME, opened with the context that
 * DBManager was made with. Call only from DBManager.initDaos or later.
 */
public class DaoProvider {
    private static final int DB_VERSION = 1;
    private static OpenHelper openHelper;

    private static class OpenHelper extends SQLiteOpenHelper {
        private final Context context;

        OpenHelper(Context context) {
            super(context, Constants.DB_FILE_NAME, null, DB_VERSION);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE SHELF_BOOK (_id INTEGER PRIMARY KEY AUTOINCREMENT, BOOK_ID TEXT UNIQUE,"
                    + " BOOK_NAME TEXT, AUTHOR_ID TEXT, AUTHOR_NAME TEXT, LAST_READ_TIME INTEGER, BOOK_TYPE INTEGER,"
                    + " UPDATE_COUNT INTEGER, UPDATE_TIME INTEGER, IS_RED INTEGER, MARK_CHARGE INTEGER, GROUP_ID TEXT,"
                    + " AUTO_BUY_NEXT_FLAG INTEGER, BOOK_IMG_URL TEXT, BUYOUT INTEGER, FIRST_CHAPTER TEXT,"
                    + " LAST_CHAPTER TEXT, STATUS TEXT, OFF_STATUS INTEGER, READ_CHAPTER TEXT)");
            db.execSQL("CREATE TABLE SHELF_BOOK_GROUP (GROUP_ID TEXT PRIMARY KEY, GROUP_NAME TEXT)");
            db.execSQL("CREATE TABLE LOG_ITEM (_id INTEGER PRIMARY KEY AUTOINCREMENT, MSG TEXT, DID TEXT, PFT TEXT, PFP TEXT)");
            db.execSQL("CREATE TABLE CRASH_LOG (_id INTEGER PRIMARY KEY AUTOINCREMENT, MSG TEXT)");
            db.execSQL("CREATE TABLE EARN_INTEGRAL_ITEM (CHANNEL_ID TEXT PRIMARY KEY, TYPE TEXT, STATUS TEXT, PACK TEXT)");
            db.execSQL("CREATE TABLE AD_CLICKED_INFO (USER_NICKNAME TEXT, OBJ_TYPE TEXT, OBJ_ID TEXT, CHANNEL TEXT,"
                    + " TYPE_ID INTEGER, DATE TEXT, COUNT INTEGER,"
                    + " PRIMARY KEY (USER_NICKNAME, OBJ_TYPE, OBJ_ID, CHANNEL, TYPE_ID, DATE))");
            db.execSQL("CREATE TABLE CHAPTER_COMMENT (_id INTEGER PRIMARY KEY, BOOK_ID TEXT, CHAPTER_ID TEXT, COUNT INTEGER,"
                    + " SHOW_STATUS INTEGER, CODE INTEGER, MESSAGE TEXT, DATA TEXT, PAGE_NUM INTEGER, DAY TEXT,"
                    + " UNIQUE (BOOK_ID, CHAPTER_ID))");
            db.execSQL("CREATE TABLE CHAPTER_DOWNLOAD_TASK (BOOK_ID TEXT PRIMARY KEY)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * One open helper per DBManager context: a new context closes the old helper and opens its own file.
     */
    private static synchronized SQLiteDatabase getDatabase() {
        Context context = DBManager.instance.context;
        if (null == openHelper || openHelper.context != context) {
            if (null != openHelper) {
                openHelper.close();
            }
            openHelper = new OpenHelper(context);
        }
        return openHelper.getWritableDatabase();
    }

    public static ShelfBookDao getShelfBookDao() {
        return new ShelfBookDao(getDatabase());
    }

    public static ShelfBookGroupDao getShelfBookGroupDao() {
        return new ShelfBookGroupDao(getDatabase());
    }

    public static LogItemDao getLogItemDao() {
        return new LogItemDao(getDatabase());
    }

    public static CrashLogDao getCrashLogDao() {
        return new CrashLogDao(getDatabase());
    }

    public static EarnIntegralItemDao getEarnIntegralItemDao() {
        return new EarnIntegralItemDao(getDatabase());
    }

    public static AdClickedInfoDao getAdClickedInfoDao() {
        return new AdClickedInfoDao(getDatabase());
    }

    public static ChapterCommentDao getChapterCommentDao() {
        return new ChapterCommentDao(getDatabase());
    }

    public static ChapterDownloadTaskDao getChapterDownloadTaskDao() {
        return new ChapterDownloadTaskDao(getDatabase());
    }

    public static DownloadItemDao getDownloadItemDao() {
        return new DownloadItemDao();
    }

    public static ChapterSubsidizationDao getChapterSubsidizationDao() {
        return new ChapterSubsidizationDao();
    }
}
