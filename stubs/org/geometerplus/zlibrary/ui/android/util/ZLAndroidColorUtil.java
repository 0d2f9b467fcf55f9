// Stand-in for the reading library's colour helper (org.geometerplus, not here).
package org.geometerplus.zlibrary.ui.android.util;

import android.graphics.Color;

import org.geometerplus.zlibrary.core.util.ZLColor;

public abstract class ZLAndroidColorUtil {

    public static int rgb(ZLColor color) {
        return color != null ? Color.rgb(color.Red, color.Green, color.Blue) : 0;
    }
}
