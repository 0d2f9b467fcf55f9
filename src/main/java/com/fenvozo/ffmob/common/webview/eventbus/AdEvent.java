package com.fenvozo.ffmob.common.webview.eventbus;

/**
 * An event that an ad page fires through its web view; listeners register for its class.
 */
public interface AdEvent {
}
