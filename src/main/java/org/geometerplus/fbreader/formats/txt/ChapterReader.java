package org.geometerplus.fbreader.formats.txt;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.readerapi.common.GlobalConstants;
import com.ixneren.readerapi.utils.FileUtils;

/**
 * Reads a local text book's chapter from its file (GlobalConstants.LOCAL_BOOK_DIR/book/chapter,
 * UTF-8), as ChapterParser wrote it; null when there is none.
 */
public class ChapterReader {

    public static String readContent(Chapter chapter) {
        return FileUtils.readText(GlobalConstants.LOCAL_BOOK_DIR + "/" + chapter.getBookId() + "/" + chapter.getId(), "UTF-8");
    }
}
