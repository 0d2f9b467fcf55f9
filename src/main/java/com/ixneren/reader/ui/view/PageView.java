/*
 * Draws a single page bitmap over a grey background and tracks a touch point and the page corner
 * nearest a touch. Callers draw page content through getCurCanvas. setSize must run before
 * anything shows, because it allocates the ARGB_8888 bitmap and the canvas that writes into it.
 * onDraw skips drawing while that bitmap is null, recycled or cleared by release. handleTouch
 * updates the touch point and requests a redraw on move and up.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class PageView extends View {
	private int viewWidth, viewHeight;
	private int cornerX = 0;
	private int cornerY = 0;
	private Paint paint;
	private Bitmap pageBitmap = null;
	private Canvas pageCanvas = null;
	private float flipProgress;

	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int w, int h) {
		viewWidth = w;
		viewHeight = h;
		pageBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		pageCanvas = new Canvas(pageBitmap);
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		// The touch point sits at (0.01, 0.01) until a touch arrives.
		touchPoint.x = 0.01f;
		touchPoint.y = 0.01f;
	}

	public void setCornerFromTouch(float x, float y) {
		// Picks the nearest corner by halves using integer division: with viewWidth 1080 the split
		// is 540, so x 540 gives cornerX 0 and x 600 gives 1080; y works the same against
		// viewHeight.
		if (x <= viewWidth / 2)
			cornerX = 0;
		else
			cornerX = viewWidth;
		if (y <= viewHeight / 2)
			cornerY = 0;
		else
			cornerY = viewHeight;
	}

	private PointF touchPoint = new PointF();

	public boolean handleTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
			postInvalidate();
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			touchPoint.x = event.getX();
			touchPoint.y = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// When no flip is in progress, the touch point is set 0.09 below the chosen corner's x
			// and y before the redraw.
			if (!isDragging()) {
				touchPoint.x = cornerX - 0.09f;
				touchPoint.y = cornerY - 0.09f;
			}
			postInvalidate();
		}
		return true;
	}

	private void drawPage(Canvas canvas, Bitmap cacheBM) {
		canvas.save();

		canvas.drawBitmap(cacheBM, 0, 0, null);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (pageBitmap == null || pageBitmap.isRecycled())
			return;
		canvas.drawColor(0xffaaaaaa);

		drawPage(canvas, pageBitmap);

	}

	public void setTouch(PointF touchPoint2) {
		// Replaces the held point object, so later touches write into the caller's PointF.
		touchPoint = touchPoint2;
	}

	public boolean isDragging() {
		return flipProgress > 0;
	}

	public boolean isAtLeftCorner() {
		return cornerX <= 0;
	}

	public void setViewSize(int screenwidth, int mheight) {
		viewWidth = screenwidth;
		viewHeight = mheight;
	}

	public Canvas getCurCanvas() {
		// Drawing on this canvas changes pageBitmap; it is null before setSize and after release.
		return pageCanvas;
	}

	public void release() {
		pageBitmap = null;
		pageCanvas = null;
		paint = null;
		System.gc();
	}

}
