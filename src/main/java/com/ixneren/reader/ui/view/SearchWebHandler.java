package com.ixneren.reader.ui.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixneren.reader.ui.util.WebViewHelper;

import java.lang.ref.WeakReference;

/**
 * SearchWebViewActivity's handler: shows the page title that its WebViewHelper reports.
 */
class SearchWebHandler extends Handler {

    private final WeakReference<SearchWebViewActivity> activityRef;

    SearchWebHandler(SearchWebViewActivity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SearchWebViewActivity activity = activityRef.get();
        if (activity != null && msg.what == WebViewHelper.MSG_TITLE && activity.titleView != null) {
            activity.titleView.setText((String) msg.obj);
        }
    }
}
