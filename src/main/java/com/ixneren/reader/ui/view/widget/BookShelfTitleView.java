package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfei.book.R;

/**
 * The shelf tab's title: the title on the left (select all / none in edit mode), a tips text and a
 * tips dot, and three icon buttons on the right (ImageTextView): index 0 rightmost, then 1 and 2.
 */
public class BookShelfTitleView extends LinearLayout {
    private final View leftView;
    private final TextView leftTitleView;
    private final TextView tipsView;
    private final View tipsDot;
    private final ImageTextView[] rightViews = new ImageTextView[3];
    private TitleBarListener listener;

    public BookShelfTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.book_shelf_title_view, this);
        leftView = findViewById(R.id.shelf_title_left);
        leftTitleView = (TextView) findViewById(R.id.shelf_title_text);
        tipsView = (TextView) findViewById(R.id.shelf_title_tips);
        tipsDot = findViewById(R.id.shelf_title_dot);
        LinearLayout right = (LinearLayout) findViewById(R.id.shelf_title_right);
        for (int i = 2; i >= 0; i--) {
            final int index = i;
            rightViews[i] = new ImageTextView(context);
            right.addView(rightViews[i]);
            rightViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRightClick(index);
                    }
                }
            });
        }
        leftTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        tipsView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCenterClick();
                }
            }
        });
    }

    public TextView getmLeftTitleView() {
        return leftTitleView;
    }

    public void setLeftVisibility(int visibility) {
        leftView.setVisibility(visibility);
    }

    public void setRightIcon(int resId, String title) {
        rightViews[0].setIconAndTitle(resId, title);
    }

    public void setRight2Icon(int resId, String title) {
        rightViews[1].setIconAndTitle(resId, title);
    }

    public void setRight3Icon(int resId, String title) {
        rightViews[2].setIconAndTitle(resId, title);
    }

    /** Edit mode: the first button shows only the cancel text. */
    public void setRightCancleText(String text) {
        rightViews[0].setCancelMode(text, true);
    }

    public void setRightNormalText(String text) {
        rightViews[0].setCancelMode(text, false);
    }

    public void setRight2Visibility(int visibility) {
        rightViews[1].setVisibility(visibility);
    }

    public void setRight3Visibility(int visibility) {
        rightViews[2].setVisibility(visibility);
    }

    public void showTips() {
        tipsDot.setVisibility(VISIBLE);
    }

    public void hideTips() {
        tipsDot.setVisibility(GONE);
        tipsView.clearAnimation();
        tipsView.setVisibility(INVISIBLE);
    }

    public void setTipsText(String text) {
        tipsView.setText(text);
    }

    public void showTipsText() {
        tipsView.setVisibility(VISIBLE);
    }

    /** The tips text blinks three times. */
    public void startTipsAnimation() {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(400);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(5);
        tipsView.startAnimation(blink);
    }

    public void setOnTitleBarClickListener(TitleBarListener listener) {
        this.listener = listener;
    }

    public interface TitleBarListener {
        void onLeftClick();

        void onRightClick(int index);

        void onCenterClick();
    }
}
