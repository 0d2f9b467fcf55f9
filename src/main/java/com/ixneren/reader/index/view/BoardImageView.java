/*
 * Shows a placeholder icon over a background until real content arrives, then switches back to the
 * scale type the view had after construction. The placeholder path sets CENTER_INSIDE. The bitmap
 * and drawable setters restore the stored scale type before delegating, so whichever of them loads
 * the real image undoes the placeholder scaling.
 */
package com.ixneren.reader.index.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mianfei.book.R;

public class BoardImageView extends ImageView {

    public enum Corner {
        TOP, ALL
    }

    /**
     * Scale type read right after the superclass constructor, so it reflects any XML attribute;
     * FIT_XY is used if none is reported.
     */
    private ScaleType defaultScaleType;

    public BoardImageView(Context context) {
        super(context);
        initDefaultScaleType();
    }

    public BoardImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDefaultScaleType();
    }

    public BoardImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultScaleType();
    }

    private void initDefaultScaleType() {
        defaultScaleType = getScaleType();
        if (defaultScaleType == null) {
            defaultScaleType = ScaleType.FIT_XY;
        }
    }

    public void setImageDefault(boolean isBigImage) {
        applyDefaultImage(isBigImage, Corner.ALL);
    }

    public void applyDefaultImage(boolean isBigImage, Corner corner) {
        // TOP picks the big-image background; ALL, or any other value including null, falls to the
        // default background.
        if (corner == Corner.TOP) {
            setBackgroundResource(R.drawable.bg_earn_big_img);
        } else {
            setBackgroundResource(R.drawable.bg_default_img);
        }
        setScaleType(ScaleType.CENTER_INSIDE);
        if (isBigImage) {
            setImageResource(R.drawable.icon_default_big);
        } else {
            setImageResource(R.drawable.icon_default_small);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setScaleType(defaultScaleType);
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // The superclass constructor can set a drawable from XML before initDefaultScaleType runs,
        // while this field is still null.
        if (defaultScaleType != null) {
            setScaleType(defaultScaleType);
        }
        super.setImageDrawable(drawable);
    }
}
