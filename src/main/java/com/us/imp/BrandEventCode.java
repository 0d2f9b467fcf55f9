package com.us.imp;

/**
 * Codes that brand ad view events are reported with.
 */
public final class BrandEventCode {
    public static final int IMPRESSION = 1;
    public static final int SKIP = 2;
    public static final int LEARN_MORE = 3;
    public static final int REPLAY = 4;
    public static final int FINISHED = 5;
}
