package com.ixneren.reader.util;

/**
 * The user's earn-points state. It belongs to one user: a change of user resets it.
 */
public class EarnMoneyUtil {

    public static final Companion Companion = new Companion();

    private static final EarnMoneyUtil INSTANCE = new EarnMoneyUtil();

    private boolean taskListLoaded;

    public static class Companion {
        public EarnMoneyUtil getInstance() {
            return INSTANCE;
        }
    }

    public synchronized void reset() {
        taskListLoaded = false;
    }
}
