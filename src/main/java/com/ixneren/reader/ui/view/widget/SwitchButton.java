package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round button that sits right when checked. A tap
 * toggles it; the listener hears each change of state, whether from a tap or from setChecked.
 */
public class SwitchButton extends View {

    private static final int CHECKED_COLOR = Color.parseColor("#FF9800");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF track = new RectF();

    private boolean checked;

    private int buttonColor = Color.WHITE;

    private int uncheckColor = Color.LTGRAY;

    private int uncheckCircleColor = Color.WHITE;

    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!checked);
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
            if (listener != null) {
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    public void setButtonColor(int color) {
        buttonColor = color;
        invalidate();
    }

    public void setUncheckColor(int color) {
        uncheckColor = color;
        invalidate();
    }

    public void setUncheckCircleColor(int color) {
        uncheckCircleColor = color;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        track.set(0, 0, getWidth(), getHeight());
        paint.setColor(checked ? CHECKED_COLOR : uncheckColor);
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(checked ? buttonColor : uncheckCircleColor);
        paint.setShadowLayer(2, 0, 1, Color.GRAY);
        canvas.drawCircle(checked ? getWidth() - radius : radius, radius, radius - 3, paint);
        paint.clearShadowLayer();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
