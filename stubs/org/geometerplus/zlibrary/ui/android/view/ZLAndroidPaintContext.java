// Stand-in for the reading library's paint context (org.geometerplus, not here): text, lines,
// rounded frames and bitmaps drawn on a page's canvas.
package org.geometerplus.zlibrary.ui.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

public final class ZLAndroidPaintContext {
    private final Canvas myCanvas;
    private final int myWidth;
    private final int myHeight;
    private final Paint myTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint myLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZLAndroidPaintContext(Canvas canvas, int width, int height) {
        myCanvas = canvas;
        myWidth = width;
        myHeight = height;
        myLinePaint.setStyle(Paint.Style.STROKE);
    }

    public int getWidth() {
        return myWidth;
    }

    public int getHeight() {
        return myHeight;
    }

    public void clear(ZLColor color) {
        myCanvas.drawColor(0xFF000000 | ZLAndroidColorUtil.rgb(color));
    }

    public void setFont(String family, int size, boolean bold, boolean italic, boolean underline, boolean strikeThrough) {
        int style = (bold ? Typeface.BOLD : 0) | (italic ? Typeface.ITALIC : 0);
        myTextPaint.setTypeface(Typeface.create(family, style));
        myTextPaint.setTextSize(size);
        myTextPaint.setUnderlineText(underline);
        myTextPaint.setStrikeThruText(strikeThrough);
    }

    public void setTextColor(ZLColor color) {
        myTextPaint.setColor(0xFF000000 | ZLAndroidColorUtil.rgb(color));
    }

    public void setLineColor(ZLColor color) {
        myLinePaint.setColor(0xFF000000 | ZLAndroidColorUtil.rgb(color));
    }

    public void setLineWidth(int width) {
        myLinePaint.setStrokeWidth(width);
    }

    public int getStringWidth(String string) {
        return (int) (myTextPaint.measureText(string) + 0.5f);
    }

    public int getStringWidth(char[] string, int offset, int length) {
        return (int) (myTextPaint.measureText(string, offset, length) + 0.5f);
    }

    public int getStringHeight() {
        return (int) (myTextPaint.getTextSize() + 0.5f);
    }

    public int getDescent() {
        return (int) (myTextPaint.descent() + 0.5f);
    }

    public void drawString(int x, int y, String string) {
        myCanvas.drawText(string, x, y, myTextPaint);
    }

    public void drawRoundRectangle(int left, int top, int right, int bottom, int radius) {
        myCanvas.drawRoundRect(new RectF(left, top, right, bottom), radius, radius, myLinePaint);
    }

    public void drawBitmap(Rect rect, Bitmap bitmap) {
        myCanvas.drawBitmap(bitmap, null, rect, null);
    }
}
