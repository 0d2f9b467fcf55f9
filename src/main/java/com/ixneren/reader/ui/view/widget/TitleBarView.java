package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

/**
 * A screen's title bar: a button on the left (usually back), the title in the middle and a button
 * on the right, shown once it has a text (rightText in the layout) or a picture.
 */
public class TitleBarView extends RelativeLayout {

    private final TitleBarActionView leftView;

    private final TextView titleView;

    private final TextView rightView;

    private OnTitleBarClickListener listener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        leftView = new TitleBarActionView(context);
        leftView.setId(generateViewId());
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftView, leftParams);
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(getResources().getColor(R.color.color_title_bar_txt));
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // A long title (a web page's) stops short of the buttons on both sides.
        titleParams.leftMargin = titleParams.rightMargin = NetworkUtil.dpToPx(80);
        addView(titleView, titleParams);
        rightView = new TextView(context);
        rightView.setId(generateViewId());
        rightView.setGravity(Gravity.CENTER);
        rightView.setTextColor(getResources().getColor(R.color.color_title_bar_txt));
        int padding = getResources().getDimensionPixelOffset(R.dimen.title_bar_btn_padding);
        rightView.setPadding(padding, 0, padding, 0);
        rightView.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightView, rightParams);
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick(0);
                }
            }
        });
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleBarView);
        if (a.hasValue(R.styleable.TitleBarView_rightText)) {
            setRightText(a.getString(R.styleable.TitleBarView_rightText));
        }
        a.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setLeftDrawable(int resId) {
        leftView.setImageResource(resId);
    }

    public TextView getmTitleView() {
        return titleView;
    }

    public TextView getTvRightView() {
        return rightView;
    }

    public void setRightText(String text) {
        rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        rightView.setText(text);
        rightView.setVisibility(VISIBLE);
    }

    public void setRightDrawable(int resId) {
        rightView.setText("");
        rightView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        rightView.setVisibility(VISIBLE);
    }

    public void setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    /**
     * Puts the search bar in the title's place; showLeft keeps the left button, fillWidth
     * stretches the search bar across the bar.
     */
    public void bindSearchBar(SearchBarView searchBar, boolean showLeft, boolean fillWidth) {
        leftView.setVisibility(showLeft ? VISIBLE : GONE);
        titleView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(fillWidth ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                NetworkUtil.dpToPx(32));
        params.addRule(CENTER_IN_PARENT);
        params.leftMargin = params.rightMargin = NetworkUtil.dpToPx(12);
        // The field's vertical padding, kept from its removed background, would leave the 32dp too low for its text.
        EditText field = searchBar.getmEditTv();
        field.setPadding(field.getPaddingLeft(), 0, field.getPaddingRight(), 0);
        addView(searchBar, params);
    }

    /**
     * Puts view in the middle of the bar in place of the title, between the buttons, or up to the
     * bar's edge on a side whose flag is set.
     */
    public void addCustomView(View view, boolean toLeftEdge, boolean toRightEdge) {
        titleView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_VERTICAL);
        params.addRule(toLeftEdge ? ALIGN_PARENT_LEFT : RIGHT_OF, leftView.getId());
        params.addRule(toRightEdge ? ALIGN_PARENT_RIGHT : LEFT_OF, rightView.getId());
        addView(view, params);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        this.listener = listener;
    }

    public interface OnTitleBarClickListener {
        void onLeftClick();

        default void onRightClick(int drawableId) {
        }
    }
}
