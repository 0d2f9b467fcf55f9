// Stand-in for the reading library's book model (org.geometerplus, not here): the open book and
// the text model of the chapter that a format plug-in wrote into it, and the book's bookmarks.
package org.geometerplus.fbreader.bookmodel;

import java.util.List;

import org.geometerplus.android.fbreader.SQLiteBooksDatabase;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

public class BookModel {
    public final ReadBook Book;
    private final ZLTextModel myTextModel = new ZLTextModel();
    private List<Bookmark> myBookmarks;

    public BookModel(ReadBook book) {
        Book = book;
    }

    /** The open book's bookmarks, read from the book database on the first call. */
    public List<Bookmark> getAllBookmarks() {
        if (myBookmarks == null) {
            myBookmarks = SQLiteBooksDatabase.Instance().loadBookmarks(Book.getId(), true);
        }
        return myBookmarks;
    }

    public ZLTextModel getTextModel() {
        return myTextModel;
    }

    public void reset() {
        myTextModel.clear();
    }
}
