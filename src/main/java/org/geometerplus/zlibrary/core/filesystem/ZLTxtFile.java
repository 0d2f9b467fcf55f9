package org.geometerplus.zlibrary.core.filesystem;

import com.ixneren.dbservice.aidl.ShelfBook;

/**
 * The file of a local text book ("txt"): the book's id (its file's name in the local-book
 * folder) and name, and the shelf book it was opened with.
 */
public class ZLTxtFile extends ZLFile {

    private final String bookId;
    private final String bookName;
    private final ShelfBook shelfBook;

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
