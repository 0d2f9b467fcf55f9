/*
 * Changes the app bar's nested-scroll behavior so that a fling (non-touch scroll) stops as soon as
 * the bar reaches its fully expanded or fully collapsed position. Both nested-scroll hooks run the
 * default handling first, so the edge check sees the offset after this step's movement.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {
    public FixAppBarLayoutBehavior() {
        super();
    }

    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, abl, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The scroll left over after the child scrolled is passed, so the check uses the direction
        // the fling is still pushing in.
        stopFlingAtEdge(dyUnconsumed, abl, target, type);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, abl, target, dx, dy, consumed, type);
        stopFlingAtEdge(dy, abl, target, type);
    }

    /**
     * Touch scrolls are left alone; only a fling that has hit an edge while still moving toward it
     * is cut off.
     */
    private void stopFlingAtEdge(int dy, AppBarLayout abl, View target, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) { //处理惯性滑动停止
            int offset = getTopAndBottomOffset();
            // The offset is compared with 0 when scrolling up and with the negated total
            // range when scrolling down. With a range of 300, the down edge is -300.
            if ((dy < 0 && offset == 0) || dy > 0 && offset == -abl.getTotalScrollRange()) {
                // Type 1 is the non-touch scroll type, so this ends only the fling, not a touch
                // scroll.
                ViewCompat.stopNestedScroll(target, 1);
            }
        }
    }

}
