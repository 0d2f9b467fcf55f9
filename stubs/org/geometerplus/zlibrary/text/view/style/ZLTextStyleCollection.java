// Stand-in for the reading library's text style collection (org.geometerplus, not here).
package org.geometerplus.zlibrary.text.view.style;

public class ZLTextStyleCollection {
    private static final ZLTextStyleCollection INSTANCE = new ZLTextStyleCollection();
    private final ZLTextBaseStyle baseStyle = new ZLTextBaseStyle();

    public static ZLTextStyleCollection Instance() {
        return INSTANCE;
    }

    public ZLTextBaseStyle getBaseStyle() {
        return baseStyle;
    }
}
