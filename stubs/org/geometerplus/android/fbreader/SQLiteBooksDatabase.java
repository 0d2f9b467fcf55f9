// Stand-in for the reading library's book database (org.geometerplus, not here): the books by
// their file's path and their bookmarks, in an SQLite database of the app.
package org.geometerplus.android.fbreader;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixneren.reader.ui.util.GlobalApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.geometerplus.fbreader.library.Bookmark;

public class SQLiteBooksDatabase extends SQLiteOpenHelper {
    private static SQLiteBooksDatabase ourInstance;

    private SQLiteBooksDatabase() {
        super(GlobalApp.getInstance(), "books.db", null, 1);
    }

    public static synchronized SQLiteBooksDatabase Instance() {
        if (ourInstance == null) {
            ourInstance = new SQLiteBooksDatabase();
        }
        return ourInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE books (book_id INTEGER PRIMARY KEY, path TEXT UNIQUE)");
        db.execSQL("CREATE TABLE bookmarks (bookmark_id INTEGER PRIMARY KEY, book_id INTEGER, tag TEXT,"
                + " paragraph INTEGER, element INTEGER, char_index INTEGER, title TEXT, text TEXT, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The book's id, given on the first call for its path. */
    public synchronized long getBookId(String path) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT book_id FROM books WHERE path = ?", new String[]{path});
        try {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } finally {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        values.put("path", path);
        return getWritableDatabase().insert("books", null, values);
    }

    public List<Bookmark> loadBookmarks(long bookId, boolean visible) {
        List<Bookmark> bookmarks = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT bookmark_id, tag, paragraph, element, char_index, title, text, time FROM bookmarks"
                + " WHERE book_id = ? ORDER BY time DESC", new String[]{String.valueOf(bookId)});
        try {
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark(bookId, cursor.getString(1), cursor.getInt(2), cursor.getInt(3),
                        cursor.getInt(4), cursor.getString(5), cursor.getString(6), new Date(cursor.getLong(7)));
                bookmark.setId(cursor.getLong(0));
                bookmarks.add(bookmark);
            }
        } finally {
            cursor.close();
        }
        return bookmarks;
    }

    public void saveBookmark(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("book_id", bookmark.getBookId());
        values.put("tag", bookmark.getTag());
        values.put("paragraph", bookmark.getParagraphIndex());
        values.put("element", bookmark.getElementIndex());
        values.put("char_index", bookmark.getCharIndex());
        values.put("title", bookmark.getBookTitle());
        values.put("text", bookmark.getText());
        values.put("time", bookmark.getTime().getTime());
        bookmark.setId(getWritableDatabase().insert("bookmarks", null, values));
    }

    public void deleteBookmark(Bookmark bookmark) {
        getWritableDatabase().delete("bookmarks", "bookmark_id = ?", new String[]{String.valueOf(bookmark.getId())});
    }
}
