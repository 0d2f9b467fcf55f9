/*
 * Three-column grid set up the same way by both constructors: full parent width, content height,
 * fast scrolling, focusable, and a transcript mode that keeps scrolling to the newest items when
 * the data grows.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;

public class TopContentGridView extends GridView {

	private Context context;

	public TopContentGridView(Context context) {
		super(context);
		context = this.context;
		initGrid();
	}

	public TopContentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGrid();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// True once the viewport's bottom edge reaches the end of the vertical scroll range.
		if (getScrollY() + getHeight() >= computeVerticalScrollRange()) {
		}
	}

	private void initGrid() {
		this.setNumColumns(3);
		this.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setFastScrollEnabled(true);
		this.setFocusable(true);
		this.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
	}
}
