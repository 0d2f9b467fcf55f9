package com.ixneren.dbservice.entity;

/**
 * An item on the bookshelf: a book or a group of books. BookType ordinals are stored in the
 * database, so the order of the constants must not change.
 */
public interface IBook {

    enum BookType {
        Type_Txt, Type_IxneRen, Type_Epub
    }

    String getBookId();

    String getBookName();

    String getAuthorName();

    String getBookImg();

    Long getLastReadTime();

    String getPinYinHeadChar();

    int getSort();

    String getReadChapter();

    int getUpdateCount();

    int getBookType();
}
