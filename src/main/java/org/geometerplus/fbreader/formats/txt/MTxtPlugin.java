package org.geometerplus.fbreader.formats.txt;

import android.text.TextUtils;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.ReadActivity;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.fbreader.FBReaderApp;
import org.geometerplus.fbreader.formats.JavaFormatPlugin;
import org.geometerplus.fbreader.library.MTxtBook;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.filesystem.ZLTxtFile;
import org.geometerplus.zlibrary.core.image.ZLImage;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

/**
 * Plugin for local text books ("txt"). It reads the book's chapters through MTxtReader, from the
 * bookmark's or else the stored position's chapter, or else the first one; a book without chapters
 * shows empty.
 */
public class MTxtPlugin extends JavaFormatPlugin {

    public MTxtPlugin() {
        super("txt");
    }

    @Override
    public ZLImage readCover(ZLFile file) {
        return null;
    }

    @Override
    public boolean readMetaInfo(ReadBook book) {
        book.setTitle(((ZLTxtFile) book.File).getBookName());
        return true;
    }

    @Override
    public String readAnnotation(ZLFile file) {
        return null;
    }

    @Override
    public boolean readModel(BookModel model) {
        MTxtBook book = (MTxtBook) model.Book;
        ZLTxtFile file = (ZLTxtFile) book.File;
        MTxtReader reader = new MTxtReader(file.getBookId(), file.getBookName(), model);
        book.setReader(reader);
        ZLTextPosition position = file.getBookMark() != null ? file.getBookMark() : book.getStoredPosition();
        String chapterId = position != null ? position.getTag() : null;
        Chapter first = reader.getFirstChapter();
        if (TextUtils.isEmpty(chapterId) && first != null) {
            chapterId = first.getId();
        }
        if (first == null) {
            ((ReadActivity) FBReaderApp.Instance().getAppContext()).setLoading(true);
        }
        reader.readChapter(file.getBookId(), chapterId, false, null);
        // Reading the chapter stores the position of its first page: the one started at is stored.
        book.storePosition(position);
        return true;
    }
}
