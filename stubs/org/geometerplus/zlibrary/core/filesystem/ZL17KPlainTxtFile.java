// Stand-in for the reading library's file of a network book (org.geometerplus, not here): the
// book's id and name, and the chapter to open (null: the stored position).
package org.geometerplus.zlibrary.core.filesystem;

public class ZL17KPlainTxtFile extends ZLFile {

    private final String bookId;

    private final String bookName;

    private final String chapterId;

    public ZL17KPlainTxtFile(String bookId, String bookName, String chapterId) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.chapterId = chapterId;
    }
}
