/*
 * Custom view that draws a gray ring, an orange arc from the top going clockwise for the progress
 * percent, and the number centered inside. setProgress clamps to 0–100 and calls postInvalidate,
 * so any thread may call it. onDraw reuses one Paint and resets its style before each shape, so
 * the order of those settings matters.
 */
package com.easy.cn.app.daijia.user.huiyue.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示进度数字
 */
public class RoundProgressBar extends View {

	private Paint paint = new Paint();
	private int progress;// 当前进度 0~100

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The ring is 5 dp converted to pixels: at density 2 it is 10 px wide.
		float roundWidth = getResources().getDisplayMetrics().density * 5;// 圆环宽度
		// The radius is inset by half the stroke so the ring stays inside the view: a 200×100 view
		// at density 2 gives min(100,50)−5 = 45.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		paint.setAntiAlias(true);
		// 灰色圆环
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(cx, cy, radius, paint);
		// 进度圆弧，从顶部顺时针
		paint.setColor(Color.rgb(0xFF, 0x88, 0x00));
		RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
		// A start of −90 degrees is twelve o'clock. The sweep is 360·progress/100 in float, so
		// progress 25 sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
		// 中间的数字
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(0);
		// Text size follows the ring, so a 45 px radius gives 22.5 px digits.
		paint.setTextSize(radius / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		// ascent is negative and descent positive, so subtracting half their sum drops the
		// baseline enough to center the digits on cy.
		canvas.drawText(String.valueOf(progress), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}

	public int getProgress() {
		return progress;
	}

	/**
	 * 设置进度 0~100，可在非主线程调用
	 */
	public void setProgress(int progress) {
		// Clamps first: −5 becomes 0 and 130 becomes 100.
		this.progress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}
}
