package com.ixneren.dbservice.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixneren.dbservice.aidl.LogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * LOG_ITEM: the queue of operation logs waiting for upload, oldest first.
 */
public class LogItemDao {
    private final SQLiteDatabase db;

    LogItemDao(SQLiteDatabase db) {
        this.db = db;
    }

    public void insertOrReplace(LogItem item) {
        ContentValues v = new ContentValues();
        if (null != item.getId()) {
            v.put("_id", item.getId());
        }
        v.put("MSG", item.getMsg());
        v.put("DID", item.getDid());
        v.put("PFT", item.getPft());
        v.put("PFP", item.getPfp());
        db.insertWithOnConflict("LOG_ITEM", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * At most limit items, oldest first.
     */
    public List<LogItem> loadLogItems(int limit) {
        List<LogItem> items = new ArrayList<LogItem>();
        Cursor c = db.rawQuery("SELECT _id, MSG, DID, PFT, PFP FROM LOG_ITEM ORDER BY _id LIMIT ?",
                new String[]{String.valueOf(limit)});
        try {
            while (c.moveToNext()) {
                LogItem item = new LogItem();
                item.setId(c.getLong(0));
                item.setMsg(c.getString(1));
                item.setDid(c.getString(2));
                item.setPft(c.getString(3));
                item.setPfp(c.getString(4));
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }

    public void deleteInTx(List<LogItem> items) {
        db.beginTransaction();
        try {
            for (LogItem item : items) {
                db.delete("LOG_ITEM", "_id = ?", new String[]{String.valueOf(item.getId())});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
