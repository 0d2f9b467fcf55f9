// Stand-in for the reading library's application object (org.geometerplus, not here): the one
// instance, the activity that shows it (its window) and that activity's page widget.
package org.geometerplus.zlibrary.core.application;

import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.core.view.ZLViewWidget;
import org.geometerplus.zlibrary.ui.android.library.ZLAndroidActivity;

public abstract class ZLApplication {
    private static ZLApplication ourInstance;
    private ZLAndroidActivity myActivity;

    protected ZLApplication() {
        ourInstance = this;
    }

    public static ZLApplication Instance() {
        return ourInstance;
    }

    public abstract ZLView getCurrentView();

    public ZLAndroidActivity getAppContext() {
        return myActivity;
    }

    public void setAppContext(ZLAndroidActivity activity) {
        myActivity = activity;
    }

    public ZLViewWidget getViewWidget() {
        return myActivity != null ? myActivity.getZLWidget() : null;
    }

    /** The window (the activity) is told that the application closes it. */
    public void closeWindow() {
        if (myActivity != null) {
            myActivity.onWindowClosing();
        }
    }
}
