package com.ixneren.ads.listener;

/**
 * What a screen hears of its popup ad: shown, then closed.
 */
public interface AdListener {

    void onAdShow();

    void onAdClose();
}
