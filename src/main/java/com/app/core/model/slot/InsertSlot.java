/*
 * Insert slot that adds width, height and a mode to the base fields. TTAdManager.showAd sends it
 * to the insert helper's loadAd with an InsertAdListener.
 */
package com.app.core.model.slot;

import com.app.core.model.AdSlot2;

public class InsertSlot extends AdSlot2 {

    private int width;  //广告宽度
    private int height; //广告高度
    private int mode;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
