/*
 * First-read tips overlay inflated from read_tips_layout that appears only while no isFirstRead
 * preference is stored. The first instance built stores the flag and stays visible, and later
 * instances find the flag and start hidden. Any touch on the overlay hides it, and the confirm
 * button gets a listener holding this layout.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixneren.reader.ui.util.SystemSettingSharedPreferencesUtils;
import com.mianfei.book.R;

public class ReadTipsLayout extends FrameLayout {
	private Context context;
	private LayoutInflater inflater;
	private FrameLayout tipsContainer;
	private Button confirmButton;
	private SystemSettingSharedPreferencesUtils prefs;
	private String firstReadFlag = null;

	public ReadTipsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		prefs = new SystemSettingSharedPreferencesUtils(context);
		initView();
	}

	private void initView() {
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.read_tips_layout, this, true);
		confirmButton = (Button) findViewById(R.id.read_tips_confirm);
		// Show the tips only on the first read
		firstReadFlag = prefs.getString("isFirstRead");
		// Any stored value, not just "first", counts as already read.
		if (firstReadFlag != null) {
			setVisibility(View.GONE);
		} else {
			prefs.putString("isFirstRead", "first");
		}

		confirmButton.setOnClickListener(new ReadTipsClickListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the overlay first, then still passes the event to FrameLayout's own handling.
		setVisibility(View.GONE);
		return super.onTouchEvent(event);
	}

}
