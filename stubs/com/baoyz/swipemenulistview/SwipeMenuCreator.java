// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not in the registry):
// fills a row's swipe menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
