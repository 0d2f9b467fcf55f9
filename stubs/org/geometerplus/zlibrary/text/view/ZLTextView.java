// Stand-in for the reading library's text view (org.geometerplus, not here), plain but real: it
// lays the model's paragraphs into lines that fit the view's width (titles bold, in the title
// size) and the lines into pages that fit its height, with the base text style's sizes, line
// space and paragraph margin; it draws the current page and turns pages. Its cursors hold the
// current page's first and last character.
package org.geometerplus.zlibrary.text.view;

import java.util.ArrayList;
import java.util.List;

import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.model.ZLTextModel;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidPaintContext;

public abstract class ZLTextView extends ZLView {
    private ZLTextModel myModel;
    private final ZLTextWordCursor myStartCursor = new ZLTextWordCursor(this);
    private final ZLTextWordCursor myEndCursor = new ZLTextWordCursor(this);
    /** Each line: paragraph, first char, end char, height, title (1) or not (0). */
    private final List<int[]> myLines = new ArrayList<>();
    /** The first line of each page. */
    private final List<Integer> myPages = new ArrayList<>();
    private int myPage;
    private String myLayoutKey;
    private int myLeftMargin;
    private int myTopMargin;
    /** Where the next layout puts the page: this paragraph and char, at a page's start or end. */
    private int myTargetParagraph;
    private int myTargetChar;
    private boolean myTargetByEnd;
    private boolean myTargetPending = true;

    public ZLTextModel getModel() {
        return myModel;
    }

    public void setModel(ZLTextModel model) {
        myModel = model;
        clearCaches();
        myStartCursor.moveTo(0, 0);
        myEndCursor.moveTo(0, 0);
        setTarget(0, 0, false);
    }

    public void clearCaches() {
        myLayoutKey = null;
    }

    /** The chapter that the view shows. */
    public abstract String getTag();

    protected abstract ZLColor getTextColor();

    public ZLTextWordCursor getStartCursor() {
        return myStartCursor;
    }

    public ZLTextWordCursor getEndCursor() {
        return myEndCursor;
    }

    public void gotoPosition(ZLTextPosition position) {
        setTarget(position.getParagraphIndex(), position.getCharIndex(), false);
    }

    public void gotoPositionByEnd(int paragraph, int element, int charIndex) {
        setTarget(paragraph, charIndex, true);
    }

    private void setTarget(int paragraph, int charIndex, boolean byEnd) {
        myTargetParagraph = paragraph;
        myTargetChar = charIndex;
        myTargetByEnd = byEnd;
        myTargetPending = true;
        if (myLayoutKey != null) {
            findTargetPage();
        }
    }

    public int getLeftMargin() {
        return myLeftMargin;
    }

    /** The current page (from 0) and the number of pages, once laid out. */
    public int getPageIndex() {
        return myPage;
    }

    public int getPagesNumber() {
        return myPages.size();
    }

    /** Turns to the next or previous page of the chapter; false at the chapter's edge. */
    public boolean turnPage(boolean forward) {
        int page = myPage + (forward ? 1 : -1);
        if (myLayoutKey == null || page < 0 || page >= myPages.size()) {
            return false;
        }
        showPage(page);
        return true;
    }

    @Override
    public void paint(ZLAndroidPaintContext context) {
        layout(context);
        ZLTextBaseStyle style = ZLTextStyleCollection.Instance().getBaseStyle();
        context.setTextColor(getTextColor());
        int y = myTopMargin;
        int end = myPage + 1 < myPages.size() ? myPages.get(myPage + 1) : myLines.size();
        for (int i = myPages.isEmpty() ? 0 : myPages.get(myPage); i < end; i++) {
            int[] line = myLines.get(i);
            int size = line[4] == 1 ? style.TitleSizeOption.getValue() : style.FontSizeOption.getValue();
            context.setFont(null, size, line[4] == 1, false, false, false);
            context.drawString(myLeftMargin, y + size, new String(myModel.getText(line[0]), line[1], line[2] - line[1]));
            y += line[3];
        }
    }

    protected void layout(ZLAndroidPaintContext context) {
        ZLTextBaseStyle style = ZLTextStyleCollection.Instance().getBaseStyle();
        int fontSize = style.FontSizeOption.getValue();
        int titleSize = style.TitleSizeOption.getValue();
        int lineSpace = style.LineSpaceOption.getValue();
        int margin = style.CommonParagraphMarginOption.getValue();
        String key = context.getWidth() + "x" + context.getHeight() + ":" + fontSize + "," + titleSize + "," + lineSpace + "," + margin;
        if (key.equals(myLayoutKey)) {
            return;
        }
        if (myLayoutKey != null && !myTargetPending) {
            // The page that starts at the current first character stays in view.
            setTarget(myStartCursor.getParagraphIndex(), myStartCursor.getCharIndex(), false);
        }
        myLayoutKey = key;
        myLines.clear();
        myPages.clear();
        myLeftMargin = context.getWidth() / 20;
        myTopMargin = context.getHeight() / 30;
        int textWidth = context.getWidth() - 2 * myLeftMargin;
        int pageHeight = context.getHeight() - 2 * myTopMargin;
        int paragraphs = myModel == null ? 0 : myModel.getParagraphsNumber();
        for (int p = 0; p < paragraphs; p++) {
            boolean title = myModel.isTitle(p);
            int size = title ? titleSize : fontSize;
            context.setFont(null, size, title, false, false, false);
            char[] text = myModel.getText(p);
            int height = Math.max(size, size * lineSpace / 10);
            for (int start = 0; start < text.length; ) {
                int end = start + 1;
                int width = context.getStringWidth(text, start, 1);
                while (end < text.length && width + context.getStringWidth(text, end, 1) <= textWidth) {
                    width += context.getStringWidth(text, end, 1);
                    end++;
                }
                myLines.add(new int[]{p, start, end, height + (end == text.length ? margin : 0), title ? 1 : 0});
                start = end;
            }
        }
        int y = 0;
        for (int i = 0; i < myLines.size(); i++) {
            if (myPages.isEmpty() || (y + myLines.get(i)[3] > pageHeight && y > 0)) {
                myPages.add(i);
                y = 0;
            }
            y += myLines.get(i)[3];
        }
        findTargetPage();
    }

    private void findTargetPage() {
        int page = 0;
        for (int i = 0; i < myPages.size(); i++) {
            int[] line = myLines.get(myPages.get(i));
            int compare = line[0] != myTargetParagraph ? line[0] - myTargetParagraph : line[1] - myTargetChar;
            if (compare < 0 || (compare == 0 && !myTargetByEnd)) {
                page = i;
            }
        }
        myTargetPending = false;
        showPage(page);
    }

    private void showPage(int page) {
        myPage = page;
        if (myPages.isEmpty()) {
            myStartCursor.moveTo(0, 0);
            myEndCursor.moveTo(0, 0);
            return;
        }
        int[] first = myLines.get(myPages.get(page));
        int[] last = myLines.get((page + 1 < myPages.size() ? myPages.get(page + 1) : myLines.size()) - 1);
        myStartCursor.moveTo(first[0], first[1]);
        myEndCursor.moveTo(last[0], last[2]);
    }
}
