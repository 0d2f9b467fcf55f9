// Stand-in for the reading library's view base (org.geometerplus, not here): what the page widget
// asks of the view it shows (paint a page, a tap), and the page-turn animations.
package org.geometerplus.zlibrary.core.view;

import java.util.List;

import org.geometerplus.fbreader.library.Bookmark;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidPaintContext;

public abstract class ZLView {

    public enum Animation {
        none, curl, slide, shift
    }

    public abstract void paint(ZLAndroidPaintContext context);

    public abstract void onFingerSingleTap(int x, int y);

    /** The bookmarks on the page shown. */
    public abstract List<Bookmark> getBookmarksInCurPage();
}
