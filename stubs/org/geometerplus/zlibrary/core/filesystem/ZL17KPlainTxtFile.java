// Stand-in for the reading library's file of a book read online (org.geometerplus, not here): the
// book's id and name.
package org.geometerplus.zlibrary.core.filesystem;

public class ZL17KPlainTxtFile {

    private final String bookId;
    private final String bookName;

    public ZL17KPlainTxtFile(String bookId, String bookName, Object parent) {
        this.bookId = bookId;
        this.bookName = bookName;
    }
}
