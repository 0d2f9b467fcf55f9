/*
 * Draws and handles a colour picker: a hue ring, a centre disc filled with the current colour, and
 * a bar that shades that hue from black to white. The constructor turns the raw layout_width
 * attribute into pixels and calls initPaints, which fixes every radius and bar edge. onDraw and
 * onTouchEvent apply the same origin shift so hit tests line up with the drawing. indicatorPaint's
 * colour is the shared current selection: ring presses set a hue, bar presses set a shade, and a
 * press released inside the disc reports it to the listener.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ixneren.reader.ui.util.GlobalApp;

public class ColorPickerView extends View {
    private Paint ringPaint, textPaint, indicatorPaint, borderPaint, rectPaint;

    private float ringRadius;
    private float innerRadius;
    private float rectLeft, rectRight, rectTop, rectBottom;

    private int[] sweepColors;
    private int[] rectColors;
    private int initialColor;
    private boolean rectTouched;
    private boolean circleTouched;
    private boolean ringTouched = true;
    private boolean circleReleasedOutside;
    private Shader gradientShader;
    private int viewHeight, viewWidth;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String attrHeight = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
        String attrWidth = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
        attrHeight = attrHeight.split("\\.")[0];
        // Width handling: "-1" (match_parent) becomes the screen width; a px value keeps the
        // digits before the decimal point; dp/dip strips the letters and scales by density. For
        // example, "200.0dip" at density 2.0 gives "400".
        if (attrWidth.equals("-1")) {
            attrWidth = "" + GlobalApp.getInstance().getScreenWidth();
        } else if (attrWidth.endsWith("px")) {
            //截取在px前
            attrWidth = attrWidth.split("\\.")[0];
        } else if (attrWidth.endsWith("dip") || attrWidth.endsWith("dp")) {
            attrWidth = "" + (int) (Float.parseFloat(attrWidth.replaceAll("[a-z]", "")) * context.getResources().getDisplayMetrics().density);
        }

        // The height passed is the width plus 100, so a 400 px width gives a 400 x 500 view.
        initPaints(context, Integer.parseInt(attrWidth) + 100, Integer.parseInt(attrWidth));
        this.context = context;
    }

    float touchOffsetX;

    /**
     * 初始化画笔与尺寸参数
     * <p>
     * 控件高度比宽度多100，绘制时画布整体向上偏移100，X轴的位置保持不变
     */
    public void initPaints(Context context, int viewHeight, int viewWidth) {
        this.viewHeight = viewHeight;
        this.viewWidth = viewWidth;
        this.setMinimumHeight(viewHeight);
        this.setMinimumWidth(viewWidth);
        //色盘画笔
        sweepColors = new int[]{0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

        //使用颜色数组和位置为这个绘制通过使用扫描梯度着色器创建一个扫描梯度颜色。
        Shader shader = new SweepGradient(0, 0, sweepColors, null);
        //给画笔初始化

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The sweep is centred on (0,0), which onDraw moves to the view centre, so the gradient's
        // angle matches the angle used in onTouchEvent.
        ringPaint.setShader(shader);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(50);
        // 色环的大小和位置
        ringRadius = viewWidth / 2 * 0.7f - ringPaint.getStrokeWidth() * 0.5f;//半径（画笔为70%）

        // 中心圆的画笔
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // initialColor is read only here, and this runs inside the constructor, so it is still 0
        // (transparent). A later setmInitialColor sets the paint directly.
        indicatorPaint.setColor(initialColor);
        indicatorPaint.setStrokeWidth(5);

        // The disc fills 70% of the space inside the ring's inner edge, e.g. (115 - 25) * 0.7 =
        // 63.
        innerRadius = (ringRadius - ringPaint.getStrokeWidth() / 2) * 0.7f;

        // 文字部分
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setTextSize(16);

        // 长方形边框的画笔
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#72A1D1"));
        borderPaint.setStrokeWidth(4f);
        borderPaint.setStyle(Paint.Style.FILL);
        //长方形渐变色
        rectColors = new int[3];
        rectColors[0] = 0xFF000000;
        // The middle stop of the bar gradient is the chosen hue; the outer stops are black and
        // white.
        rectColors[1] = indicatorPaint.getColor();
        rectColors[2] = 0xFFFFFFFF;


        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStrokeWidth(5f);

        // 生成的长方形的大小
        rectLeft = -ringRadius - ringPaint.getStrokeWidth() * 0.5f;
        rectTop = +ringRadius + ringPaint.getStrokeWidth() * 0.5f + borderPaint.getStrokeMiter() * 0.5f + 15;
        rectRight = +ringRadius + ringPaint.getStrokeWidth() * 0.5f;
        rectBottom = rectTop + 50;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Must stay in step with the shift in onTouchEvent. With height = width + 100 the origin
        // lands 50 px above the true vertical centre.
        canvas.translate(viewWidth / 2, viewHeight / 2 - 100);//移动坐标系为控件中心并向上偏移

        // 画出中心的圆形-填充色
        canvas.drawCircle(0, 0, innerRadius, indicatorPaint);
        canvas.drawText("点击确定", -30, 8, textPaint);
        //圆形选中边框
        if (circleTouched || circleReleasedOutside) {
            // setAlpha alters the paint's colour, so the colour is saved here and restored after
            // the outline is drawn to keep the selected colour intact.
            int p = indicatorPaint.getColor();
            indicatorPaint.setStyle(Paint.Style.STROKE);
            if (circleTouched) {
                indicatorPaint.setAlpha(0xFF);
            } else if (circleReleasedOutside) {
                indicatorPaint.setAlpha(0x90);
            }
            canvas.drawCircle(0, 0, innerRadius + indicatorPaint.getStrokeWidth(), indicatorPaint);
            indicatorPaint.setStyle(Paint.Style.FILL);
            indicatorPaint.setColor(p);
        }


        //画渐变选色盘
        //圆弧边界
        RectF oval = new RectF(-ringRadius, -ringRadius, ringRadius, ringRadius);
        canvas.drawOval(oval, ringPaint);

        //长方形选取颜色的
        if (ringTouched) {
            // While the last press was on the ring, the bar's middle follows the new hue. After a
            // bar press it stays fixed, so picking a shade does not move the gradient itself.
            rectColors[1] = indicatorPaint.getColor();
        }

        // Rebuilt on each draw because rectColors may have changed. With null positions the three
        // stops are evenly spaced, so the hue sits at x = 0.
        gradientShader = new LinearGradient(rectLeft, 0, rectRight, 0, rectColors, null, Shader.TileMode.MIRROR);
        rectPaint.setShader(gradientShader);
        // 绘制长方形
        canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, rectPaint);
        //长方形的边框
        float offset = borderPaint.getStrokeWidth() / 2;
        canvas.drawLine(rectLeft - offset, rectTop - offset * 2, rectLeft - offset, rectBottom + offset * 2, borderPaint);//左线
        canvas.drawLine(rectLeft - offset * 2, rectTop - offset, rectRight + offset * 2, rectTop - offset, borderPaint);//上线
        canvas.drawLine(rectRight + offset, rectTop - offset * 2, rectRight + offset, rectBottom + offset * 2, borderPaint);//右线
        canvas.drawLine(rectLeft - offset * 2, rectBottom + offset, rectRight + offset * 2, rectBottom + offset, borderPaint);//下线

        // Draws the pointer triangle under the bar at the last bar-touch x, just below the bottom
        // border.
        drawIndicator(canvas,touchOffsetX , rectBottom + offset);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same origin as onDraw: x is relative to the horizontal centre, and adding 100 to y
        // matches the canvas shift of -100.
        float x = event.getX() - viewWidth / 2;
        float y = event.getY() - viewHeight / 2 + 100;

        // A press counts as on the ring only between the stroke's inner and outer edges.
        boolean inRing = isInRing(x, y, ringRadius + ringPaint.getStrokeWidth() / 2, ringRadius - ringPaint.getStrokeWidth() / 2);
        boolean inCircle = isInCircle(x, y, innerRadius);
        boolean inRect = isInRect(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                ringTouched = inRing;
                rectTouched = inRect;
                circleTouched = inCircle;
                if (ringTouched && inRing) {//点击了主色环
                    // atan2 in screen coordinates (y down) grows clockwise, matching the sweep
                    // gradient. Dividing by 2π and wrapping negatives gives 0 to 1. A touch
                    // straight below the centre gives 0.25.
                    float v = (float) ((float) Math.atan2(y, x) / (2 * Math.PI));
                    if (v < 0) {
                        v = v + 1;
                    }
                    indicatorPaint.setColor(colorAt(sweepColors, v));
                } else if (rectTouched && inRect) {//点击了渐变色块
                    // A colour of 0 means no hue has been chosen yet. The break skips the
                    // circle-state update and the redraw for this press.
                    if (indicatorPaint.getColor() == 0x00) {
                        Toast.makeText(context, "请先选择主色调!", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        // For example, with rectRight = 140, a press at x = -70 gives the colour
                        // halfway between black and the hue.
                        indicatorPaint.setColor(rectColorAt(rectColors, x));
                        touchOffsetX = x;
                    }
                }

                // The disc becomes touched when the press lands inside it. circleReleasedOutside
                // is only kept true here if it was already true, and ACTION_UP clears it, so after
                // an up it stays false.
                if ((circleTouched && inCircle) || (circleReleasedOutside && inCircle)) {
                    circleTouched = true;
                    circleReleasedOutside = false;
                } else if (!circleTouched && !circleReleasedOutside) {
                    circleTouched = false;
                    circleReleasedOutside = false;
                } else {
                    circleTouched = false;
                    circleReleasedOutside = true;
                }
                //通知重画
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                // The listener fires only when the press began in the disc and is released inside
                // it; all touch flags are then cleared for the next gesture.
                if (circleTouched && inCircle && listener != null) {
                    listener.onColorSelected(indicatorPaint.getColor());
                }
                if (ringTouched) {
                    ringTouched = false;
                }

                if (rectTouched) {
                    rectTouched = false;
                }
                if (circleTouched) {
                    circleTouched = false;
                }
                if (circleReleasedOutside) {
                    circleReleasedOutside = false;
                }

                //通知重画
                invalidate();
                break;
        }
        // Returning true for every event, including ACTION_DOWN, keeps the rest of the gesture,
        // including ACTION_UP, coming to this view.
        return true;
    }

    public int getCurColor() {
        return indicatorPaint.getColor();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Hands the fixed pixel sizes from initPaints to the base class in place of the parent's
        // measure specs, so the parent's constraints do not change the view's size.
        super.onMeasure(viewWidth, viewHeight);
    }

    private boolean isInRing(float x, float y, float oRadius, float iRadius) {
        // The π factors on both sides cancel, so this compares the squared distance from the
        // origin with the squared radii.
        double p = (x * x + y * y) * Math.PI;
        return (p < Math.PI * oRadius * oRadius) && (p > Math.PI * iRadius * iRadius);
    }

    private boolean isInCircle(float x, float y, float Radius) {
        return (x * x + y * y) * Math.PI < Math.PI * Radius * Radius;
    }

    private boolean isInRect(float x, float y) {
        if (x > rectRight)
            return false;
        if (x < rectLeft)
            return false;
        if (y > rectBottom)
            return false;
        if (y < rectTop)
            return false;
        return true;
    }

    private int colorAt(int[] colors, float position) {
        if (position <= 0) {
            return colors[0];
        }
        if (position >= 1) {
            return colors[colors.length - 1];
        }
        // Maps the 0 to 1 position onto the colour stops. With 7 stops, 0.25 becomes 1.5: stop 1
        // is blended half-way with stop 2, so 0xFFFF00FF and 0xFF0000FF give red 128, green 0 and
        // blue 255.
        float p = position * (colors.length - 1);
        int i = (int) p;
        p -= i;

        int c0 = colors[i];
        int c1 = colors[i + 1];
        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);

        return Color.argb(a, r, g, b);
    }

    private int rectColorAt(int[] colors, float position) {
        int c0, c1;
        float p;
        // The left half blends black toward the hue, with p rising from 0 at rectLeft (=
        // -rectRight) to 1 at x = 0. The right half blends the hue toward white, with p = x /
        // rectRight.
        if (position < 0) {
            c0 = colors[0];
            c1 = colors[1];
            p = (rectRight + position) / rectRight;
        } else {
            c0 = colors[1];
            c1 = colors[2];
            p = position / rectRight;
        }

        int a = ave(Color.alpha(c0), Color.alpha(c1), p);
        int r = ave(Color.red(c0), Color.red(c1), p);
        int g = ave(Color.green(c0), Color.green(c1), p);
        int b = ave(Color.blue(c0), Color.blue(c1), p);


        return Color.argb(a, r, g, b);
    }

    private int ave(int s, int d, float p) {
        // Linear blend of one channel: p = 0 gives s, p = 1 gives d, and the result is rounded to
        // the nearest integer.
        return s + Math.round(p * (d - s));
    }

    public int getmInitialColor() {
        return initialColor;
    }

    /**
     * Setting the colour here also makes it the bar's middle stop, so the bar shades this colour
     * until the ring is used.
     */
    public void setmInitialColor(int mInitialColor) {
        this.initialColor = mInitialColor;
        indicatorPaint.setColor(mInitialColor);
        rectColors[1] = mInitialColor;
        invalidate();
    }

    public OnColorSelectedListener getmListener() {
        return listener;
    }

    public void setmListener(OnColorSelectedListener mListener) {
        this.listener = mListener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }


    Context context;

    public void drawIndicator(Canvas canvas, float x, float y) {

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor("#72A1D1"));
        p.setStrokeWidth(1);
        p.setStyle(Paint.Style.FILL);

        Path path = new Path();
        // Triangle with its tip at (x, y), pointing up at the bar, 20 px tall with a 10 px base.
        path.moveTo(x, y);
        path.lineTo(x - 5, y + 20);
        path.lineTo(x + 5, y + 20);
        path.close();

        canvas.drawPath(path, p);
    }
}
