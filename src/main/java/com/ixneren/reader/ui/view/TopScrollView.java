/*
 * Horizontal scroll view that snaps to 120 px steps when a touch ends and also carries a
 * pull-to-refresh header whose state follows AbsListView scroll callbacks. The header is inflated
 * without a parent and measured in the constructors. The refresh state moves from RESET to PULL or
 * RELEASE as onScroll reads the header position, moves to REFRESHING when the header is clicked,
 * and returns to RESET through finishRefresh. onScrollStateChanged must report the scroll state
 * first, because onScroll only reacts during a touch scroll. Listeners hear of changes through
 * OnRefreshListener and a forwarded OnScrollListener.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixneren.readerapi.utils.Logger;
import com.mianfei.book.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TopScrollView extends HorizontalScrollView implements
		OnScrollListener {

	private static final String TAG = "TopScrollView";
	/**
	 * Refresh states held in refreshState; only these four values are ever assigned to it.
	 */
	private static final int STATE_RESET = 1;
	private static final int STATE_PULL = 2;
	private static final int STATE_RELEASE = 3;
	private static final int STATE_REFRESHING = 4;
	private Context context;
	private LinearLayout headerView;
	private TextView headerText;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	private TextView lastUpdatedText;
	private OnRefreshListener refreshListener;
	private OnScrollListener scrollListener;
	private LayoutInflater inflater;

	/**
	 * Last state from onScrollStateChanged; it starts at 0, which is SCROLL_STATE_IDLE.
	 */
	private int scrollState;
	private int refreshState;

	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;

	private int headerHeight;
	/**
	 * Top padding the layout gave the header, restored by resetPadding.
	 */
	private int headerPaddingTop;
	/**
	 * Y of the last ACTION_DOWN, the origin for the header padding drag.
	 */
	private int touchStartY;

	public TopScrollView(Context context) {
		super(context);
		initHeader(context);
	}

	public TopScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	private void initHeader(Context context) {
		// Turns the arrow half a turn about its centre in 250 ms; fillAfter keeps the final angle
		// after the animation ends, and rotateDown turns it back.
		rotateUp = new RotateAnimation(0.0F, -180.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
	    rotateUp.setInterpolator(new LinearInterpolator());
	    rotateUp.setDuration(250L);
	    rotateUp.setFillAfter(true);
	    rotateDown = new RotateAnimation(-180.0F, 0.0F, RotateAnimation.RELATIVE_TO_SELF, 0.5F, RotateAnimation.RELATIVE_TO_SELF, 0.5F);
	    rotateDown.setInterpolator(new LinearInterpolator());
	    rotateDown.setDuration(250L);
	    rotateDown.setFillAfter(true);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		headerView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_header, null);
		headerText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_text);
		arrowImage = (ImageView) headerView
				.findViewById(R.id.pull_to_refresh_image);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.pull_to_refresh_progress);
		lastUpdatedText = (TextView) headerView
				.findViewById(R.id.pull_to_refresh_updated_at);
		arrowImage.setMinimumHeight(50);
		headerView.setOnClickListener(new HeaderClickListener());
		// Saved before any padding changes so resetPadding can return to it.
		headerPaddingTop = headerView.getPaddingTop();
		refreshState = STATE_RESET;

		measureHeader(headerView);
		// Valid right away because measureHeader has just measured the detached header.
		headerHeight = headerView.getMeasuredHeight();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		refreshListener = onRefreshListener;
	}

	public void setLastUpdated(CharSequence lastUpdated) {
		if (lastUpdated != null) {
			lastUpdatedText.setVisibility(View.VISIBLE);
			lastUpdatedText.setText(lastUpdated);
		} else {
			lastUpdatedText.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		final int y = (int) event.getY();
		int scrollY = getScrollY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartY = y;
			break;

		case MotionEvent.ACTION_MOVE:
			break;

		case MotionEvent.ACTION_UP:
			// Snaps using the scroll position the drag left, before the superclass sees the event.
			handleTouchUp();
			// Ends the drag as a cancel, so no fling moves the view off the snapped position.
			event.setAction(MotionEvent.ACTION_CANCEL);
			break;

		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	// Snaps the scroll position to the nearest multiple of 120 px
	private void handleTouchUp() {
		int scrollOffset = this.computeHorizontalScrollOffset();
    	int remainder = scrollOffset%120;
    	int x = computeHorizontalScrollRange();
    	
    	System.out.println(touchStartY+getLeft()+getWidth()+getMaxScrollAmount());
    	Logger.d(this, " onTouchEvent >>>>> MotionEvent.ACTION_UP computeHorizontalScrollOffset()= "+this.computeHorizontalScrollOffset()+" remainder = " + remainder);
    	int smoothScroll = 0;
    	
    	// For example, offset 190 has remainder 70 and goes to 240, while offset 130 has remainder
    	// 10 and goes to 120; a remainder of exactly 60 rounds down.
    	if(remainder > 60){
    		smoothScroll = scrollOffset+120-remainder;
    	}else{
    		smoothScroll = scrollOffset-remainder;
    	}
    	
       	int startX = getMeasuredWidth()-getWidth();
    	

    	Logger.d(this, " onTouchEvent >>>>> MotionEvent.ACTION_UP remainder = " + remainder+" smoothScroll = "+smoothScroll+" scrollOffset = "+scrollOffset);
    	// Jumps without animation; the superclass clamps the target to the scroll range.
    	this.scrollTo(smoothScroll, 0);
	}

	private void handleHistoricalMove(MotionEvent event) {
		int historySize = event.getHistorySize();
		int pointerCount = 1;
		// Pointer count comes through reflection and stays 1 when MotionEvent has no
		// getPointerCount; an IllegalArgumentException is rethrown, and other reflection failures
		// are only printed.
		try {
			Method method = MotionEvent.class.getMethod("getPointerCount");
			pointerCount = (Integer) method.invoke(event);
		} catch (NoSuchMethodException ignored) {
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (IllegalAccessException e) {
			System.err.println("unexpected " + e);
		} catch (InvocationTargetException e) {
			System.err.println("unexpected " + e);
		}
		for (int h = 0; h < historySize; h++) {
			for (int p = 0; p < pointerCount; p++) {
				// Only the RELEASE state moves the header; other states ignore every sample.
				if (refreshState == STATE_RELEASE) {
					if (isVerticalFadingEdgeEnabled()) {
						setVerticalScrollBarEnabled(false);
					}
					int historyY = 0;
					// Reads the y of pointer p at history step h through reflection. Without the
					// two-argument getHistoricalY it falls back to step h of the first pointer,
					// other reflection failures leave historyY at 0, and an
					// IllegalArgumentException is rethrown.
					try {
						Method method = MotionEvent.class.getMethod(
								"getHistoricalY", int.class, int.class);
						Float f = (Float) method.invoke(event, p, h);
						historyY = f.intValue();
					} catch (NoSuchMethodException ignored) {
						historyY = (int) event.getHistoricalY(h);
					} catch (IllegalArgumentException e) {
						throw e;
					} catch (IllegalAccessException e) {
						System.err.println("unexpected " + e);
					} catch (InvocationTargetException e) {
						System.err.println("unexpected " + e);
					}
					// Drag distance past the header height, damped by 1.7: historyY 400,
					// touchStartY 100 and headerHeight 60 give 240 / 1.7 = 141.17, cast to 141 px
					// of top padding; a short drag gives negative padding that pulls the header
					// up.
					int topPadding = (int) ((historyY - touchStartY - headerHeight) / 1.7);
					headerView
							.setPadding(headerView.getPaddingLeft(),
									topPadding, headerView.getPaddingRight(),
									headerView.getPaddingBottom());
				}
			}
		}
	}

	private void resetPadding() {
		headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop,
				headerView.getPaddingRight(), headerView.getPaddingBottom());
	}

	private void resetHeader() {
		// Does nothing when the state is already RESET, so repeated calls from onScroll cost
		// nothing.
		if (refreshState != STATE_RESET) {
			refreshState = STATE_RESET;
			resetPadding();
			arrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
		}
	}

	private void measureHeader(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		// A freshly inflated view with no parent has no layout params, so full width and content
		// height are assumed.
		if (params == null)
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		// With a zero parent spec, the width is not limited by any parent size.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
		int height = params.height;
		int heightSpec;
		// A fixed positive height is measured exactly; wrap or fill gets an unspecified spec, so
		// the header takes its content height.
		if (height > 0)
			heightSpec = View.MeasureSpec.makeMeasureSpec(height,
					View.MeasureSpec.EXACTLY);
		else
			heightSpec = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
		child.measure(widthSpec, heightSpec);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& refreshState != STATE_REFRESHING) {
			// Header logic runs only while the first item is in view; scrolling away hides the
			// arrow and resets the header.
			if (firstVisibleItem == 0) {
				arrowImage.setVisibility(View.VISIBLE);
				// The outer test is true while the header bottom is at most headerHeight + 20 with
				// its top above 0, or once RELEASE is set; otherwise the header counts as pulled
				// far enough and the state becomes RELEASE.
				if ((headerView.getBottom() <= headerHeight + 20 && headerView
						.getTop() < 0) || refreshState == STATE_RELEASE) {
					// Drops to PULL only below headerHeight + 20 and only once per entry; the
					// arrow turns back down only when coming from a state other than RESET, since
					// from RESET it was never turned up.
					if (headerView.getBottom() < headerHeight + 20
							&& refreshState != STATE_PULL) {
						headerText.setText(R.string.pull_to_refresh_pull_label);
						if (refreshState != STATE_RESET) {
							arrowImage.clearAnimation();
							arrowImage.startAnimation(rotateDown);
						}
						refreshState = STATE_PULL;
					}
				} else {
					headerText
							.setText(R.string.pull_to_refresh_release_label);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(rotateUp);
					// Once RELEASE is set the outer test stays true, so this branch and its
					// animation run once per release.
					refreshState = STATE_RELEASE;
				}
			} else {
				arrowImage.setVisibility(View.GONE);
				resetHeader();
			}
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
				&& firstVisibleItem == 0
				&& refreshState != STATE_REFRESHING) {
		}
		// Forwards every callback, whatever the refresh state.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Stored for onScroll, which acts only during SCROLL_STATE_TOUCH_SCROLL.
		this.scrollState = scrollState;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	/**
	 * Shows the progress bar and the refreshing label but does not call the refresh listener;
	 * dispatchRefresh does that.
	 */
	public void setRefreshing() {
		resetPadding();
		arrowImage.setVisibility(View.GONE);
		arrowImage.setImageDrawable(null);
		progressBar.setVisibility(View.VISIBLE);
		headerText.setText(R.string.pull_to_refresh_refreshing_label);
		refreshState = STATE_REFRESHING;
	}

	public void dispatchRefresh() {
		Log.d(TAG, "onRefresh");
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}

	}

	public void completeRefresh(CharSequence lastUpdated) {
		setLastUpdated(lastUpdated);
		// The label is updated first, then the header returns to RESET.
		finishRefresh();
	}

	public void finishRefresh() {
		Log.d(TAG, "onRefreshComplete");
		resetHeader();
		// Redraws only when part of the header lies below the top edge of its parent.
		if (headerView.getBottom() > 0) {
			invalidate();
		}
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}

	private class HeaderClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// Clicks during a refresh are ignored; otherwise the header shows the refreshing state
			// before the listener runs.
			if (refreshState != STATE_REFRESHING) {
				setRefreshing();
				dispatchRefresh();
			}
		}
	}
}
