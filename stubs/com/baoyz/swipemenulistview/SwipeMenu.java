// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not in the registry):
// a row's swipe menu, whose buttons are added with a.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<>();

    public void a(SwipeMenuItem item) {
        items.add(item);
    }
}
