package com.ixneren.dbservice.aidl;

import com.ixneren.dbservice.db.DaoProvider;
import com.ixneren.dbservice.entity.IBook;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of shelf books (row of SHELF_BOOK_GROUP); its books are the SHELF_BOOK rows with
 * its groupId. books is filled when the group is read with them, else on the first getBooks.
 */
public class ShelfBookGroup implements IBook, Serializable {
    private String groupId;
    private String groupName;
    private List<ShelfBook> books;

    public ShelfBookGroup() {
    }

    public ShelfBookGroup(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ShelfBook> getBooks() {
        if (null == books) {
            books = getDataBaseBooks();
        }
        return books;
    }

    public void setBooks(List<ShelfBook> books) {
        this.books = books;
    }

    /**
     * Reads the group's books from the database now.
     */
    public List<ShelfBook> getDataBaseBooks() {
        return DaoProvider.getShelfBookDao().loadBooksByGroup(groupId);
    }

    public boolean isEmpty() {
        return getBooks().isEmpty();
    }

    @Override
    public String getBookId() {
        return groupId;
    }

    @Override
    public String getBookName() {
        return groupName;
    }

    @Override
    public String getAuthorName() {
        return null;
    }

    /**
     * The key of the group's cover picture.
     */
    @Override
    public String getBookImg() {
        return groupId;
    }

    /**
     * The latest read time of its books, 0 when none was read.
     */
    @Override
    public Long getLastReadTime() {
        long time = 0;
        for (ShelfBook book : getBooks()) {
            if (null != book.getLastReadTime() && book.getLastReadTime() > time) {
                time = book.getLastReadTime();
            }
        }
        return time;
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
