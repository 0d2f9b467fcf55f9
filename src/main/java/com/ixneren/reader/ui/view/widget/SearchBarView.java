package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

/**
 * Search bar of the title bars. editable: typed into in place (search screen), else a tap opens
 * the search screen.
 */
public class SearchBarView extends LinearLayout {

    private final ImageView iconView;

    private final EditText editTv;

    public SearchBarView(Context context, boolean editable) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = NetworkUtil.dpToPx(10);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFEEEEEE);
        background.setCornerRadius(NetworkUtil.dpToPx(16));
        setBackground(background);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.icon_search_hint);
        addView(iconView);
        editTv = new EditText(context);
        editTv.setBackground(null);
        editTv.setSingleLine(true);
        editTv.setTextSize(14);
        editTv.setHint(R.string.txt_search_hint);
        editTv.setFocusable(editable);
        addView(editTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public ImageView getIconView() {
        return iconView;
    }

    public EditText getmEditTv() {
        return editTv;
    }
}
