/*
 * Relative layout used as a top bar; both constructors only forward to RelativeLayout and add no
 * behaviour of their own.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TopBarView extends RelativeLayout {

	private Context context;

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopBarView(Context context) {
		super(context);
	}

}
