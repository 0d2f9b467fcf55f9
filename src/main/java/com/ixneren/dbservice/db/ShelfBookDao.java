package com.ixneren.dbservice.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixneren.dbservice.aidl.ShelfBook;

import java.util.ArrayList;
import java.util.List;

/**
 * SHELF_BOOK: one row per bookId. delete and deleteInTx go by the row id (_id); every other
 * method goes by bookId.
 */
public class ShelfBookDao {
    private static final String TABLE = "SHELF_BOOK";
    private final SQLiteDatabase db;

    ShelfBookDao(SQLiteDatabase db) {
        this.db = db;
    }

    public boolean hasBook(String bookId) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM SHELF_BOOK WHERE BOOK_ID = ?", new String[]{bookId});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public boolean isBookInShelf(String bookId) {
        return hasBook(bookId);
    }

    /**
     * Updates the row of the book's bookId, or inserts one when there is none.
     */
    public void saveBook(ShelfBook book) {
        if (update(book) == 0) {
            db.insert(TABLE, null, toValues(book));
        }
    }

    public int update(ShelfBook book) {
        return db.update(TABLE, toValues(book), "BOOK_ID = ?", new String[]{book.getBookId()});
    }

    public List<ShelfBook> loadAllBooks() {
        return query(null, null, "_id", null);
    }

    /**
     * Most recently read first.
     */
    public List<ShelfBook> loadBookList() {
        return query(null, null, "LAST_READ_TIME DESC", null);
    }

    /**
     * The most recently read book, or null when the shelf is empty.
     */
    public ShelfBook loadFirstBook() {
        List<ShelfBook> books = query(null, null, "LAST_READ_TIME DESC", "1");
        return books.isEmpty() ? null : books.get(0);
    }

    public ShelfBook loadBookByKey(String bookId) {
        List<ShelfBook> books = query("BOOK_ID = ?", new String[]{bookId}, null, null);
        return books.isEmpty() ? null : books.get(0);
    }

    public List<ShelfBook> loadBooksByGroup(String groupId) {
        return query("GROUP_ID = ?", new String[]{groupId}, "_id", null);
    }

    public void removeBook(ShelfBook book) {
        deleteBookByKey(book.getBookId());
    }

    public boolean deleteBookByKey(String bookId) {
        return db.delete(TABLE, "BOOK_ID = ?", new String[]{bookId}) > 0;
    }

    public void delete(ShelfBook book) {
        db.delete(TABLE, "_id = ?", new String[]{String.valueOf(book.getId())});
    }

    public void deleteInTx(List<ShelfBook> books) {
        db.beginTransaction();
        try {
            for (ShelfBook book : books) {
                delete(book);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<ShelfBook> query(String selection, String[] args, String orderBy, String limit) {
        List<ShelfBook> books = new ArrayList<ShelfBook>();
        Cursor c = db.query(TABLE, null, selection, args, null, null, orderBy, limit);
        try {
            while (c.moveToNext()) {
                books.add(new ShelfBook(c.getLong(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.isNull(5) ? null : c.getLong(5), c.getInt(6), c.getInt(7),
                        c.isNull(8) ? null : c.getLong(8), c.getInt(9), c.getInt(10), c.getString(11),
                        c.getInt(12), c.getString(13), c.getInt(14), c.getString(15), c.getString(16),
                        c.getString(17), c.getInt(18), c.getString(19)));
            }
        } finally {
            c.close();
        }
        return books;
    }

    private static ContentValues toValues(ShelfBook book) {
        ContentValues v = new ContentValues();
        if (null != book.getId()) {
            v.put("_id", book.getId());
        }
        v.put("BOOK_ID", book.getBookId());
        v.put("BOOK_NAME", book.getBookName());
        v.put("AUTHOR_ID", book.getAuthorId());
        v.put("AUTHOR_NAME", book.getAuthorName());
        v.put("LAST_READ_TIME", book.getLastReadTime());
        v.put("BOOK_TYPE", book.getBookType());
        v.put("UPDATE_COUNT", book.getUpdateCount());
        v.put("UPDATE_TIME", book.getUpdateTime());
        v.put("IS_RED", book.getIsRed());
        v.put("MARK_CHARGE", book.getMarkCharge());
        v.put("GROUP_ID", book.getGroupId());
        v.put("AUTO_BUY_NEXT_FLAG", book.getAutoBuyNextFlag());
        v.put("BOOK_IMG_URL", book.getBookImg());
        v.put("BUYOUT", book.getBuyout());
        v.put("FIRST_CHAPTER", book.getFirstChapter());
        v.put("LAST_CHAPTER", book.getLastChapter());
        v.put("STATUS", book.getStatus());
        v.put("OFF_STATUS", book.getOffStatus());
        v.put("READ_CHAPTER", book.getReadChapter());
        return v;
    }
}
