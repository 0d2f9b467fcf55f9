// Stand-in for the reading library's bookmark (org.geometerplus, not here): a place in a book's
// chapter (the chapter id is its tag; a paragraph, element and char), the chapter's name, the text
// there and when it was made.
package org.geometerplus.fbreader.library;

import java.io.Serializable;
import java.util.Date;

import org.geometerplus.zlibrary.text.view.ZLTextPosition;

public class Bookmark extends ZLTextPosition implements Serializable {
    private long myId = -1;
    private final long myBookId;
    private final String myTag;
    private final int myParagraph;
    private final int myElement;
    private final int myChar;
    private final String myBookTitle;
    private final String myText;
    private final Date myTime;

    public Bookmark(long bookId, String tag, int paragraph, int element, int charIndex, String bookTitle, String text, Date time) {
        myBookId = bookId;
        myTag = tag;
        myParagraph = paragraph;
        myElement = element;
        myChar = charIndex;
        myBookTitle = bookTitle;
        myText = text;
        myTime = time;
    }

    public long getId() {
        return myId;
    }

    public void setId(long id) {
        myId = id;
    }

    public long getBookId() {
        return myBookId;
    }

    @Override
    public String getTag() {
        return myTag;
    }

    @Override
    public int getParagraphIndex() {
        return myParagraph;
    }

    @Override
    public int getElementIndex() {
        return myElement;
    }

    @Override
    public int getCharIndex() {
        return myChar;
    }

    public String getBookTitle() {
        return myBookTitle;
    }

    public String getText() {
        return myText;
    }

    public Date getTime() {
        return myTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Bookmark && ((Bookmark) o).myId == myId && myId != -1;
    }

    @Override
    public int hashCode() {
        return (int) myId;
    }
}
