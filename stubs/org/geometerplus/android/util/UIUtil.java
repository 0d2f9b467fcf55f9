// Stand-in for the reading library's UI helper (org.geometerplus, not here): runs an action's
// background part on a thread of its own.
package org.geometerplus.android.util;

public final class UIUtil {

    public static void doRun(UiRunAction<?> action) {
        new Thread(action, "UiRunAction").start();
    }
}
