// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not in the registry),
// under the obfuscated names the app calls: a button of a row's swipe menu, its background (b),
// title size (b), title colour (c) and width (g).
package com.baoyz.swipemenulistview;

import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
    private Drawable background;
    private int titleSize;
    private String title;
    private int titleColor;
    private int width;

    public void b(Drawable background) {
        this.background = background;
    }

    public void b(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void c(int titleColor) {
        this.titleColor = titleColor;
    }

    public void g(int width) {
        this.width = width;
    }
}
