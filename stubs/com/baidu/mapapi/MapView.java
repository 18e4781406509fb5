/* 替身：百度地图 SDK 的 MapView，纯色底图上画覆盖物，自带缩放按钮与比例尺。 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
	private MapController controller = new MapController(this);
	private Projection projection = new Projection(this);
	private List<Overlay> overlays = new ArrayList<Overlay>();
	private TextView scale;// 比例尺

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setBackgroundColor(0xFFEDEAE2);
		// 前三个子视图：放大、缩小、比例尺
		addView(zoomButton("+", 1));
		addView(zoomButton("-", -1));
		scale = new TextView(context);
		addView(scale);
		setBuiltInZoomControls(false);
		update();
	}

	private Button zoomButton(String text, final int step) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(v -> controller.setZoom(controller.zoom + step));
		return button;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	// 显示或隐藏缩放按钮
	public void setBuiltInZoomControls(boolean on) {
		getChildAt(0).setVisibility(on ? VISIBLE : GONE);
		getChildAt(1).setVisibility(on ? VISIBLE : GONE);
	}

	// 替身缩放无动画，覆盖物总会画出
	public void setDrawOverlayWhenZooming(boolean on) {
	}

	// 中心或级别变化后刷新比例尺和布局，文字为100像素代表的米数
	void update() {
		scale.setText(Math.round(15654375.0 / (1 << controller.zoom)) + "米");
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		View zoomIn = getChildAt(0), zoomOut = getChildAt(1);
		// 缩放按钮在右下角，比例尺在左上角（左下角是应用的定位按钮）
		zoomOut.layout(w - zoomOut.getMeasuredWidth(), h - zoomOut.getMeasuredHeight(), w, h);
		zoomIn.layout(zoomOut.getLeft() - zoomIn.getMeasuredWidth(), h - zoomIn.getMeasuredHeight(), zoomOut.getLeft(), h);
		scale.layout(0, 0, scale.getMeasuredWidth(), scale.getMeasuredHeight());
		// 其余子视图按其坐标点和对齐方式摆放
		for (int i = 3; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int cw = child.getMeasuredWidth(), ch = child.getMeasuredHeight(), x = 0, y = 0;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				Point p = projection.toPixels(params.point, null);
				int hg = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vg = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				x = p.x - (hg == Gravity.CENTER_HORIZONTAL ? cw / 2 : hg == Gravity.RIGHT ? cw : 0);
				y = p.y - (vg == Gravity.CENTER_VERTICAL ? ch / 2 : vg == Gravity.BOTTOM ? ch : 0);
			}
			child.layout(x, y, x + cw, y + ch);
		}
	}

	// 在底色上依次画覆盖物
	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
	}

	// 抬起时把点击交给覆盖物，上层优先
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a lifted finger counts, as a tap, so dragging and pinching never move or zoom the
		// map here, unlike the Baidu SDK's MapView.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = overlays.size() - 1; i >= 0; i--) {
				if (overlays.get(i).onTap((int) event.getX(), (int) event.getY(), this)) {
					break;
				}
			}
		}
		return true;
	}

	/**
	 * 按地图坐标摆放子视图的布局参数
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public GeoPoint point;// 坐标点
		public int alignment;// 对齐方式，如 81 为底部居中

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
