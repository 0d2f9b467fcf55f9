// Stand-in for the reading library's book records (org.geometerplus, not here): the library keeps
// no books here, so no book has a stored reading position.
package org.geometerplus.fbreader.library;

import org.geometerplus.zlibrary.core.filesystem.ZL17KPlainTxtFile;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class ReadBook {

    public static ReadBook getByFile(ZL17KPlainTxtFile file) {
        return null;
    }

    public ZLTextPosition getStoredPosition() {
        return null;
    }
}
