package org.geometerplus.zlibrary.core.filesystem;

import com.ixneren.dbservice.aidl.ShelfBook;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * The file of a local text book ("txt"): the book's id (its file's name in the local-book
 * folder) and name, the shelf book it was opened with, and the bookmark to start at, if any.
 */
public class ZLTxtFile extends ZLFile {

    private final String bookId;
    private final String bookName;
    private final ShelfBook shelfBook;
    private ZLTextPosition bookMark;

    public ZLTxtFile(String bookId, String bookName, ShelfBook shelfBook) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.shelfBook = shelfBook;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public ZLTextPosition getBookMark() {
        return bookMark;
    }

    public void setBookMark(ZLTextPosition bookMark) {
        this.bookMark = bookMark;
    }

    @Override
    public ShelfBook getShelfBook() {
        return shelfBook;
    }

    @Override
    public String getPath() {
        return "txt/" + bookId;
    }

    @Override
    public String getExtension() {
        return "txt";
    }
}
