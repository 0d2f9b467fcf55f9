/*
 * Slot for an ad after a chapter, holding the chapter index and a width. TTAdManager.showAd sends
 * it to the chapter-end helper.
 */
package com.app.core.model.slot;

import com.app.core.model.AdSlot2;

public class ChapterEndSlot extends AdSlot2 {

    private int chapterIndex; //第几章结束
    private int width;

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
