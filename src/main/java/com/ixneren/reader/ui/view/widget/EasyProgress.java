/*
 * Draws a horizontal seek track with a round thumb and maps the thumb's x position to a progress
 * value. onLayout fixes the drawable span from the padding and width, and setMax converts the
 * caller's maximum into a pixel-scaled one. setProgress and getProgress translate between values
 * and thumb x through that scale, so setMax should follow layout and precede setProgress. Touches
 * move the thumb and report progress to an OnProgressListener, while a second, translucent marker
 * shows a starting position until a release lands near it.
 */
package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

public class EasyProgress extends View {

    private Paint progressPaint;
    private Paint backPaint;
    private Paint thumbGlowPaint;

    private Paint thumbPaint;
    private float thumbX;
    /**
     * X position of the translucent marker in pixels; drawn only while above 0 and while
     * firstTouch is still true.
     */
    private float firstThumbX=0;
    /**
     * Cleared once a release lands near the marker, which stops the marker from being drawn.
     */
    private boolean firstTouch=true;
    private int thumbRadius = NetworkUtil.dpToPx(8);

    private int viewHeight;
    /**
     * Right end of the usable width, 10 dp in from the view's right edge; the track itself ends
     * rightPadding before it.
     */
    private int rightBound;
    private int leftPadding;
    private int rightPadding;
    /**
     * Pixels on either side of the marker within which a release snaps the thumb onto it.
     */
    private static final int touchSlop=        30;
    /**
     * Maximum after setMax scaling; while it is 0, setProgress does nothing.
     */
    private int max = 0;
    private OnProgressListener progressListener;
    /**
     * Track length in pixels, set in onLayout; 0 before the first layout.
     */
    private float maxWidth = 0;
    /**
     * Factor setMax applied to the caller's maximum; getProgress divides it back out.
     */
    private float scale = 1;

    public EasyProgress(Context context) {
        super(context);
        initPaints();
    }

