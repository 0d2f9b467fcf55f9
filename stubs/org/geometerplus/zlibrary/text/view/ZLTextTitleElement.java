// Stand-in for the reading library's chapter-title element (org.geometerplus, not here): the
// flag that makes titles lay out again after a text style change.
package org.geometerplus.zlibrary.text.view;

public class ZLTextTitleElement {
    public static boolean resetFlag;
}
