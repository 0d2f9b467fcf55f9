package com.ixneren.dbservice.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixneren.dbservice.aidl.EarnIntegralItem;

import java.util.ArrayList;
import java.util.List;

/**
 * EARN_INTEGRAL_ITEM, keyed by channelId.
 */
public class EarnIntegralItemDao {
    private final SQLiteDatabase db;

    EarnIntegralItemDao(SQLiteDatabase db) {
        this.db = db;
    }

    public boolean hasItem(String channelId) {
        return null != loadItem(channelId);
    }

    public boolean isItemSaved(String channelId) {
        return hasItem(channelId);
    }

    public EarnIntegralItem loadItem(String channelId) {
        List<EarnIntegralItem> items = query("CHANNEL_ID = ?", new String[]{channelId});
        return items.isEmpty() ? null : items.get(0);
    }

    public List<EarnIntegralItem> loadAll() {
        return query(null, null);
    }

    public void deleteItem(EarnIntegralItem item) {
        db.delete("EARN_INTEGRAL_ITEM", "CHANNEL_ID = ?", new String[]{item.getChannelId()});
    }

    public void deleteItems(List<EarnIntegralItem> items) {
        db.beginTransaction();
        try {
            for (EarnIntegralItem item : items) {
                deleteItem(item);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteAll() {
        db.delete("EARN_INTEGRAL_ITEM", null, null);
    }

    private List<EarnIntegralItem> query(String selection, String[] args) {
        List<EarnIntegralItem> items = new ArrayList<EarnIntegralItem>();
        Cursor c = db.query("EARN_INTEGRAL_ITEM", new String[]{"CHANNEL_ID", "TYPE", "STATUS", "PACK"},
                selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                EarnIntegralItem item = new EarnIntegralItem();
                item.setChannelId(c.getString(0));
                item.setType(c.getString(1));
                item.setStatus(c.getString(2));
                item.setPack(c.getString(3));
                items.add(item);
            }
        } finally {
            c.close();
        }
        return items;
    }
}
