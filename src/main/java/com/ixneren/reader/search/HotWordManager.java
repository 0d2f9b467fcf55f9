package com.ixneren.reader.search;

import java.util.ArrayList;
import java.util.List;

/**
 * The search hot words, kept in memory while the app runs; cleared when the app exits.
 */
public class HotWordManager {

    private static final HotWordManager INSTANCE = new HotWordManager();

    private final List<String> hotWords = new ArrayList<>();

    public static HotWordManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setHotWords(List<String> words) {
        hotWords.clear();
        if (words != null) {
            hotWords.addAll(words);
        }
    }

    public synchronized void clear() {
        hotWords.clear();
    }
}
