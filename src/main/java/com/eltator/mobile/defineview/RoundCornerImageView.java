/*
 * Clips the view's drawing to a rounded rectangle the size of the whole view, then lets ImageView
 * draw the image inside that clip, so the image's corners come out rounded.
 */
package com.eltator.mobile.defineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 该类主要是对ImageView进行重写，以达到图片圆角显示的目的
 * 
 */

public class RoundCornerImageView extends ImageView {

	private Paint paint = new Paint();

	public RoundCornerImageView(Context context) {
		super(context);
		// 设置Paint的模式为STROKE
	    paint.setStyle(Paint.Style.STROKE);
	    // 设置抗锯齿标志
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    // 抗锯齿图像
	    paint.setAntiAlias(true);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 设置Paint的模式为STROKE
	    paint.setStyle(Paint.Style.STROKE);
	    // 设置抗锯齿标志
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    // 抗锯齿图像
	    paint.setAntiAlias(true);
	}

	public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 设置Paint的模式为STROKE
	    paint.setStyle(Paint.Style.STROKE);
	    // 设置抗锯齿标志
	    paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	    // 抗锯齿图像
	    paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// The path is rebuilt from the current width and height on every draw, so the rounded
		// outline follows any change in the view's size.
		Path path = new Path();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        // Both corner radii are 15 pixels. For a 100 by 60 view, each corner is cut along a 15
        // pixel arc and the straight edges run between them.
        path.addRoundRect(rect, 15, 15, Path.Direction.CW);
        // The clip must be set before super.onDraw. If the order were reversed, the image would be
        // drawn with square corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
	}

}
