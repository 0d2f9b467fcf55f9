// Stand-in for the reading library's book model (org.geometerplus, not here): the open book and
// the text model of the chapter that a format plug-in wrote into it.
package org.geometerplus.fbreader.bookmodel;

import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.text.model.ZLTextModel;

public class BookModel {
    public final ReadBook Book;
    private final ZLTextModel myTextModel = new ZLTextModel();

    public BookModel(ReadBook book) {
        Book = book;
    }

    public ZLTextModel getTextModel() {
        return myTextModel;
    }

    public void reset() {
        myTextModel.clear();
    }
}
