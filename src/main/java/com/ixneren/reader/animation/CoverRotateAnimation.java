package com.ixneren.reader.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a cover like a book's front: turns it about its left edge (around the Y axis) from one
 * angle to the other while it grows with the cover's scale (pivot at its screen position x, y);
 * reverse closes it.
 */
public class CoverRotateAnimation extends Animation {
    private final float fromDegrees;
    private final float toDegrees;
    private float pivotX;
    private float pivotY;
    private final float scaleX;
    private final float scaleY;
    private boolean reverse;
    private final Camera camera = new Camera();

    public CoverRotateAnimation(float fromDegrees, float toDegrees, float pivotX, float pivotY, float scaleX,
                                float scaleY, boolean reverse) {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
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
        Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(fromDegrees + (toDegrees - fromDegrees) * f);
        camera.getMatrix(matrix);
        camera.restore();
        matrix.preTranslate(0, -pivotY);
        matrix.postTranslate(0, pivotY);
        matrix.postScale(1 + (scaleX - 1) * f, 1 + (scaleY - 1) * f, pivotX, pivotY);
    }
}
