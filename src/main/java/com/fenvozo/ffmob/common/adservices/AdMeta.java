package com.fenvozo.ffmob.common.adservices;

/**
 * Immutable: every field is final and set once. type is a plain int with no range check.
 */
public class AdMeta {

    private final String title;
    private final String url;
    private final int type;
    private final int width;
    private final int height;

    public AdMeta(String title, String url, int type, int width, int height) {
        this.title = title;
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getTitle() {
        return title;
    }
}
