/*
 * Full-screen guide overlay that dims what lies beneath, inflates the guide layout into itself and
 * removes itself when its bottom view is tapped. A listener set through setOnDismissListener is
 * told after the removal.
 */
package com.ixneren.reader.index.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

public class IndexGuideView extends FrameLayout {

    private DismissListener dismissListener;

    public IndexGuideView(Context context) {
        super(context);
        initView();
    }

    public IndexGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IndexGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Alpha 178 of 255 is black at about 70 percent opacity.
        setBackgroundColor(Color.argb(178, 0, 0, 0));
        LayoutInflater.from(getContext()).inflate(R.layout.index_guid_layout, this);

        // Consuming clicks on the overlay keeps taps from reaching the views beneath it.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                //do nothing, prevent interaction
            }
        });
        findViewById(R.id.index_guide_bottom).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Pull the top view up slightly and, on API 19+, below the status bar
        View topView = findViewById(R.id.index_guide_top);
        LayoutParams layoutParams = (LayoutParams) topView.getLayoutParams();
        layoutParams.topMargin = -NetworkUtil.dpToPx(2);
        if (Build.VERSION.SDK_INT >= 19) {
            layoutParams.topMargin += NetworkUtil.getStatusBarHeight();
        }
        topView.requestLayout();
    }

    /**
     * The listener is called even when the view has no parent, so a second dismiss notifies it
     * again.
     */
    public void dismiss() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * True only while the view is in a parent and VISIBLE; an INVISIBLE or GONE overlay still in
     * its parent reports false.
     */
    public boolean isShowing() {
        return getParent() != null && getVisibility() == View.VISIBLE;
    }

    public void setOnDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Callback run by dismiss after the overlay has been taken out of its parent.
     */
    public interface DismissListener {
        void onDismiss();
    }
}
