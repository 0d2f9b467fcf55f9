package com.ixneren.dbservice.entity;

/**
 * The "add a book" tile at the end of the shelf; its image key is "AddShelfData".
 */
public class AddShelfData implements IBook {

    @Override
    public String getBookId() {
        return null;
    }

    @Override
    public String getBookName() {
        return null;
    }

    @Override
    public String getAuthorName() {
        return null;
    }

    @Override
    public String getBookImg() {
        return "AddShelfData";
    }

    @Override
    public Long getLastReadTime() {
        return 0L;
    }

    @Override
    public String getPinYinHeadChar() {
        return null;
    }

    @Override
    public int getSort() {
        return 0;
    }

    @Override
    public String getReadChapter() {
        return null;
    }

    @Override
    public int getUpdateCount() {
        return 0;
    }

    @Override
    public int getBookType() {
        return 0;
    }
}
