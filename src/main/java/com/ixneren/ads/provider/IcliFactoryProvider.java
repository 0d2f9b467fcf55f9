package com.ixneren.ads.provider;

import android.app.Activity;

import com.iclicash.advlib.core.ICliFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * One iclicash ad factory a screen: made on its first request, dropped when the screen releases
 * its ads.
 */
public class IcliFactoryProvider {
    private static final Map<Activity, ICliFactory> FACTORIES = new HashMap<>();

    public static synchronized ICliFactory getFactory(Activity activity) {
        ICliFactory factory = FACTORIES.get(activity);
        if (factory == null) {
            factory = new ICliFactory(activity);
            FACTORIES.put(activity, factory);
        }
        return factory;
    }

    public static synchronized void release(Activity activity) {
        FACTORIES.remove(activity);
    }
}
