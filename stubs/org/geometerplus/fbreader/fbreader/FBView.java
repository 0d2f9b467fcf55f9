// Stand-in for the reading library's book text view (org.geometerplus, not here): the text view
// of the open chapter. A tap on the page's left or right third turns the page; past a chapter's
// last or first page it asks the book's chapter reader for the next chapter (from its start) or
// the previous one (from its end). For a chapter that cannot be shown it draws the tips page
// (DrawBuyView): online the chapter's title and text, or, for a chapter that is not free, that it
// must be bought (the buy page); offline or for a free chapter not fetched, the network hint with
// its retry, whose tap runs the refresh action. The empty-contents marker is a chapter without
// lines.
package org.geometerplus.fbreader.fbreader;

import com.ixneren.dbservice.entity.Chapter;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.readerapi.utils.ChapterCacheUtil;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.geometerplus.fbreader.formats.BasicChapterReader;
import org.geometerplus.fbreader.formats.IChapterReadBook;
import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.text.view.ZLTextView;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidPaintContext;

public class FBView extends ZLTextView {
    /** A chapter without lines. */
    public static final char[][] emptyContents = new char[0][];

    private final FBReaderApp Reader;
    private final HashMap<DrawBuy, TapZoneMap.RectangleZone> myZones = new HashMap<>();
    private ChapterTipsInfo myTips;
    private int myWidth;

    public FBView(FBReaderApp reader) {
        Reader = reader;
        myZones.put(DrawBuy.NO_NET_WORK_REFRESH, new TapZoneMap.RectangleZone());
    }

    /** The chapter that the tips page stands for. */
    public static class ChapterTipsInfo {
        private final Chapter myChapter;

        ChapterTipsInfo(Chapter chapter) {
            myChapter = chapter;
        }

        public Chapter getChapter() {
            return myChapter;
        }
    }

    private BasicChapterReader getReader() {
        return Reader.Model != null && Reader.Model.Book instanceof IChapterReadBook
                ? ((IChapterReadBook) Reader.Model.Book).getReader() : null;
    }

    @Override
    public String getTag() {
        BasicChapterReader reader = getReader();
        Chapter chapter = reader != null ? reader.getReadingChapter() : null;
        return chapter != null ? chapter.getId() : null;
    }

    /** The reader's text colour of the current wallpaper, which the app's own ad titles follow. */
    @Override
    protected ZLColor getTextColor() {
        return ReadSettings.getInstance().getBackgroundColor();
    }

    public void initChapterTips(Chapter chapter) {
        myTips = new ChapterTipsInfo(chapter);
        if (Reader.getViewWidget() != null) {
            Reader.getViewWidget().repaint();
        }
    }

    public ChapterTipsInfo getChapterTipsInfo() {
        return myTips;
    }

    /** Leaves the tips page for the chapter's text. */
    public void reset() {
        myTips = null;
        myZones.get(DrawBuy.NO_NET_WORK_REFRESH).setRect(0, 0, 0, 0);
    }

    /** The open book's bookmarks that lie on the page shown. */
    @Override
    public List<Bookmark> getBookmarksInCurPage() {
        List<Bookmark> onPage = new ArrayList<>();
        if (Reader.Model != null && myTips == null) {
            for (Bookmark bookmark : Reader.Model.getAllBookmarks()) {
                if (bookmark.getTag() != null && bookmark.getTag().equals(getTag())
                        && bookmark.getParagraphIndex() >= getStartCursor().getParagraphIndex()
                        && bookmark.getParagraphIndex() <= getEndCursor().getParagraphIndex()) {
                    onPage.add(bookmark);
                }
            }
        }
        return onPage;
    }

    public void gotoChapter(String bookId, String chapterId) {
        BasicChapterReader reader = getReader();
        if (reader != null) {
            reader.readChapter(bookId, chapterId, false, null);
        }
    }

    @Override
    public void paint(ZLAndroidPaintContext context) {
        myWidth = context.getWidth();
        context.clear(new ZLColor(ReadSettings.getInstance().getBackgroundRgb()));
        if (myTips == null) {
            super.paint(context);
            return;
        }
        layout(context);
        // The tips page's title and text are in the page's text colour; the network hint sets its own.
        context.setTextColor(getTextColor());
        Chapter chapter = myTips.getChapter();
        char[][] text = chapter.getContent() != null ? ChapterCacheUtil.decodeContent(chapter.getContent())
                : new char[][]{GlobalApp.getInstance().getString(R.string.txt_chapter_need_buy).toCharArray()};
        StringBuilder body = new StringBuilder();
        for (char[] line : text) {
            body.append(line).append('\r');
        }
        DrawBuyView.with().setZLAndroidPaintContext(context).setFBView(this).setNeedPay(NetworkUtil.isOnline() && (chapter.getContent() != null || !chapter.isFree()))
                .setTopY(0).setRectangleZone(myZones).builder()
                .setCurrTopName(chapter.getName() != null ? chapter.getName() : "").setmTitle(body.toString()).draw();
    }

    @Override
    public void onFingerSingleTap(int x, int y) {
        if (myTips != null) {
            if (myZones.get(DrawBuy.NO_NET_WORK_REFRESH).contains(x, y)) {
                Reader.runAction(FBReaderApp.READ_REFRESH, x, y, myTips.getChapter());
            }
            return;
        }
        if (x < myWidth / 3 || x > myWidth * 2 / 3) {
            boolean forward = x > myWidth * 2 / 3;
            if (turnPage(forward)) {
                Reader.getViewWidget().repaint();
            } else if (getReader() != null) {
                if (forward) {
                    getReader().gotoNextChapter(null, true);
                } else {
                    getReader().gotoPreChapter(true, null);
                }
            }
        }
    }
}
