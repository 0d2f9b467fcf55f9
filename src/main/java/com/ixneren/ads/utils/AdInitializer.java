package com.ixneren.ads.utils;

import com.ixneren.ads.AdvertManager;

/**
 * Ad state at the main frame's start: the server's ad configuration and the daily reset of the
 * ad click counts.
 */
public class AdInitializer {

    public static void init() {
        AdvertManager.fetchAdConfig();
        AdvertManager.resetDailyAdState();
    }
}
