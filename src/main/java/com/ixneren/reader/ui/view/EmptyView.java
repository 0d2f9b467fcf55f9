package com.ixneren.reader.ui.view;

import android.content.Context;
import android.text.TextUtils;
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

    private final TextView hintView;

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
        // Mid grey reads on the light screens and on the reader's dark night panels.
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xFF808080);
        addView(messageView);
        hintView = new TextView(context);
        hintView.setGravity(Gravity.CENTER);
        hintView.setTextColor(0xFF808080);
        hintView.setVisibility(GONE);
        addView(hintView);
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

    /**
     * Shows the type with its own icon and message (a null message keeps the type's text); hint is
     * a second line under it, hidden when empty.
     */
    public void showEmpty(EmptyViewType type, int iconRes, String message, String hint) {
        show(type);
        iconView.setImageResource(iconRes == -1 ? 0 : iconRes);
        if (message != null) {
            messageView.setText(message);
        }
        hintView.setText(hint);
        hintView.setVisibility(TextUtils.isEmpty(hint) ? GONE : VISIBLE);
    }

    /**
     * Places the icon px below the top of the view instead of centring the content.
     */
    public void setIconTop(int px) {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setPadding(getPaddingLeft(), px, getPaddingRight(), getPaddingBottom());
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
