package com.ixneren.reader.ui.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ixneren.reader.ui.view.WebViewCallback;
import com.ixneren.reader.ui.view.WebViewController;

/**
 * The app's JavaScript bridge, added to web pages as "stub": the page's calls reach the
 * controller on the main thread.
 */
public class H5Android {

    private Activity activity;

    private WebViewController controller;

    public H5Android(Activity activity, WebViewController controller) {
        this.activity = activity;
        this.controller = controller;
    }

    @JavascriptInterface
    public void closeDialog(final String value) {
        post(new Runnable() {
            @Override
            public void run() {
                controller.dispatchJsFun(WebViewController.JsFun.CLOSE_DIALOG, value);
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                controller.handleCustomUrl(url);
            }
        });
    }

    @JavascriptInterface
    public void pageEvent(final String url) {
        post(new Runnable() {
            @Override
            public void run() {
                controller.notifyPageEvent(url);
            }
        });
    }

    @JavascriptInterface
    public void back() {
        post(new Runnable() {
            @Override
            public void run() {
                controller.notifyBack();
            }
        });
    }

    @JavascriptInterface
    public void shareConfig(final String shareParams) {
        post(new Runnable() {
            @Override
            public void run() {
                WebViewCallback callback = controller.getWebViewCallback();
                if (callback != null) {
                    callback.onShareConfig(shareParams);
                }
            }
        });
    }

    @JavascriptInterface
    public void postMessage(final String data) {
        post(new Runnable() {
            @Override
            public void run() {
                WebViewCallback callback = controller.getWebViewCallback();
                if (callback != null) {
                    callback.onJsMessage(data);
                }
            }
        });
    }

    @JavascriptInterface
    public void bindSuccess() {
        post(new Runnable() {
            @Override
            public void run() {
                WebViewCallback callback = controller.getWebViewCallback();
                if (callback != null) {
                    callback.onBindSuccess();
                }
            }
        });
    }

    private void post(final Runnable call) {
        Activity host = activity;
        if (host != null) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (controller != null) {
                        call.run();
                    }
                }
            });
        }
    }

    public void destroy() {
        activity = null;
        controller = null;
    }
}
