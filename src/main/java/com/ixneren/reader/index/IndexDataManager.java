package com.ixneren.reader.index;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory data of the main tabs, kept while the app runs; cleared when the app exits.
 */
public class IndexDataManager {

    private static final IndexDataManager INSTANCE = new IndexDataManager();

    private final Map<String, Object> data = new HashMap<>();

    public static IndexDataManager getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        data.clear();
    }
}
