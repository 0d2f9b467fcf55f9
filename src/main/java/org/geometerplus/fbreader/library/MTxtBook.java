package org.geometerplus.fbreader.library;

import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.formats.txt.MTxtReader;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

/**
 * A local text book (its file a ZLTxtFile), read chapter by chapter through MTxtReader.
 */
public class MTxtBook extends ReadBook implements IChapterReadBook {
    private MTxtReader reader;

    public MTxtBook(ZLFile file) {
        super(file);
    }

    public void setReader(MTxtReader reader) {
        this.reader = reader;
    }

    @Override
    public MTxtReader getReader() {
        return reader;
    }
}
