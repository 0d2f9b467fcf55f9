/*
 * Relays a brand view's events to its controller. Each callback logs, reports its BS_ event with
 * the matching BrandEventCode through trackEvent, then passes it to the controller's eventListener
 * when one is set. The listener field is read at event time, so after destroy() events are still
 * reported but no longer forwarded.
 */
package com.us.api;

import android.util.Log;

import com.us.imp.BrandEventCode;

class BrandAdEventHandler implements BrandAdController.AdEventListener {
    final BrandAdController controller;

    BrandAdEventHandler(BrandAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onImpression() {
        Log.d(BrandAdController.TAG, "onImpression: ");
        // Setting this makes controller.isReady() return false for the current ad once it has been
        // shown.
        this.controller.impressionRecorded = true;
        this.controller.trackEvent(Const.Event.BS_IMPRESSION, BrandEventCode.IMPRESSION, 0);
        if (this.controller.eventListener != null) {
            this.controller.eventListener.onImpression();
        }
    }

    @Override
    public void onSkip() {
        Log.d(BrandAdController.TAG, "splash ad view on skip clicked");
        this.controller.trackEvent(Const.Event.BS_SKIP, BrandEventCode.SKIP, 0);
        if (this.controller.eventListener != null) {
            this.controller.eventListener.onSkip();
        }
    }

    @Override
    public void onClick(String url) {
        Log.d(BrandAdController.TAG, "splash ad view on clicked: url = " + url);
        this.controller.trackEvent(Const.Event.BS_LEARN_MORE, BrandEventCode.LEARN_MORE, 0);
        if (this.controller.eventListener != null) {
            this.controller.eventListener.onClick(url);
        }
    }

    @Override
    public void onReplay() {
        Log.d(BrandAdController.TAG, "splash ad view on replay");
        this.controller.trackEvent(Const.Event.BS_REPLAY, BrandEventCode.REPLAY, 0);
        if (this.controller.eventListener != null) {
            this.controller.eventListener.onReplay();
        }
    }

    @Override
    public void onFinish() {
        Log.d(BrandAdController.TAG, "splash ad view end impression");
        this.controller.trackEvent(Const.Event.BS_FINISHED, BrandEventCode.FINISHED, 0);
        if (this.controller.eventListener != null) {
            this.controller.eventListener.onFinish();
        }
    }
}
