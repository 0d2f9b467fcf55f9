package com.ixneren.reader.ui.view;

/**
 * What a screen hears from its WebViewController; every event does nothing unless overridden.
 */
public abstract class WebViewCallback {

    public void onLoadUrl(String url) {
    }

    public void onReceivedTitle(String title) {
    }

    public void onDownloadStart() {
    }

    public boolean onJsFun(WebViewController.JsFun fun, String value) {
        return false;
    }

    public boolean onCustomUrl(String url) {
        return false;
    }

    public void onPageEvent(String url) {
    }

    public void onBack() {
    }

    public void onShareConfig(String shareParams) {
    }

    public boolean onJsMessage(String data) {
        return false;
    }

    public void onBindSuccess() {
    }
}
