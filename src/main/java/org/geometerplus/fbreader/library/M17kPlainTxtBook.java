package org.geometerplus.fbreader.library;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.reader.ui.util.ShelfBookHelper;

import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.formats.m17k.MTxtNovelReader;
import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * A book read online (its file a ZL17KPlainTxtFile), chapter by chapter through MTxtNovelReader.
 */
public class M17kPlainTxtBook extends ReadBook implements IChapterReadBook {
    private MTxtNovelReader reader;

    public M17kPlainTxtBook(ZLFile file) {
        super(file);
    }

    public String getBookId() {
        return ((ZL17KPlainTxtFile) File).getBookId();
    }

    public void setReader(MTxtNovelReader reader) {
        this.reader = reader;
    }

    @Override
    public MTxtNovelReader getReader() {
        return reader;
    }

    /**
     * The shelf book the file was opened with, else the one on the shelf, else a new one with the
     * book's id and name.
     */
    public ShelfBook getShelfBook() {
        ShelfBook book = File.getShelfBook();
        if (book == null) {
            book = ShelfBookHelper.getInstance().findBook(getBookId());
        }
        if (book == null) {
            book = new ShelfBook();
            book.setBookId(getBookId());
            book.setBookName(((ZL17KPlainTxtFile) File).getBookName());
        }
        return book;
    }
}
