/*
 * A title bar inflated into this vertical LinearLayout that switches between a row with icon and
 * title and a lone cancel label used in batch mode.
 */
package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfei.book.R;

public class ImageTextView extends LinearLayout {
    private ImageView iconView;
    private TextView titleView;
    private LinearLayout container;
    private TextView cancelView;
    private int state;
    private Context context;

    public ImageTextView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.setOrientation(VERTICAL);
        // Inflating with this view as root attaches the layout's views here, so the findViewById
        // calls below must come after it.
        LayoutInflater.from(getContext()).inflate(R.layout.book_shelf_titlebar, this);
        setBackgroundColor(getResources().getColor(R.color.color_act_bg));
        iconView = (ImageView) findViewById(R.id.imageView);
        titleView = (TextView) findViewById(R.id.text_view);
        container = (LinearLayout) findViewById(R.id.linear_normal);
        cancelView = (TextView) findViewById(R.id.cancle);
        // Starts in normal mode with the cancel label hidden.
        cancelView.setVisibility(View.GONE);
    }

    /**
     * Returns the bar to normal mode: icon, title and their container shown, cancel label hidden.
     */
    public void setIconAndTitle(int id,String title){
        if(iconView!=null){
            iconView.setImageResource(id);
            iconView.setVisibility(VISIBLE);
            titleView.setText(title);
            titleView.setVisibility(VISIBLE);
            cancelView.setVisibility(View.GONE);
            container.setVisibility(VISIBLE);
        }
    }

    public void setTextColor(int color){
        titleView.setTextColor(color);
    }

    /**
     * @param size sp
     */
    public void setTextSize(int size){
        titleView.setTextSize(size);
    }

    /**
     * Only hides or shows the icon; setCancelMode switches the rest of the bar.
     */
    public void setIconVisible(boolean isBatchMode) {
        if(isBatchMode){
            iconView.setVisibility(GONE);
        }else {
            iconView.setVisibility(VISIBLE);
        }
    }

    /**
     * Batch mode hides the icon-and-title container and shows title on the cancel label; otherwise
     * the container comes back and the label is hidden.
     */
    public void setCancelMode(String title,boolean isBatchMode) {
        if(isBatchMode){
            container.setVisibility(GONE);
            if(cancelView!=null){
                cancelView.setText(title);
                cancelView.setVisibility(VISIBLE);
            }
        }else {
            container.setVisibility(VISIBLE);
            if(cancelView!=null){
                cancelView.setVisibility(GONE);
            }
        }
    }
}
