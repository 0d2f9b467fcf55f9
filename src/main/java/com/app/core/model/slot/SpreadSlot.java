/*
 * Splash slot with width, height and a maximum wait delay. For each one, showAd builds a new
 * splash helper from its activity, both containers and its size, then passes the code id and
 * delay.
 */
package com.app.core.model.slot;

import com.app.core.model.AdSlot2;

public class SpreadSlot extends AdSlot2 {
    private int width;// 广告宽度
    private int height;// 广告高度
    private long delay;// 广告最大等待时长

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

    public long getDelay() {
        return delay;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
