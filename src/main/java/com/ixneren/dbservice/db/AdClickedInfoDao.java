package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * AD_CLICKED_INFO: how often a user clicked one ad object on one day (DATE as yyyyMMdd).
 */
public class AdClickedInfoDao {
    private static final String WHERE = "USER_NICKNAME = ? AND OBJ_TYPE = ? AND OBJ_ID = ? AND CHANNEL = ?"
            + " AND TYPE_ID = ? AND DATE = ?";
    private final SQLiteDatabase db;

    AdClickedInfoDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Today's clicks.
     */
    public int getClickedCount(String userNickname, String objType, String objId, String channel, int typeId) {
        Cursor c = db.rawQuery("SELECT COUNT FROM AD_CLICKED_INFO WHERE " + WHERE,
                args(userNickname, objType, objId, channel, typeId));
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * Adds one to today's clicks.
     */
    public void recordClick(String userNickname, String objType, String objId, String channel, int typeId) {
        String[] args = args(userNickname, objType, objId, channel, typeId);
        db.execSQL("INSERT OR IGNORE INTO AD_CLICKED_INFO (USER_NICKNAME, OBJ_TYPE, OBJ_ID, CHANNEL, TYPE_ID, DATE, COUNT)"
                + " VALUES (?, ?, ?, ?, ?, ?, 0)", args);
        db.execSQL("UPDATE AD_CLICKED_INFO SET COUNT = COUNT + 1 WHERE " + WHERE, args);
    }

    public void clearAll() {
        db.delete("AD_CLICKED_INFO", null, null);
    }

    public void deleteByDate(String yyyyMMdd) {
        db.delete("AD_CLICKED_INFO", "DATE = ?", new String[]{yyyyMMdd});
    }

    private static String[] args(String userNickname, String objType, String objId, String channel, int typeId) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        return new String[]{userNickname, objType, objId, channel, String.valueOf(typeId), today};
    }
}
