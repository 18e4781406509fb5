/* 替身：百度地图 SDK 的 Overlay，地图覆盖物的基类。 */
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	// 绘制覆盖物
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	// 地图被点击时调用，处理了返回true
	boolean onTap(int x, int y, MapView mapView) {
		return false;
	}
}
