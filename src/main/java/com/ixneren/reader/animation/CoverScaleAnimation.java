package com.ixneren.reader.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a cover from its place on the shelf (pivot at its screen position x, y) to the given
 * scale, or shrinks it back when reverse.
 */
public class CoverScaleAnimation extends Animation {
    private float pivotX;
    private float pivotY;
    private final float scaleX;
    private final float scaleY;
    private boolean reverse;

    public CoverScaleAnimation(float pivotX, float pivotY, float scaleX, float scaleY, boolean reverse) {
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.reverse = reverse;
    }

    /** Plays the other way next time (closing instead of opening). */
    public void reverse() {
        reverse = !reverse;
    }

    public boolean isReversed() {
        return reverse;
    }

    public void setLocation(int x, int y) {
        pivotX = x;
        pivotY = y;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float f = reverse ? 1 - interpolatedTime : interpolatedTime;
        t.getMatrix().setScale(1 + (scaleX - 1) * f, 1 + (scaleY - 1) * f, pivotX, pivotY);
    }
}
