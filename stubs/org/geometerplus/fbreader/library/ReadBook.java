// Stand-in for the reading library's book (org.geometerplus, not here). Its book database is not
// here either, so no file is known to it: getByFile finds no book.
package org.geometerplus.fbreader.library;

import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public abstract class ReadBook {

    public static ReadBook getByFile(ZLFile file) {
        return null;
    }

    public abstract ZLTextPosition getStoredPosition();
}
