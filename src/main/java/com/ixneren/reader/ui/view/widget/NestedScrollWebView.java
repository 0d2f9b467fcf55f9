/*
 * A WebView that takes part in nested scrolling as a child, so an enclosing nested-scrolling
 * parent can scroll before and after the page does. onTouchEvent offers each vertical move to the
 * parent as a pre-scroll, lets the page scroll with what remains, and passes downward overscroll
 * at the top back to the parent. The NestedScrollingChild methods all delegate to a
 * NestedScrollingChildHelper. nestedYOffset carries the parent's accumulated shift across the
 * gesture so later events are adjusted into this view's moved frame.
 */
package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NestedScrollWebView extends WebView implements NestedScrollingChild{
    public static final String TAG = NestedScrollWebView.class.getSimpleName();
    private int lastY;
    /**
     * Total vertical shift reported by the parent during the current gesture; reset on each down.
     */
    private int nestedYOffset;
    private NestedScrollingChildHelper childHelper;
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];

    public NestedScrollWebView(Context context) {
        super(context);
        initWebView();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebView();
    }

    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    /**
     * The helper must exist before setNestedScrollingEnabled runs, because that override delegates
     * to it.
     */
    private void initWebView(){
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
        // WebView calls can throw when the WebView provider cannot load; those three known
        // failures are printed and ignored, while any other throwable is rethrown.
        try {
            this.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (Throwable e) {
            if(e.getCause()==null){
                e.toString();
            }else {
                e.getCause().toString();
            }
            String error=Log.getStackTraceString(e);
            if(error.contains("android.content.pm.PackageManager$NameNotFoundException")||
                    error.contains("java.lang.RuntimeException: Cannot load WebView")||
                    error.contains("android.webkit.WebViewFactory$MissingWebViewPackageException: Failed to load WebView provider: No WebView installed")){
                e.printStackTrace();
            }else {
                throw e;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        MotionEvent vtev = null;
        try {
            // Works on a copy so offsets applied for WebView's own scrolling do not reach the
            // original event; the copy is recycled in finally.
            vtev = MotionEvent.obtain(event);
            final int action = MotionEventCompat.getActionMasked(event);
            if (action == MotionEvent.ACTION_DOWN) {
                nestedYOffset = 0;
            }
            // Raw y is read before the offset is applied, so lastY and deltaY stay in the view's
            // unshifted coordinates.
            int y = (int) event.getY();
            event.offsetLocation(0, nestedYOffset);
            vtev.offsetLocation(0, nestedYOffset);

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    lastY = y;
                    // start NestedScroll
                    startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves up.
                    int deltaY = lastY - y;
                    // NestedPreScroll
                    if (dispatchNestedPreScroll(0, deltaY, scrollOffset,
                            scrollConsumed)) {
                        // By the argument order of dispatchNestedPreScroll, scrollOffset here
                        // receives what the parent consumed and scrollConsumed the window shift,
                        // so deltaY loses the parent's share and the copy is moved by the shift.
                        deltaY -= scrollOffset[1];
                        vtev.offsetLocation(0, scrollConsumed[1]);
                        nestedYOffset += scrollConsumed[1];
                    }
                    int oldY = getScrollY();
                    lastY = y - scrollConsumed[1];

                    // Only finger-down moves are shared afterwards: the page scrolls no further
                    // than its top and the rest goes to the parent. Example: scrollY 40 and deltaY
                    // -100 give newScrollY 0, -40 consumed and -60 unconsumed.
                    if (deltaY < 0) {
                        int newScrollY = Math.max(0, oldY + deltaY);
                        int dyConsumed = newScrollY - oldY;
                        int dyUnconsumed = deltaY - dyConsumed;
                        if (dispatchNestedScroll(0, dyConsumed, 0, dyUnconsumed,
                                scrollConsumed)) {
                            // Here too the last array carries the window shift, which is folded
                            // into lastY and the running offset.
                            lastY -= scrollConsumed[1];
                            vtev.offsetLocation(0, scrollConsumed[1]);
                            nestedYOffset += scrollConsumed[1];
                        }
                    }
                    // WebView scrolls itself from the shifted copy, not from the page position
                    // computed above.
                    boolean handled = super.onTouchEvent(vtev);
                    return handled;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ends the nested scroll on release, cancel or a second finger so the parent
                    // can settle.
                    stopNestedScroll();
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_POINTER_UP:
                    return super.onTouchEvent(event);
                // Other actions are not passed to WebView and are
                // reported as unhandled.
                default:
                    break;
            }
        }catch (Exception e){
            // Any failure while handling the event is printed and the event is reported as
            // unhandled.
            e.printStackTrace();
            return false;
        } finally {
            if (vtev != null) {
                vtev.recycle();
            }
        }

        return false;
    }


    /**
     * Each NestedScrollingChild method below only forwards to childHelper, which tracks the parent
     * found by startNestedScroll.
     */
    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
