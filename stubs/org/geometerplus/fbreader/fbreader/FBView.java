// Stand-in for the reading library's text view (org.geometerplus, not here): the content of an empty chapter.
package org.geometerplus.fbreader.fbreader;

public class FBView {
    /** A chapter without lines. */
    public static final char[][] emptyContents = new char[0][];
}
