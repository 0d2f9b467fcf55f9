/*
 * An image button for a title bar that shows either an icon cropped into a circle or a centred
 * text title, and is never narrower than a dimension-resource minimum. setLayoutParams raises the
 * width to that minimum and keeps the params object. setTitle and setTitleRes then widen that same
 * object to fit the text and padding, and getActionWidth reads it back. Icons are rasterised,
 * scaled, cropped into a circular bitmap held by the view, and recycled when replaced.
 */
package com.ixneren.reader.ui.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mianfei.book.R;

class TitleBarActionView extends ImageButton {

    private Bitmap iconBitmap;

    private Paint textPaint;

    /**
     * -1 means not yet computed. It is computed once in onDraw from the height at that moment, and
     * is not recomputed on resize or title change.
     */
    private int titleBaseline = -1;
    private String title;
    private int minWidth;
    private int padding;
    /**
     * The same object that is given to super, so width edits made here change the params the view
     * is laid out with.
     */
    private ViewGroup.LayoutParams layoutParams;

    public TitleBarActionView(Context context) {
        super(context);

        this.setBackgroundResource(R.drawable.selector_normal_bg);
        this.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        this.padding = getResources().getDimensionPixelOffset(R.dimen.title_bar_btn_padding);
        this.setPadding(padding, 0, 0, 0);

        this.textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.title_bar_btn_txt_size));
        textPaint.setColor(context.getResources().getColor(R.color.color_title_bar_txt));
        this.minWidth = getResources().getDimensionPixelOffset(R.dimen.title_bar_btn_width);
        this.setMinimumWidth(minWidth);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // WRAP_CONTENT and MATCH_PARENT are negative, so they are also replaced by minWidth.
        if (params != null && params.width < minWidth) {
            params.width = minWidth;
        }
        super.setLayoutParams(params);
        this.layoutParams = params;
    }

    public void setTitle(String title) {
        this.title = title;
        updateWidth();
    }

    public void setTitleRes(int resId) {
        this.title = getResources().getString(resId);
        updateWidth();
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Needs layout params, either from an earlier setLayoutParams or from a parent. For example,
     * with padding 8 and text measuring 40, the width is 56, which a minWidth of 60 raises to 60.
     */
    private void updateWidth() {
        if (layoutParams == null) {
            layoutParams = getLayoutParams();
        }
        int width = minWidth;
        if (!TextUtils.isEmpty(title)) {
            width = (int) (padding * 2 + textPaint.measureText(title));
            width = width > minWidth ? width : minWidth;
        }
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    public int getActionWidth() {
        return layoutParams != null ? layoutParams.width : minWidth;
    }

    @Override
    public void setImageResource(int resId) {
        // The recycled bitmap stays in iconBitmap, and the isRecycled check in recycleBitmap keeps
        // a later replacement from recycling it twice.
        recycleBitmap(iconBitmap);
        super.setImageResource(resId);
    }

    public void setIconResource(int resId) {
        // Draws the drawable at its intrinsic size; createBitmap rejects a width or height of zero
        // or less.
        Drawable drawable = getResources().getDrawable(resId);
        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(new Canvas(bitmap));
        }
        setIconBitmap(bitmap);
    }

    public void setIconBitmap(Bitmap bitmap) {
        recycleBitmap(iconBitmap);
        // A null or recycled bitmap yields a null icon, which clears the image.
        this.iconBitmap = makeCircleIcon(bitmap);
        setImageBitmap(iconBitmap);
    }

    /**
     * The target square is 80% of minWidth. Scaling by the larger ratio makes the shorter side
     * equal that size, and the centre is then cropped. For example, with size 80 and a 100x200
     * source, the scale is 0.8, giving 80x160, and the crop starts at x=0, y=40.
     */
    private Bitmap makeCircleIcon(Bitmap source) {
        if (source == null || source.isRecycled()) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        int size = (int) (minWidth * 0.8);

        // 将图片缩放至短边与size一致
        float scale = Math.max(size * 1.0f / width, size * 1.0f / height);
        Bitmap original = source;
        // createScaledBitmap can return the source itself when the size does not change.
        source = Bitmap.createScaledBitmap(source, Math.round(width * scale), Math.round(height * scale), true);

        // 得到图片居中size*size部分，并裁成圆形
        Bitmap rtnBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(rtnBitmap);
        Paint paint = new Paint();
        Rect desRect = new Rect(0, 0, size, size);
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Rect srcRect = new Rect(x, y, x + size, y + size);
        RectF desRectF = new RectF(desRect);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // Only the oval's alpha matters: with SRC_IN, the source is kept only where the oval is
        // opaque.
        canvas.drawOval(desRectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, srcRect, desRect, paint);
        // The scaled intermediate is freed once it has been drawn, unless it is the caller's bitmap.
        if (source != original) {
            recycleBitmap(source);
        }
        return rtnBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(title)) {
            if (titleBaseline == -1) {
                Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
                // Centres the text vertically, since top is negative. For example, with height 48,
                // top -22 and bottom 6, the baseline is (48-6+22)/2 = 32.
                titleBaseline = (getBottom() - getTop() - fontMetrics.bottom - fontMetrics.top) / 2;
            }
            // The x coordinate is the centre because the paint aligns text to CENTER, and the text
            // is drawn over any icon.
            canvas.drawText(title, getWidth() / 2, titleBaseline, textPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The icon bitmap is kept, since the view may be attached again and draw it.
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
