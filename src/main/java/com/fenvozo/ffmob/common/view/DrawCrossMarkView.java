/*
 * Draws a white stroked circle with a diagonal cross inside it. The two-argument constructor takes
 * its size in dp from the leading digits of the android layout_width attribute, and the other
 * constructors use 30dp. The size is converted to pixels, and initialize then derives the center,
 * radius, cross start points and circle bounds once. onDraw only reads those fields. For example,
 * 30dp at density 2 gives 60px: center 30, radius 24, armLength 24, and the strokes run from
 * (42,18) to (18,42) and from (18,18) to (42,42).
 */
package com.fenvozo.ffmob.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 绘制一个带圆圈的叉号
 */
public class DrawCrossMarkView extends View {

	float size;
	int center;
	int radius;
	/**
	 * Stroke width in pixels, not dp, so it does not scale with density.
	 */
	private int strokeWidth = 6;
	Paint paint;//画圈和叉的画笔
	Paint linePaint;
	int padding = 2;

	RectF bounds;

	int armLength;
	int rightX;
	int topY;
	int leftX;

 
	private int reserved = 0;
	private int armDx = reserved;
	private int armDy = reserved;

	private int armDx2 = reserved;
	private int armDy2 = reserved;

	public DrawCrossMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String layoutWidth = attrs.getAttributeValue(
				"http://schemas.android.com/apk/res/android", "layout_width");
		Pattern p = Pattern.compile("^\\d+");
		Matcher m = p.matcher(layoutWidth);
		// A value like "40dp" yields 40; a value with no leading digits, such as "match_parent",
		// falls back to 30.
		if (m.find()) {
			size = Float.parseFloat(m.group());
		} else {
			size = 30f;
		}
		size = dpToPx(context, size);
		// Two fifths of the size, so each arm spans from center minus size/5 to center plus size/5
		// on both axes.
		armLength = (int) (size * 2.0f / 5.0f);
		initialize();
	}

	public static float dpToPx(Context context, float dp) {
		return (dp * context.getResources().getDisplayMetrics().density);
	}

	public DrawCrossMarkView(Context context) {
		super(context);
		this.size = dpToPx(context, 30f);
		armLength = (int) (size * 2.0f / 5.0f);
		initialize();
	}

	public DrawCrossMarkView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.size = dpToPx(context, 30f);
		armLength = (int) (size * 2.0f / 5.0f);
		initialize();
	}

	void initialize() {
		paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(strokeWidth);// 设置画笔的宽度
		paint.setStyle(Paint.Style.STROKE);// 设置空心样式
		paint.setAntiAlias(true);// 抗锯齿
		center = (int) (size / 2.0f);// 中心点坐标
		// The stroke width is subtracted so the circle's stroke stays inside the view.
		radius = (int) (size / 2.0f) - strokeWidth;// 半径
		rightX = (int) (center + size / 5.0f);
		topY = (int) (center - size / 5.0f);
		leftX = (int) (center - size / 5.0f);
		bounds = new RectF(center - radius, center - radius, center + radius,
				center + radius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// A sweep of -360 draws the whole circle, so the start angle does not change the shape.
		canvas.drawArc(bounds, 235f,//开始时的角度  
				-360, //弧度的角度，负值为逆时针方向,正值为顺时针方向  
				false, //当该参数设置为true的话，从开始到结束点会有两个半径长度的线  
				paint //画笔  
				);  

		armDx = armLength;
		armDy = armLength;

		// This stroke runs from the top-right point down to the bottom-left.
		canvas.drawLine(rightX, // 第一个点的坐标  
				topY,
				rightX - armDx, // 第二个点的坐标  
				topY + armDy, // 第二个点的坐标  
				paint); // 使用画笔  

		armDx2 = armLength;
		armDy2 = armLength;

		// This stroke runs from the top-left point down to the bottom-right, crossing the first at
		// the center.
		canvas.drawLine(leftX, // 第一个点的坐标  
				topY,
				leftX + armDx2, // 第二个点的坐标  
				topY + armDy2, // 第二个点的坐标  
				paint); // 使用画笔  
	}

}
