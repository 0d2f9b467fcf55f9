package com.ixneren.dbservice.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixneren.dbservice.aidl.CrashLog;

import java.util.ArrayList;
import java.util.List;

/**
 * CRASH_LOG: the queue of crash reports waiting for upload, oldest first.
 */
public class CrashLogDao {
    private final SQLiteDatabase db;

    CrashLogDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns the row id, or -1 when the insert failed.
     */
    public long insertOrReplace(CrashLog log) {
        ContentValues v = new ContentValues();
        if (null != log.getId()) {
            v.put("_id", log.getId());
        }
        v.put("MSG", log.getMsg());
        return db.insertWithOnConflict("CRASH_LOG", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<CrashLog> loadCrashLogs(int limit) {
        List<CrashLog> logs = new ArrayList<CrashLog>();
        Cursor c = db.rawQuery("SELECT _id, MSG FROM CRASH_LOG ORDER BY _id LIMIT ?",
                new String[]{String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                CrashLog log = new CrashLog();
                log.setId(c.getLong(0));
                log.setMsg(c.getString(1));
                logs.add(log);
            }
        } finally {
            c.close();
        }
        return logs;
    }

    public void deleteInTx(List<CrashLog> logs) {
        db.beginTransaction();
        try {
            for (CrashLog log : logs) {
                db.delete("CRASH_LOG", "_id = ?", new String[]{String.valueOf(log.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
