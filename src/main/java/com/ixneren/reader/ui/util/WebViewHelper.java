package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.ixneren.reader.ui.view.WebViewCallback;
import com.ixneren.reader.ui.view.WebViewController;
import com.mianfei.book.R;

/**
 * Drives a screen's WebViewController: loads pages, walks back through them, and hands each page
 * title to the screen's handler as a MSG_TITLE message (obj the title, arg1 the page id given).
 */
public class WebViewHelper {

    public static final int MSG_TITLE = 1;

    private final WebViewController controller;

    public WebViewHelper(Activity activity, WebViewController controller, final Handler handler, final int pageId) {
        this.controller = controller;
        controller.setWebViewCallback(new WebViewCallback() {
            @Override
            public void onReceivedTitle(String title) {
                Message.obtain(handler, MSG_TITLE, pageId, 0, title).sendToTarget();
            }
        });
    }

    public void loadUrl(String url) {
        controller.loadUrl(url);
    }

    public boolean canGoBack() {
        return ((WebView) controller.findViewById(R.id.inner_web_view)).canGoBack();
    }

    public void goBack() {
        controller.goBack();
    }
}
