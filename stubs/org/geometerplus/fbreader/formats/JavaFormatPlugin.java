// Stand-in for the reading library's format plug-in base (org.geometerplus, not here): a
// plug-in reads the files of one type into a book's metadata and model.
package org.geometerplus.fbreader.formats;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.image.ZLImage;

public abstract class JavaFormatPlugin {
    private final String myFileType;

    protected JavaFormatPlugin(String fileType) {
        myFileType = fileType;
    }

    public String supportedFileType() {
        return myFileType;
    }

    public abstract ZLImage readCover(ZLFile file);

    public abstract boolean readMetaInfo(ReadBook book);

    public abstract String readAnnotation(ZLFile file);

    public abstract boolean readModel(BookModel model);
}
