/*
 * Banner slot that adds width, height and a title to the base fields. TTAdManager.showAd sends it
 * to the banner helper's loadBannerAd with a BannerAdListener.
 */
package com.app.core.model.slot;

import com.app.core.model.AdSlot2;

public class BannerSlot extends AdSlot2 {

    private int height;//广告高度
    private int width; //广告宽度
    private String title; //标题

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
