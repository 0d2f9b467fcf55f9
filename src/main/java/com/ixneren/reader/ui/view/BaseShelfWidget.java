/*
 * Abstract base for shelf widgets that keeps a title, an optional title view and an optional
 * Handler. Subclasses supply the root view, message handling, readiness, refresh and teardown. The
 * helper methods route messages and tasks through the handler, and they do nothing until
 * setHandler has been called.
 */
package com.ixneren.reader.ui.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

public abstract class BaseShelfWidget {
    private Handler handler;
    private TextView titleView;

    private String title;

    public BaseShelfWidget(String title) {
        this.title = title;
    }

    protected void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected void setTitleView(TextView titleView) {
        this.titleView = titleView;
    }

    protected View findViewById(int viewId) {
        // Returns null until the subclass's getRootView returns a view. getRootView is called
        // twice here, once to test it and once to search it.
        return getRootView() != null ? getRootView().findViewById(viewId) : null;
    }

    protected String getTitle() {
        // A null title reads back as an empty string.
        return title != null ? title : "";
    }

    protected void setTitle(String title) {
        this.title = title;
        // The title is stored even when no view is set yet, and a title view set later is not
        // updated with it.
        if (this.titleView != null)
            this.titleView.setText(title);
    }

    protected void sendMessage(Message msg) {
        if (this.handler != null)
            this.handler.sendMessage(msg);
    }

    protected void postTask(Runnable task) {
        if (this.handler != null)
            this.handler.post(task);
    }

    protected void cancelTask(Runnable task) {
        if (this.handler != null)
            this.handler.removeCallbacks(task);
    }

    protected abstract void onInit();

    protected abstract void handleMessage(Message msg);

    protected abstract View getRootView();

    /**
     * The default show and hide hooks are empty, so subclasses override them only when needed.
     */
    public void onShow() {

    }

    public void onHide() {

    }

    protected abstract void onDestroy();

    protected abstract void onRelease();

    public abstract boolean isReady();

    public abstract void refresh();
}
