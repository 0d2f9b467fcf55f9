// Stand-in for the reading library's text model (org.geometerplus, not here): a chapter's
// paragraphs as the book reader wrote them, each its text and whether it is a title.
package org.geometerplus.zlibrary.text.model;

import java.util.ArrayList;
import java.util.List;

public class ZLTextModel {
    private final List<char[]> myTexts = new ArrayList<>();
    private final List<Boolean> myTitles = new ArrayList<>();

    public int getParagraphsNumber() {
        return myTexts.size();
    }

    public char[] getText(int paragraph) {
        return myTexts.get(paragraph);
    }

    public boolean isTitle(int paragraph) {
        return myTitles.get(paragraph);
    }

    public void addParagraph(char[] text, boolean title) {
        myTexts.add(text);
        myTitles.add(title);
    }

    public void clear() {
        myTexts.clear();
        myTitles.clear();
    }
}
