package com.ixneren.reader.ui.util;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The app's in-memory caches, emptied after a crash and when the app exits.
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    public void reset() {
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }
}
