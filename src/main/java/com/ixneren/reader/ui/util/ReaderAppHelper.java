package com.ixneren.reader.ui.util;

import org.geometerplus.zlibrary.core.application.ZLApplication;

/**
 * Ties the reading library's application object to the app: it keeps the battery level that
 * the reader shows.
 */
public class ReaderAppHelper {

    private final ZLApplication application;

    private int batteryLevel = 100;

    public ReaderAppHelper(ZLApplication application) {
        this.application = application;
    }

    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }
}
