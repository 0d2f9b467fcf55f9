/*
 * Runnable that, when run, passes its stored path map and VAST model to the callback's onMapReady;
 * VastHandler posts one to the UI thread.
 */
package com.us.imp;

import java.util.HashMap;

final class CallbackNotifier implements Runnable {

    final MaterialLoader.MaterialCallback callback;
    final HashMap map;
    final VastModel model;

    CallbackNotifier(MaterialLoader.MaterialCallback callback, HashMap map, VastModel model) {
        this.callback = callback;
        this.map = map;
        this.model = model;
    }

    @Override
    public void run() {
        callback.onMapReady(map, model);
    }

}
