package com.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixneren.readerapi.utils.NetworkUtil;

/**
 * Status bar of a screen drawn under it.
 */
public class ActivityHelper {

    /**
     * Colours the status bar (0: transparent) and moves topView, when given, below it.
     */
    public static void setup(Activity activity, int statusBarColor, View topView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
        if (topView != null) {
            topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + NetworkUtil.getStatusBarHeight(),
                    topView.getPaddingRight(), topView.getPaddingBottom());
        }
    }
}