    public EasyProgress(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        backPaint = new Paint();
        backPaint.setColor(Color.parseColor("#F0F0F0"));
        backPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        backPaint.setAntiAlias(true);
        backPaint.setStrokeCap(Paint.Cap.ROUND);
        backPaint.setStrokeWidth(NetworkUtil.dpToPx(3));

        progressPaint = new Paint();
        progressPaint.setColor(getResources().getColor(R.color.orange_9c));
        progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(NetworkUtil.dpToPx(3));

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(getResources().getColor(R.color.orange_9c));
        thumbPaint.setShadowLayer(NetworkUtil.dpToPx(2),0,0, Color.parseColor("#00000000"));
        thumbPaint.setStyle(Paint.Style.FILL);

        thumbGlowPaint=new Paint();
        thumbGlowPaint.setAntiAlias(true);
        thumbGlowPaint.setColor(getResources().getColor(R.color.orange_9c));
        thumbGlowPaint.setAlpha(120);
        thumbGlowPaint.setShadowLayer(NetworkUtil.dpToPx(2),0,0, Color.parseColor("#00000000"));
        thumbGlowPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is the thumb diameter plus 2 dp on each side, resolved against the parent's spec;
        // width takes whatever size the spec gives.
        final int heightSize =resolveSize(thumbRadius*2+NetworkUtil.dpToPx(2)*2,heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int measureSize(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int size=thumbRadius*2+NetworkUtil.dpToPx(2)*2;
        if (specMode == MeasureSpec.EXACTLY && specSize>=size) {
            result = specSize;
        } else {
            result = size;
        }

        return result;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rightBound = getWidth() - NetworkUtil.dpToPx(10);
        viewHeight = getHeight();

        leftPadding = getPaddingLeft();
        // Each padding is raised to at least the thumb radius so a thumb at either end of the
        // track is not clipped.
        if (getPaddingLeft() < thumbRadius) {
            leftPadding = thumbRadius;
        }
        rightPadding = getPaddingRight();
        if (getPaddingRight() < thumbRadius) {
            rightPadding = thumbRadius;
        }
        // Re-clamping after a size change keeps a thumb placed earlier inside the new bounds.
        clampThumb();
        // Example: width 400, 10 dp as 30 px and both paddings 24 give rightBound 370 and a track
        // of 322 px.
        maxWidth = rightBound - leftPadding - rightPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawLine(leftPadding, viewHeight / 2, rightBound - rightPadding, viewHeight / 2, backPaint);
        canvas.drawLine(leftPadding, viewHeight / 2, thumbX, viewHeight / 2, progressPaint);
        // Shadow layers on non-text drawing render only in software before API 28, hence the
        // software layer for the thumb circles.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null);
        canvas.drawCircle(thumbX, getHeight()/2, thumbRadius, thumbPaint);
        if(firstTouch&&firstThumbX>0){
            canvas.drawCircle(firstThumbX, getHeight()/2, thumbRadius, thumbGlowPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move place the thumb under the finger; up only checks the snap to the marker
        // and reports the end. Returning true for these keeps the rest of the gesture coming here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setMotionProgress(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setMotionProgress(event);
                break;
            case MotionEvent.ACTION_UP:
                handleFirstTouch(event);
                if(progressListener!=null){
                    progressListener.onTouchEnd();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    private void handleFirstTouch(MotionEvent event) {
        // Snaps only on the first release whose x lies strictly within touchSlop of the marker,
        // e.g. marker at 200 and release at 220 snaps, release at 230 does not.
        if(firstTouch&&event.getX()-touchSlop<firstThumbX&&firstThumbX<event.getX()+touchSlop){
            firstTouch=false;
            thumbX=firstThumbX;
            clampThumb();
            if (progressListener != null) {
                progressListener.onProgressChanged((int) getProgress());
                progressListener.onTouchStart();
            }
            invalidate();
        }
    }

    private void setMotionProgress(MotionEvent event) {
        // Truncated to whole pixels, then clamped so dragging past either end pins the thumb at
        // that end.
        thumbX = (int) event.getX();
        clampThumb();
        if (progressListener != null) {
            progressListener.onProgressChanged((int) getProgress());
            progressListener.onTouchStart();
        }
        invalidate();
    }

    public void setProgress(int progress) {
        clampThumb();
        // Ignored until setMax sets a nonzero max, and the result also becomes the marker
        // position. Example with maxWidth 600 and setMax(100): scale 6 and max 600.
        // setProgress(50) then gives 300, and with leftPadding 16, thumbX = 300 * 1 + 16 = 316.
        if (max != 0) {
            progress *= scale;
            int tempProgress = (int)(progress * (maxWidth / max) + leftPadding);
            thumbX = tempProgress < leftPadding ? leftPadding : tempProgress;
            firstThumbX=thumbX;
            if (progressListener != null) {
                progressListener.onProgressChanged((int) getProgress());
            }
            invalidate();
        }
    }

    private void clampThumb() {
        if (thumbX < leftPadding) {
            thumbX = leftPadding;
        } else if (thumbX > rightBound - rightPadding) {
            thumbX = rightBound - rightPadding;
        }
    }

    public void setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public float getProgress() {
        // Pixels from the track start, floored at 0, scaled back to the caller's range. With the
        // numbers from setProgress, thumbX 316 gives 300 * 600 / 600 / 6 = 50.
        int tempProgress = (int) ((thumbX - leftPadding) <= 0 ? 0 : (thumbX - leftPadding));
        return tempProgress * max / maxWidth / scale;
    }

    /**
     * When the track is longer than max, max is scaled up to the track length so one unit equals
     * one pixel. Example: maxWidth 600 and setMax(100) give scale 6 and max 600; before layout, or
     * when max is at least the track length, scale stays 1.
     */
    public void setMax(int max) {
        scale = 1;
        if (maxWidth >max){
            scale = maxWidth / max;
            max *= scale;
        }
        this.max = max;
    }

    public void setProgressDrawable(@ColorInt int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /**
     * The glow paint follows the thumb color, and its alpha is set again because setColor replaces
     * the alpha too.
     */
    public void setThumb(@ColorInt int color) {
        thumbPaint.setColor(color);
        thumbGlowPaint.setColor(color);
        thumbGlowPaint.setAlpha(120);
        invalidate();
    }

    public void setProgressBack(@ColorInt int color) {
        backPaint.setColor(color);
        invalidate();
    }

    public interface OnProgressListener {
        void onTouchEnd();
        void onTouchStart();
        void onProgressChanged(int progress);
    }

    /**
     * Returns the track length in pixels, not the value passed to setMax.
     */
    public float getMax() {
        return maxWidth;
    }

    /**
     * Stores the argument directly as the marker's x in pixels, with no scaling through max.
     */
    public void setFirstProgress(int progress) {
        this.firstThumbX=progress;
    }
}
