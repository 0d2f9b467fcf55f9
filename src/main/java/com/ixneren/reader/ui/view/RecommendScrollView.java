/*
 * Horizontal scroll view that snaps its position to 120 px steps when a drag ends, with a visible,
 * non-fading scrollbar drawn outside the content. On ACTION_UP it jumps to the nearest step and
 * then lets the superclass see a cancel instead of the up. It is also a gesture listener whose
 * callbacks only log, return false or do nothing.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.Logger;

public class RecommendScrollView extends HorizontalScrollView implements
		GestureDetector.OnGestureListener{
	private Context context;
	private GestureDetector gestureDetector;
	/**
	 * Read once at class load from GlobalApp, so the app instance must exist and know the screen
	 * width before this class is first used.
	 */
	private static final int SNAP_STEP = GlobalApp.getInstance().getScreenWidth() / 10;
	private static final int PAGE_DELTA = 100;
	public RecommendScrollView(Context context) {
		super(context);
		initScroll();
	}
	

	public RecommendScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroll();
	}
	private void initScroll(){
		this.setHorizontalScrollBarEnabled(true);
		this.setSmoothScrollingEnabled(true);
		this.setScrollbarFadingEnabled(false);
		this.setScrollBarStyle(HorizontalScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
		gestureDetector = new GestureDetector(this);
	}
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		Log.d("AA", arg2+",arg3:"+arg3);
		this.getMaxScrollAmount();
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
	    case MotionEvent.ACTION_UP:
	
	    	// The snap runs first, then the superclass ends the drag as a cancel so it starts no fling.
	    	snapToPage();
	    	// A copy is changed and recycled, so the caller's event keeps its ACTION_UP.
	    	MotionEvent cancel = MotionEvent.obtain(event);
	    	cancel.setAction(MotionEvent.ACTION_CANCEL);
	    	boolean handled = super.onTouchEvent(cancel);
	    	cancel.recycle();
	    	return handled;
	    default:
	      break;
	    }

	    
		return super.onTouchEvent(event);
	}
	   // Snaps the scroll position to the nearest multiple of 120 px
	   private void snapToPage(){
    	
    	int scrollOffset = this.computeHorizontalScrollOffset();
    	int remainder = scrollOffset%120;
	    	Logger.d(this, " onTouchEvent >>>>> MotionEvent.ACTION_UP computeHorizontalScrollOffset()= "+this.computeHorizontalScrollOffset()+" remainder = " + remainder);
    	int smoothScroll = 0;
    	
    	// Rounds to the nearest step with ties going down: offset 250 has remainder 10 and goes to
    	// 240, offset 300 has remainder 60 and also goes to 240, and offset 310 has remainder 70
    	// and goes to 360.
    	if(remainder > 60){
    		smoothScroll = scrollOffset+120-remainder;
    	}else{
    		smoothScroll = scrollOffset-remainder;
    	}
    	Logger.d(this, " onTouchEvent >>>>> MotionEvent.ACTION_UP remainder = " + remainder+" smoothScroll = "+smoothScroll+" scrollOffset = "+scrollOffset);
    	// scrollTo jumps without animation, and HorizontalScrollView clamps the target to its
    	// scroll range.
    	this.scrollTo(smoothScroll, 0);
    }
	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
	}

}
