// Stand-in for the reading library's activity (org.geometerplus, not here): it makes the reading
// application once, hands it to the Application (init), is its window while shown, and holds
// the page widget (R.id.main_view of its layout). It extends the app's screen base, as the
// library's Application stand-in extends the app's BaseApplication.
package org.geometerplus.zlibrary.ui.android.library;

import android.os.Bundle;

import com.mianfei.book.R;
import com.swipe.SwipeBackActivity;

import org.geometerplus.zlibrary.core.application.ZLApplication;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidWidget;

public abstract class ZLAndroidActivity extends SwipeBackActivity {

    protected abstract ZLApplication createApplication();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZLApplication application = ZLApplication.Instance();
        if (application == null) {
            application = createApplication();
        }
        application.setAppContext(this);
        ((ZLAndroidApplication) getApplication()).init(application);
    }

    @Override
    protected void onDestroy() {
        if (ZLApplication.Instance() != null && ZLApplication.Instance().getAppContext() == this) {
            ZLApplication.Instance().setAppContext(null);
        }
        super.onDestroy();
    }

    public ZLAndroidWidget getZLWidget() {
        return (ZLAndroidWidget) findViewById(R.id.main_view);
    }

    /** The page widget has painted the application's view, laid out for its size. */
    public void onPagePainted() {
    }

    /** The application closes this window (the book has ended). */
    public void onWindowClosing() {
    }
}
