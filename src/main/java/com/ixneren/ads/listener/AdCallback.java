package com.ixneren.ads.listener;

/**
 * What a screen hears when its ad is clicked; does nothing unless overridden.
 */
public abstract class AdCallback {

    public void onAdClicked() {
    }
}
