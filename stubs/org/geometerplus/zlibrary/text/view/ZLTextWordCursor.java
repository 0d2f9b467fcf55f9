// Stand-in for the reading library's text cursor (org.geometerplus, not here): a movable place in
// the text model that a view shows; its tag is the chapter that the view shows.
package org.geometerplus.zlibrary.text.view;

import org.geometerplus.zlibrary.text.model.ZLTextModel;

public class ZLTextWordCursor extends ZLTextPosition {
    private final ZLTextView myView;
    private int myParagraph;
    private int myChar;

    public ZLTextWordCursor(ZLTextView view) {
        myView = view;
    }

    public void moveTo(int paragraph, int charIndex) {
        myParagraph = paragraph;
        myChar = charIndex;
    }

    public void moveToParagraph(int paragraph) {
        myParagraph = Math.max(0, paragraph);
        myChar = 0;
    }

    public void moveToParagraphStart() {
        myChar = 0;
    }

    public void moveToParagraphEnd() {
        ZLTextModel model = myView.getModel();
        myChar = model != null && myParagraph < model.getParagraphsNumber() ? model.getText(myParagraph).length : 0;
    }

    @Override
    public String getTag() {
        return myView.getTag();
    }

    @Override
    public int getParagraphIndex() {
        return myParagraph;
    }

    @Override
    public int getElementIndex() {
        return 0;
    }

    @Override
    public int getCharIndex() {
        return myChar;
    }
}
