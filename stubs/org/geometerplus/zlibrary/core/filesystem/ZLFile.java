// Stand-in for the reading library's file type (org.geometerplus, not here): a book's file, known
// by its path, its type (the format plug-in that reads it) and the shelf book it belongs to.
package org.geometerplus.zlibrary.core.filesystem;

import com.ixneren.dbservice.aidl.ShelfBook;

public abstract class ZLFile {

    public abstract String getPath();

    public abstract String getExtension();

    public ShelfBook getShelfBook() {
        return null;
    }
}
