package com.ixneren.dbservice.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixneren.dbservice.aidl.ShelfBookGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * SHELF_BOOK_GROUP, keyed by groupId. Deleting a group leaves its books' rows as they are.
 */
public class ShelfBookGroupDao {
    private static final String TABLE = "SHELF_BOOK_GROUP";
    private final SQLiteDatabase db;

    ShelfBookGroupDao(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * The groups without their books; getBooks reads them when first asked.
     */
    public List<ShelfBookGroup> loadAll() {
        return query(null, null);
    }

    /**
     * The groups with their books.
     */
    public List<ShelfBookGroup> loadGroupList() {
        List<ShelfBookGroup> groups = query(null, null);
        for (ShelfBookGroup group : groups) {
            group.setBooks(group.getDataBaseBooks());
        }
        return groups;
    }

    public ShelfBookGroup loadGroupByKey(String groupId) {
        List<ShelfBookGroup> groups = query("GROUP_ID = ?", new String[]{groupId});
        if (groups.isEmpty()) {
            return null;
        }
        groups.get(0).setBooks(groups.get(0).getDataBaseBooks());
        return groups.get(0);
    }

    public boolean hasGroup(String groupId) {
        return !query("GROUP_ID = ?", new String[]{groupId}).isEmpty();
    }

    public boolean existsGroup(String groupId) {
        return hasGroup(groupId);
    }

    public void insertOrReplace(ShelfBookGroup group) {
        ContentValues v = new ContentValues();
        v.put("GROUP_ID", group.getGroupId());
        v.put("GROUP_NAME", group.getGroupName());
        db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateGroup(ShelfBookGroup group) {
        ContentValues v = new ContentValues();
        v.put("GROUP_NAME", group.getGroupName());
        db.update(TABLE, v, "GROUP_ID = ?", new String[]{group.getGroupId()});
    }

    public void delete(ShelfBookGroup group) {
        db.delete(TABLE, "GROUP_ID = ?", new String[]{group.getGroupId()});
    }

    public void deleteInTx(ShelfBookGroup group) {
        delete(group);
    }

    private List<ShelfBookGroup> query(String selection, String[] args) {
        List<ShelfBookGroup> groups = new ArrayList<ShelfBookGroup>();
        Cursor c = db.query(TABLE, new String[]{"GROUP_ID", "GROUP_NAME"}, selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                groups.add(new ShelfBookGroup(c.getString(0), c.getString(1)));
            }
        } finally {
            c.close();
        }
        return groups;
    }
}
