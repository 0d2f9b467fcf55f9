package com.ixneren.reader.ui.util;

import android.os.RemoteException;

import com.google.gson.reflect.TypeToken;
import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.common.AidlServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The shelf's books in memory, loaded from the database (DBManager).
 */
public class ShelfBookHelper {

    private static final ShelfBookHelper INSTANCE = new ShelfBookHelper();

    private List<ShelfBook> books = new ArrayList<>();

    public static ShelfBookHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reloads the shelf from the database.
     */
    @SuppressWarnings("unchecked")
    public void refresh() {
        DBManager db = GlobalApp.getDBManager();
        if (db == null) {
            return;
        }
        try {
            String json = db.getAllShelfBooks();
            List<ShelfBook> loaded = json == null ? null : (List<ShelfBook>) AidlServiceHelper.fromJsonByType(json,
                    new TypeToken<List<ShelfBook>>() {
                    }.getType());
            synchronized (this) {
                books = loaded != null ? loaded : new ArrayList<ShelfBook>();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public synchronized boolean containsBook(String bookId) {
        for (ShelfBook book : books) {
            if (book.getBookId() != null && book.getBookId().equals(bookId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Saves the book to the shelf's database and shows it on the shelf.
     */
    public void addBook(ShelfBook book) {
        DBManager db = GlobalApp.getDBManager();
        if (db == null) {
            return;
        }
        try {
            db.saveShelfBook(AidlServiceHelper.toJson(book));
            synchronized (this) {
                books.add(0, book);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Orders books as the shelf shows them: the most recently read first.
     */
    public void sortBooks(List<ShelfBook> list) {
        Collections.sort(list, new Comparator<ShelfBook>() {
            @Override
            public int compare(ShelfBook a, ShelfBook b) {
                long ta = a.getLastReadTime() != null ? a.getLastReadTime() : 0;
                long tb = b.getLastReadTime() != null ? b.getLastReadTime() : 0;
                return ta < tb ? 1 : (ta == tb ? 0 : -1);
            }
        });
    }
}
