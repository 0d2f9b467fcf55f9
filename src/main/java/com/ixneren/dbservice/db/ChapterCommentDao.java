package com.ixneren.dbservice.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixneren.dbservice.entity.comment.CommentBeanForDB;

/**
 * CHAPTER_COMMENT: the cached comments of a chapter, one row per bookId and chapterId, with the
 * day (DAY) they were cached.
 */
public class ChapterCommentDao {
    private final SQLiteDatabase db;

    ChapterCommentDao(SQLiteDatabase db) {
        this.db = db;
    }

    public CommentBeanForDB loadComments(String bookId, String chapterId) {
        Cursor c = db.rawQuery("SELECT _id, BOOK_ID, CHAPTER_ID, COUNT, SHOW_STATUS, CODE, MESSAGE, DATA, PAGE_NUM, DAY"
                + " FROM CHAPTER_COMMENT WHERE BOOK_ID = ? AND CHAPTER_ID = ?", new String[]{bookId, chapterId});
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            CommentBeanForDB bean = new CommentBeanForDB();
            bean.setId(c.getLong(0));
            bean.setBookId(c.getString(1));
            bean.setChapterId(c.getString(2));
            bean.setCount(c.getInt(3));
            bean.setShowStatus(c.getInt(4));
            bean.setCode(c.getInt(5));
            bean.setMessage(c.getString(6));
            bean.setData(c.getString(7));
            bean.setPageNum(c.getInt(8));
            bean.setDay(c.getString(9));
            return bean;
        } finally {
            c.close();
        }
    }

    /**
     * The chapter's comment count as cached, 0 when nothing is cached.
     */
    public int countComments(String bookId, String chapterId) {
        CommentBeanForDB bean = loadComments(bookId, chapterId);
        return null == bean ? 0 : bean.getCount();
    }

    public void saveComment(CommentBeanForDB bean) {
        ContentValues v = new ContentValues();
        v.put("_id", bean.getId());
        v.put("BOOK_ID", bean.getBookId());
        v.put("CHAPTER_ID", bean.getChapterId());
        v.put("COUNT", bean.getCount());
        v.put("SHOW_STATUS", bean.getShowStatus());
        v.put("CODE", bean.getCode());
        v.put("MESSAGE", bean.getMessage());
        v.put("DATA", bean.getData());
        v.put("PAGE_NUM", bean.getPageNum());
        v.put("DAY", bean.getDay());
        db.insertWithOnConflict("CHAPTER_COMMENT", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void updateComment(String bookId, String chapterId, int pageNum, String data) {
        ContentValues v = new ContentValues();
        v.put("PAGE_NUM", pageNum);
        v.put("DATA", data);
        db.update("CHAPTER_COMMENT", v, "BOOK_ID = ? AND CHAPTER_ID = ?", new String[]{bookId, chapterId});
    }

    /**
     * Drops every cached page not cached on nowDay.
     */
    public void deleteComments(String nowDay) {
        db.delete("CHAPTER_COMMENT", "DAY IS NULL OR DAY <> ?", new String[]{nowDay});
    }
}
