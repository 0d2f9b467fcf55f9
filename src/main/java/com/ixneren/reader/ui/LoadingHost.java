package com.ixneren.reader.ui;

/**
 * A screen that can show a loading indicator for the views and helpers working inside it.
 */
public interface LoadingHost {

    String getPageId();

    void showLoading();

    void showLoading(String tips);

    void dismissLoading();
}
