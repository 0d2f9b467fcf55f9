package com.ixneren.readerapi.EventBus;

/**
 * Placeholder (app start): the app's event bus, on greenrobot EventBus; only the members the ad
 * views and AdvertManager call. The network issue owns this package.
 */
public class EventBus extends de.greenrobot.event.EventBus {

    private static final EventBus DEFAULT = new EventBus();

    public static EventBus getDefault() {
        return DEFAULT;
    }
}
