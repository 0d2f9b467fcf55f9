// Stand-in for the reading library's Android library object (org.geometerplus, not here): the
// reader's own screen brightness, 0 to 100, held in memory.
package org.geometerplus.zlibrary.ui.android.library;

import org.geometerplus.zlibrary.core.options.ZLIntegerRangeOption;

public final class ZLAndroidLibrary {
    private static final ZLAndroidLibrary INSTANCE = new ZLAndroidLibrary();
    public final ZLIntegerRangeOption ScreenBrightnessLevelOption = new ZLIntegerRangeOption(0, 100, 50);

    public static ZLAndroidLibrary Instance() {
        return INSTANCE;
    }
}
