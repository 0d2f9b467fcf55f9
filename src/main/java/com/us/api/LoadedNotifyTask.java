/*
 * Runnable that hands a built view and its show type to the controller's loadListener. The field
 * is read when the task runs, so a listener cleared by destroy() in between receives nothing.
 */
package com.us.api;

import android.view.View;

class LoadedNotifyTask implements Runnable {
    final int adType;
    final View adView;
    final BrandAdController controller;

    LoadedNotifyTask(BrandAdController controller, View view, int adType) {
        this.controller = controller;
        this.adView = view;
        this.adType = adType;
    }

    @Override
    public void run() {
        if (this.controller.loadListener != null) {
            this.controller.loadListener.onLoaded(this.adView, this.adType);
        }
    }
}
