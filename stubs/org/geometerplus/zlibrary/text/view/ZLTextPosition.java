// Stand-in for the reading library's text position (org.geometerplus, not here): its tag is the
// chapter id.
package org.geometerplus.zlibrary.text.view;

public abstract class ZLTextPosition {

    public abstract String getTag();
}
