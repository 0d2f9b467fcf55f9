// Stand-in for the reading library's reading application (org.geometerplus, not here): the book
// text view, the open book's model and the actions by id. Opening a file gives the view a new
// model, into which the format plug-in of its type writes the chapter to start from; the view then
// goes to the book's stored position when that is in the chapter shown.
package org.geometerplus.fbreader.fbreader;

import java.util.HashMap;
import java.util.Map;

import org.geometerplus.fbreader.bookmodel.BookModel;
import org.geometerplus.fbreader.formats.PluginCollection;
import org.geometerplus.fbreader.library.ReadBook;
import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;
import org.geometerplus.zlibrary.core.options.ZLBooleanOption;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public final class FBReaderApp extends ZLApplication {
    public static final String READ_REFRESH = "readRefresh";
    public static final String SHOW_COMMENT = "showComment";

    public final ZLBooleanOption IsAutoPayVIPChapter = new ZLBooleanOption(false);
    public final FBView BookTextView = new FBView(this);
    public BookModel Model;
    private final Map<String, FBAction> myActions = new HashMap<>();

    public FBReaderApp() {
        myActions.put(READ_REFRESH, new ReadRefreshReadAction(this));
        myActions.put(SHOW_COMMENT, new ShowCommentAction(this));
    }

    @Override
    public ZLView getCurrentView() {
        return BookTextView;
    }

    public void clearTextCaches() {
        BookTextView.clearCaches();
    }

    public void openFile(ZLFile file, Runnable postAction) {
        ReadBook book = ReadBook.getByFile(file);
        if (book != null) {
            BookTextView.reset();
            Model = new BookModel(book);
            BookTextView.setModel(Model.getTextModel());
            PluginCollection.Instance().getPlugin(file).readModel(Model);
            ZLTextPosition position = book.getStoredPosition();
            if (position != null && position.getTag().equals(BookTextView.getTag())) {
                BookTextView.gotoPosition(position);
            }
        }
        if (postAction != null) {
            postAction.run();
        }
    }

    public void runAction(String id, Object... params) {
        FBAction action = myActions.get(id);
        if (action != null) {
            action.run(params);
        }
    }
}
