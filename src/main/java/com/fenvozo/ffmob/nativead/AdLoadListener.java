package com.fenvozo.ffmob.nativead;

import com.fenvozo.ffmob.model.AdInfo;

/**
 * AdLoader's callbacks, on the main thread.
 */
public interface AdLoadListener {

    /**
     * adInfo is null when the host has no ad for the slot.
     */
    void onAdLoaded(AdInfo adInfo);

    /**
     * The request failed or its answer could not be read.
     */
    void onAdFailed(int code, String message);
}
