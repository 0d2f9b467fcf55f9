package com.ixneren.reader.ui.view.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of steps on a line: done steps show their icon and the completed colours, the others a
 * dot in the uncompleted colours; each label sits under its step.
 */
public class HorizontalStepView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<StepItem> steps = new ArrayList<>();
    private int completedTextColor;
    private int uncompletedTextColor;
    private int completedIndicatorColor;
    private int uncompletedIndicatorColor;

    public HorizontalStepView(Context context) {
        super(context);
        setMinimumHeight((int) (getResources().getDisplayMetrics().density * 48));
    }

    public HorizontalStepView setSteps(List<StepItem> steps) {
        this.steps = steps;
        invalidate();
        return this;
    }

    public HorizontalStepView setTextSize(int sp) {
        paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
        return this;
    }

    public HorizontalStepView setCompletedTextColor(int color) {
        completedTextColor = color;
        return this;
    }

    public HorizontalStepView setUncompletedTextColor(int color) {
        uncompletedTextColor = color;
        return this;
    }

    public HorizontalStepView setCompletedIndicatorColor(int color) {
        completedIndicatorColor = color;
        return this;
    }

    public HorizontalStepView setUncompletedIndicatorColor(int color) {
        uncompletedIndicatorColor = color;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (steps.isEmpty()) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float radius = 6 * density;
        float cy = getHeight() / 3f;
        float gap = (getWidth() - 2 * radius) / Math.max(1, steps.size() - 1);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < steps.size(); i++) {
            StepItem step = steps.get(i);
            boolean done = step.state == 1;
            float cx = radius + i * gap;
            if (i > 0) {
                paint.setColor(done ? completedIndicatorColor : uncompletedIndicatorColor);
                paint.setStrokeWidth(2 * density);
                canvas.drawLine(cx - gap + radius, cy, cx - radius, cy, paint);
            }
            Drawable icon = done && step.doneIcon != 0 ? getResources().getDrawable(step.doneIcon) : null;
            if (icon != null) {
                icon.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
                icon.draw(canvas);
            } else {
                paint.setColor(done ? completedIndicatorColor : uncompletedIndicatorColor);
                canvas.drawCircle(cx, cy, radius / 2, paint);
            }
            paint.setColor(done ? completedTextColor : uncompletedTextColor);
            canvas.drawText(step.name, cx, cy + radius + paint.getTextSize() + 2 * density, paint);
        }
    }
}
