package com.ixneren.dbservice.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixneren.dbservice.entity.ChapterDownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * CHAPTER_DOWNLOAD_TASK, one task per bookId.
 */
public class ChapterDownloadTaskDao {
    private final SQLiteDatabase db;

    ChapterDownloadTaskDao(SQLiteDatabase db) {
        this.db = db;
    }

    public void insertOrReplace(ChapterDownloadTask task) {
        ContentValues v = new ContentValues();
        v.put("BOOK_ID", task.getBookId());
        db.insertWithOnConflict("CHAPTER_DOWNLOAD_TASK", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public ChapterDownloadTask loadTask(String bookId) {
        List<ChapterDownloadTask> tasks = query("BOOK_ID = ?", new String[]{bookId});
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    public List<ChapterDownloadTask> loadAll() {
        return query(null, null);
    }

    public void delete(ChapterDownloadTask task) {
        db.delete("CHAPTER_DOWNLOAD_TASK", "BOOK_ID = ?", new String[]{task.getBookId()});
    }

    public void deleteInTx(List<ChapterDownloadTask> tasks) {
        db.beginTransaction();
        try {
            for (ChapterDownloadTask task : tasks) {
                delete(task);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private List<ChapterDownloadTask> query(String selection, String[] args) {
        List<ChapterDownloadTask> tasks = new ArrayList<ChapterDownloadTask>();
        Cursor c = db.query("CHAPTER_DOWNLOAD_TASK", new String[]{"BOOK_ID"}, selection, args, null, null, null);
        try {
            while (c.moveToNext()) {
                ChapterDownloadTask task = new ChapterDownloadTask();
                task.setBookId(c.getString(0));
                tasks.add(task);
            }
        } finally {
            c.close();
        }
        return tasks;
    }
}
