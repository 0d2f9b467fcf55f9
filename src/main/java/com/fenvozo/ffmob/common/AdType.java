/*
 * Ad categories, each carrying a fixed integer value.
 */
package com.fenvozo.ffmob.common;

public enum AdType {

    BANNER(1),
    INTERSTITIAL(2),
    APP_WALL(3),
    SPLASH(4),
    FEEDS(5);

    private int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Lookup ignores case, so "feeds" yields FEEDS; an unknown name makes valueOf throw.
     */
    public static AdType fromString(String value) {
        return AdType.valueOf(value.toUpperCase());
    }
}
