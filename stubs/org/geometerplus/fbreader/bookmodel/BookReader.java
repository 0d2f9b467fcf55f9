// Stand-in for the reading library's model writer (org.geometerplus, not here): it writes
// paragraphs (text, a fixed indent, a title) into the book model's text model.
package org.geometerplus.fbreader.bookmodel;

import java.util.ArrayDeque;

import org.geometerplus.zlibrary.text.model.ZLTextModel;

public class BookReader {
    private final BookModel myModel;
    private final ArrayDeque<Byte> myKinds = new ArrayDeque<>();
    private ZLTextModel myText;
    private StringBuilder myParagraph;
    private boolean myTitle;

    public BookReader(BookModel model) {
        myModel = model;
    }

    public void setMainTextModel() {
        myText = myModel.getTextModel();
    }

    public void pushKind(byte kind) {
        myKinds.push(kind);
    }

    public void popKind() {
        myKinds.pop();
    }

    public void beginParagraph() {
        myParagraph = new StringBuilder();
        myTitle = false;
    }

    public void endParagraph() {
        if (myParagraph != null && myText != null) {
            char[] text = new char[myParagraph.length()];
            myParagraph.getChars(0, text.length, text, 0);
            myText.addParagraph(text, myTitle);
        }
        myParagraph = null;
    }

    public void addData(char[] data) {
        if (myParagraph != null) {
            myParagraph.append(data);
        }
    }

    /** An indent of the given number of full-width spaces. */
    public void addFixedHSpace(short length) {
        for (int i = 0; i < length && myParagraph != null; i++) {
            myParagraph.append('\u3000');
        }
    }

    /** The title; outside a paragraph it makes a paragraph of its own. */
    public void addTitle(String id, String title) {
        boolean own = myParagraph == null;
        if (own) {
            beginParagraph();
        }
        myParagraph.append(title);
        myTitle = true;
        if (own) {
            endParagraph();
        }
    }
}
