// Stand-in for the reading library's stored text position (org.geometerplus, not here).
package org.geometerplus.zlibrary.text.view;

public final class ZLTextFixedPosition extends ZLTextPosition {
    private final String tag;
    private final int paragraph;
    private final int element;
    private final int charIndex;

    public ZLTextFixedPosition(String tag, int paragraph, int element, int charIndex) {
        this.tag = tag;
        this.paragraph = paragraph;
        this.element = element;
        this.charIndex = charIndex;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public int getParagraphIndex() {
        return paragraph;
    }

    @Override
    public int getElementIndex() {
        return element;
    }

    @Override
    public int getCharIndex() {
        return charIndex;
    }
}
