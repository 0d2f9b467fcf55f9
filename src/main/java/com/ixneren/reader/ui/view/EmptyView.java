package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfei.book.R;

/**
 * Stands in for a screen's content when there is none to show: no network, a network error or no
 * data. A tap tells the listener which of them was shown.
 */
public class EmptyView extends LinearLayout {

    public enum EmptyViewType {
        NO_NET, NET_ERR, NO_DATA
    }

    public interface EmptyViewClickListener {
        void onEmptyViewClick(EmptyViewType type);
    }

    private final ImageView iconView;

    private final TextView messageView;

    private EmptyViewType type = EmptyViewType.NO_DATA;

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.nc_icon_network_error);
        addView(iconView);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(messageView);
    }

    public void show(EmptyViewType type) {
        this.type = type;
        switch (type) {
            case NO_NET:
                messageView.setText(R.string.txt_empty_no_net);
                break;
            case NET_ERR:
                messageView.setText(R.string.txt_empty_net_err);
                break;
            default:
                messageView.setText(R.string.txt_empty_no_data);
                break;
        }
        setVisibility(VISIBLE);
    }

    public void setOnClickListener(final EmptyViewClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmptyViewClick(type);
            }
        });
    }
}
