// Stand-in for the reading library's application base class (org.geometerplus, not here): the
// app's Application extends it; it extends the app's BaseApplication and declares what GlobalApp
// overrides.
package org.geometerplus.zlibrary.ui.android.library;

import com.ixneren.reader.ui.util.BaseApplication;

import org.geometerplus.zlibrary.core.application.ZLApplication;

public abstract class ZLAndroidApplication extends BaseApplication {

    public abstract void init(ZLApplication application);

    public abstract void setBatteryLevel(int level);
}
