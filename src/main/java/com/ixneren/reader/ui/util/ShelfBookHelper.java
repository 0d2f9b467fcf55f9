package com.ixneren.reader.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.gson.reflect.TypeToken;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.dbservice.DBManager;
import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.common.Constants;
import com.ixneren.dbservice.entity.IBook;

import java.io.File;
import java.io.IOException;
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

    /** What the shelf shows: the groups with their books, then the books in no group. */
    private List<IBook> items = new ArrayList<>();

    private ShelfDataListener listener;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Told when the shelf has been reloaded. */
    public interface ShelfDataListener {
        void refreshBooks();
    }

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
            List<ShelfBookGroup> groups = (List<ShelfBookGroup>) AidlServiceHelper.fromJsonByType(db.getAllShelfBookGroups(),
                    new TypeToken<List<ShelfBookGroup>>() {
                    }.getType());
            synchronized (this) {
                books = loaded != null ? loaded : new ArrayList<ShelfBook>();
                items = groupBooks(books, groups);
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

    /** True the first time a chapter of the book is asked about; later false. */
    public boolean isFirstRead(String bookId, String chapterId) {
        SharedPreferences read = GlobalApp.getInstance().getSharedPreferences("read_chapters", Context.MODE_PRIVATE);
        String key = bookId + "_" + chapterId;
        if (read.getBoolean(key, false)) {
            return false;
        }
        read.edit().putBoolean(key, true).apply();
        return true;
    }

    /** A book whose data ships in the app's assets (book_data/bookId). */
    public boolean isBuiltInBook(String bookId) {
        try {
            String[] files = GlobalApp.getInstance().getAssets().list("book_data/" + bookId);
            return files != null && files.length > 0;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized ShelfBook findBook(String bookId) {
        for (ShelfBook book : books) {
            if (book.getBookId() != null && book.getBookId().equals(bookId)) {
                return book;
            }
        }
        return null;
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
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        refresh(false);
    }

    /**
     * Reloads the shelf from the database and tells the listener on the main thread afterwards (a
     * page reloading in onCreate hears it once its views exist). Every caller passes false.
     */
    public void refresh(boolean fromServer) {
        refresh();
        notifyListener();
    }

    private void notifyListener() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.refreshBooks();
                }
            }
        });
    }

    /** The groups come back after an advert left the shelf: the shelf is rebuilt. */
    public void reloadGroups() {
        refresh(false);
    }

    /**
     * Puts each book with a groupId into its group; a group without books is left out. Books and
     * groups are ordered by last reading.
     */
    private List<IBook> groupBooks(List<ShelfBook> all, List<ShelfBookGroup> groups) {
        List<ShelfBook> loose = new ArrayList<>(all);
        List<IBook> result = new ArrayList<>();
        if (groups != null) {
            for (ShelfBookGroup group : groups) {
                List<ShelfBook> inGroup = new ArrayList<>();
                for (ShelfBook book : all) {
                    if (group.getGroupId() != null && group.getGroupId().equals(book.getGroupId())) {
                        inGroup.add(book);
                    }
                }
                if (!inGroup.isEmpty()) {
                    sortBooks(inGroup);
                    group.setBooks(inGroup);
                    loose.removeAll(inGroup);
                    result.add(group);
                }
            }
        }
        prepareBooks(result);
        sortBooks(loose);
        result.addAll(loose);
        return result;
    }

    public synchronized List<IBook> getBooks() {
        return new ArrayList<>(items);
    }

    /** Orders shelf items as the shelf shows them: the most recently read first. */
    public void prepareBooks(List<IBook> list) {
        Collections.sort(list, new Comparator<IBook>() {
            @Override
            public int compare(IBook a, IBook b) {
                long ta = a.getLastReadTime() != null ? a.getLastReadTime() : 0;
                long tb = b.getLastReadTime() != null ? b.getLastReadTime() : 0;
                return ta < tb ? 1 : (ta == tb ? 0 : -1);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public boolean containsGroupName(String name) {
        try {
            List<ShelfBookGroup> groups = (List<ShelfBookGroup>) AidlServiceHelper.fromJsonByType(
                    GlobalApp.getDBManager().getAllShelfBookGroups(), new TypeToken<List<ShelfBookGroup>>() {
                    }.getType());
            for (int i = 0; groups != null && i < groups.size(); i++) {
                if (name.equals(groups.get(i).getGroupName())) {
                    return true;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setListener(ShelfDataListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
    }

    /**
     * Saves a book on the shelf (or updates it) and reloads. The shelf's ad (message 1031) goes
     * before the books, in place of an earlier one, until the next reload.
     */
    public void addBook(Object book) {
        if (book instanceof ShelfBook) {
            try {
                GlobalApp.getDBManager().saveShelfBook(AidlServiceHelper.toJson(book));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            refresh(false);
        } else if (book instanceof AdvertData) {
            synchronized (this) {
                if (!items.isEmpty() && items.get(0) instanceof AdvertData) {
                    items.remove(0);
                }
                items.add(0, (AdvertData) book);
            }
            notifyListener();
        }
    }

    public void updateBook(ShelfBook book) {
        try {
            GlobalApp.getDBManager().updateShelfBook(AidlServiceHelper.toJson(book));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        refresh(false);
    }

    /** Saves the group (a new one, or a new name) and reloads. */
    public void saveGroup(ShelfBookGroup group) {
        try {
            GlobalApp.getDBManager().saveShelfBookGroup(AidlServiceHelper.toJson(new ShelfBookGroup(group.getGroupId(),
                    group.getGroupName())));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        refresh(false);
    }

    /** Moves the books into the group (null or "" takes them out of their group). */
    public void moveBooks(List<ShelfBook> list, String groupId) {
        try {
            for (ShelfBook book : list) {
                book.setGroupId(groupId);
                GlobalApp.getDBManager().updateShelfBook(AidlServiceHelper.toJson(book));
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        refresh(false);
    }

    /** Takes the books off the shelf; deleteFiles also deletes their downloaded chapters. */
    public void deleteBooks(List<ShelfBook> list, boolean deleteFiles) {
        try {
            GlobalApp.getDBManager().deleteShelfBooksInTx(AidlServiceHelper.toJson(list));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (deleteFiles) {
            for (ShelfBook book : list) {
                File[] files = new File(Constants.BOOK_DIR, book.getBookId()).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    files[i].delete();
                }
            }
        }
        refresh(false);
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
