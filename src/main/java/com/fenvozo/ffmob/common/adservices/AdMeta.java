package com.fenvozo.ffmob.common.adservices;

/**
 * Immutable: every field is final and set once. The slot and the size and number of ads that a
 * request asks for.
 */
public class AdMeta {

    private final String posId;
    private final String appId;
    private final int width;
    private final int height;
    private final int count;

    public AdMeta(String posId, String appId, int width, int height, int count) {
        this.posId = posId;
        this.appId = appId;
        this.width = width;
        this.height = height;
        this.count = count;
    }

    public String getAppId() {
        return appId;
    }

    public int getCount() {
        return count;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getPosId() {
        return posId;
    }
}
