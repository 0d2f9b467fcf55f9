/*
 * Reopens the chapter named in the text view's chapter tips, then resets and repaints the view
 * widget and resets the view itself.
 */
package org.geometerplus.fbreader.fbreader;

import org.geometerplus.fbreader.formats.IChapterReadBook;

public class ReadRefreshReadAction extends FBAction {
    public ReadRefreshReadAction(FBReaderApp fbreader) {
        super(fbreader);
    }

    @Override
    protected void run(Object... params) {
        // Proceeds only when at least three params are passed and the app instance exists; the
        // param values are not read.
        if (params == null || params == null || params.length <= 2 || FBReaderApp.Instance() == null)
            return;
        FBView BookTextView = Reader.BookTextView;
        if (BookTextView == null)
            return;
        ((IChapterReadBook)Reader.Model.Book).getReader().gotoChapter(BookTextView.getChapterTipsInfo().getChapter(), false, null);
        // The widget is reset before repainting so it redraws from the newly loaded chapter.
        Reader.getViewWidget().reset();
        Reader.getViewWidget().repaint();
        // 重新初始化
        BookTextView.reset();
    }
}
