/*
 * Runnable that reports onPreloaded with preloadedCount as it stands when run; nothing is
 * delivered if preloadListener was cleared by then.
 */
package com.us.api;

class PreloadedNotifyTask implements Runnable {
    final BrandAdController controller;

    PreloadedNotifyTask(BrandAdController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (this.controller.preloadListener != null) {
            this.controller.preloadListener.onPreloaded(this.controller.preloadedCount);
        }
    }
}
