package com.common.libraries.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Renders a view into a bitmap; a view not laid out yet is measured at its own size first.
 */
public class ViewBitmapUtils {

    public static Bitmap createBitmap(View view, Bitmap.Config config) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), config);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
