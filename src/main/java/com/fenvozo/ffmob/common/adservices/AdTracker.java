/*
 * Submits ad tracking links as network requests through one process-wide instance.
 */
package com.fenvozo.ffmob.common.adservices;

import com.fenvozo.ffmob.common.network.NetClient;
import com.fenvozo.ffmob.common.network.NetRequest;
import com.fenvozo.ffmob.common.network.PlainRequest;

import java.util.Arrays;
import java.util.Collection;

public class AdTracker {

    /**
     * The nested holder is initialized on the first call, so the instance is created lazily and
     * exactly once.
     */
    public static final AdTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AdTracker() {

    }

    // Fires a high-priority GET request for every tracking link.
    public void track(Collection<String> links) {
        // An empty collection submits nothing, and a link that appears twice is submitted twice.
        for (String link : links) {
            NetClient.getInstance().submit(new PlainRequest(link, NetRequest.Method.GET, null, null), NetClient.Priority.High);
        }
    }

    public void track(String link) {
        track(Arrays.asList(link));
    }

    private static final class InstanceHolder {
        private static final AdTracker INSTANCE = new AdTracker();
    }
}
