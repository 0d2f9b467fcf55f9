// Stand-in for the reading library's text position (org.geometerplus, not here): a place in a
// chapter's text (paragraph, element, char) and the chapter it is in (its tag).
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextPosition {

    public abstract String getTag();

    public abstract int getParagraphIndex();

    public abstract int getElementIndex();

    public abstract int getCharIndex();
}
