/*
 * Tab header item inflated from tab_widget_view, pairing an icon with a label inside a selectable
 * layout. setTab fills in the text, sets the icon as the image view's background and sets the
 * indicator as this view's background. setChecked moves the layout and icon between selected and
 * unselected and switches the label between the two tab colours.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfei.book.R;

public class TabIndictatorView extends LinearLayout {

	private ImageView iconView;
	private TextView nameView;
	private LinearLayout tabLayout;

	public TabIndictatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public TabIndictatorView(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());

		View root = inflater.inflate(R.layout.tab_widget_view, this, true);

		iconView = (ImageView) root.findViewById(R.id.main_tab_image);
		nameView = (TextView) root.findViewById(R.id.tabName);
		tabLayout = (LinearLayout) root.findViewById(R.id.tabsLayout);

		// Every tab starts unselected until setChecked(true) is called.
		tabLayout.setSelected(false);

	}

	public void setChecked(boolean b) {
		tabLayout.setSelected(b);
		iconView.setSelected(b);
		if (b) {
			nameView.setTextColor(getResources().getColor(R.color.tab_tv_pre));
		} else {
			nameView.setTextColor(getResources().getColor(R.color.tab_tv_nor));
		}
	}

	public void setTab(String title, int btnRes, int indicatorRes) {
		nameView.setText(title);
		iconView.setBackgroundResource(btnRes);
		this.setBackgroundResource(indicatorRes);
	}
}
