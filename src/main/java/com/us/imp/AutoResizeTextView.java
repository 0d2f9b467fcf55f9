/*
 * Shrinks the paint's text size before each measure pass so one line of text fits the width the
 * parent offers, never starting a step below a floor of minTextSizeDp scaled by
 * VastHandler.getDensity. The new size goes onto the TextPaint, and the normal TextView measure
 * then runs with it.
 */
package com.us.imp;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AutoResizeTextView extends TextView {
    /**
     * Floor in dp units; getMinTextSize multiplies it by the density factor on every call.
     */
    private float minTextSizeDp = 16; // minTextSize

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float getMinTextSize() {
        float minTextSize = minTextSizeDp * VastHandler.getDensity(getContext());
        Log.d("AutoResizeTextView", "getMinTextSize: minTextSize = " + minTextSize);
        return minTextSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        float targetTextSize = getTextSize();
        Log.d("AutoResizeTextView", "onMeasure: textSize = " + targetTextSize);
        // Steps down one density unit per pass. For example, with factor 3, size 50px and floor
        // 48px, one step to 47px ends the loop, so the result can land up to one step under the
        // floor. Text is measured as one unbroken run against the spec's size, which is 0 under an
        // unspecified spec, so in that case it shrinks to the floor.
        while (targetTextSize > getMinTextSize()) {
            TextPaint textPaint = getPaint();
            float textLength = textPaint.measureText(text, 0, text.length());
            Log.d("AutoResizeTextView", "onMeasure: textLength = " + textLength);
            Log.d("AutoResizeTextView", "onMeasure: textViewWidth = " + View.MeasureSpec.getSize(widthMeasureSpec));
            if (textLength > View.MeasureSpec.getSize(widthMeasureSpec)) {
                targetTextSize -= VastHandler.getDensity(getContext());
                Log.d("AutoResizeTextView", "onMeasure: targetTextSize = " + targetTextSize);
                textPaint.setTextSize(targetTextSize);
            } else {
                Log.d("AutoResizeTextView", "onMeasure: targetTextSize = " + targetTextSize);
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
