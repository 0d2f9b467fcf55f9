package org.geometerplus.zlibrary.core.filesystem;

import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * The file of a book read online ("17kTN"): the book's id and name, the shelf book it was opened
 * with, and where to start: a chapter, a bookmark, or (no chapter given) the stored position.
 */
public class ZL17KPlainTxtFile extends ZLFile {

    private final String bookId;
    private final String bookName;
    private final ShelfBook shelfBook;
    private String chapterId;
    private ZLTextPosition bookMark;

    public ZL17KPlainTxtFile(String bookId, String bookName, ShelfBook shelfBook) {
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

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public ZLTextPosition getBookMark() {
        return bookMark;
    }

    public void setBookMark(ZLTextPosition bookMark) {
        this.bookMark = bookMark;
    }

    public boolean isUsingStoredPosition() {
        return TextUtils.isEmpty(chapterId) || bookMark != null;
    }

    @Override
    public ShelfBook getShelfBook() {
        return shelfBook;
    }

    @Override
    public String getPath() {
        return "17kTN/" + bookId;
    }

    @Override
    public String getExtension() {
        return "17kTN";
    }
}
