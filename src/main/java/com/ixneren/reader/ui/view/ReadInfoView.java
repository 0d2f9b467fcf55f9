/*
 * Status strip for the reading screen, inflated from read_info, showing a battery image, the clock
 * time, the progress percent and the book name in one shared text colour. The attribute
 * constructor inflates at once. The plain constructor leaves every child view null until initViews
 * is called, and every setter needs those views. refreshTime formats the current local time into
 * the time view, and setTextColor swaps the colour on all three text views.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.readerapi.utils.Logger;
import com.mianfei.book.R;

public class ReadInfoView extends RelativeLayout {

	private Context context;
	/**
	 * Default text colour, applied in initViews and replaced by setTextColor.
	 */
	private int textColor = Color.parseColor("#1b3f61");

	private ImageView batteryView;
	private TextView timeView;
	private TextView percentView;
	private TextView bookNameView;

	public ReadInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Logger.d(this, "ReadInfoView() 2");
		this.context = context;

		initViews();
	}

	public ReadInfoView(Context context) {
		super(context);
		Logger.d(this, "ReadInfoView() 1");
		this.context = context;
	}

	public void initViews() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with attachToRoot true makes the inflated children this layout's own, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.read_info, this, true);

		batteryView = (ImageView) findViewById(R.id.readinfo_batter);
		timeView = (TextView) findViewById(R.id.readinfo_curtime);
		percentView = (TextView) findViewById(R.id.readinfo_percent);
		bookNameView = (TextView) findViewById(R.id.readinfo_bookName);

		timeView.setTextColor(textColor);
		percentView.setTextColor(textColor);
		bookNameView.setTextColor(textColor);
	}

	public void setBatterImgLevel(int level) {
		Logger.d(this, "setBatterImgLevel level = " + level);
		// Sets the drawable's level; which image shows for a given level is decided by the
		// drawable resource.
		batteryView.setImageLevel(level);
	}

	public void setCurTime(String curTime) {
		timeView.setText(curTime);
	}

	public void setBookName(String bookName) {
		bookNameView.setText(bookName);
	}

	private String getCurTime() {
		Time t = new Time();
		t.setToNow();
		int hour = t.hour;
		int minute = t.minute;
		String time;
		// Only minutes are zero-padded: 9:05 gives "9:05" and 14:30 gives "14:30", and hour 9
		// never becomes "09".
		if (minute < 10)
			time = hour + ":" + "0" + minute;
		else
			time = hour + ":" + minute;
		Logger.d(this, "hour = " + hour + " minute = " + minute);
		return time;
	}

	public void refreshTime() {
		String time = getCurTime();
		timeView.setText(time);
	}

	public void setPercent(String string) {
		percentView.setText(string);
	}

	public void setTextColor(int nightInfoColor) {
		textColor = nightInfoColor;
		timeView.setTextColor(textColor);
		percentView.setTextColor(textColor);
		bookNameView.setTextColor(textColor);
	}

	@Override
	public void finalize() {
		context = null;

		batteryView = null;
		timeView = null;
		percentView = null;
		bookNameView = null;
		System.gc();
	}
}
