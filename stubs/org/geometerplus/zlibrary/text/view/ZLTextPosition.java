// Stand-in for the reading library's text position (org.geometerplus, not here): the chapter it
// is in.
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextPosition {

    public abstract String getTag();
}
