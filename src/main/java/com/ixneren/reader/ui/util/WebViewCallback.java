package com.ixneren.reader.ui.util;

/**
 * Shared helper of the ad views' close buttons: whether ads get a close button comes from the
 * manifest (IS_SHOW_CLOSE), read once at start.
 */
public class WebViewCallback {

    private static final WebViewCallback INSTANCE = new WebViewCallback();

    private boolean showCloseButton;

    public static WebViewCallback getInstance() {
        return INSTANCE;
    }

    public void init() {
        showCloseButton = GlobalApp.getInstance().getIsShowCloseBtn();
    }
}
