/*
 * Maps ad types to fixed pixel dimensions, with each constant pairing an AdType with a width and a
 * height.
 */
package com.fenvozo.ffmob.common;

public enum AdSize {
    BANNER_320(AdType.BANNER, 320, 50),
    INTERSTITIAL_300(AdType.INTERSTITIAL, 600, 500),
    FEEDS_1000(AdType.FEEDS, 1000, 560);

    private AdType adType;
    private int width;
    private int height;

    AdSize(AdType adType, int width, int height) {
        this.adType = adType;
        this.width = width;
        this.height = height;
    }

    public AdType getAdType() {
        return adType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the single size defined for a type; APP_WALL and SPLASH have none, so they fall
     * through to null, and callers must handle that.
     */
    public static AdSize adapt(AdType type) {
        switch (type) {
            case BANNER:
                return BANNER_320;
            case INTERSTITIAL:
                return INTERSTITIAL_300;
            case FEEDS:
                return FEEDS_1000;
        }
        return null;
    }
}
