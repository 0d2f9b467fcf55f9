// Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview, not in the registry),
// under the obfuscated name the app calls: the base of a swipe list's adapter, a plain list adapter.
package com.baoyz.swipemenulistview;

import android.widget.BaseAdapter;

public abstract class a_2 extends BaseAdapter {
}
