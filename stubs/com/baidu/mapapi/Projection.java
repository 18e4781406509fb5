/* 替身：百度地图 SDK 的 Projection，经纬度与屏幕像素的换算。 */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {
	private MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	// 以地图中心为视图中心，每度 256×2^zoom/360 像素
	public Point toPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		MapController c = mapView.getController();
		// Latitude scales linearly here, unlike the SDK's Mercator map, so north-south positions
		// stretch.
		double scale = 256 * Math.pow(2, c.zoom) / 360 / 1E6;
		out.x = mapView.getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - c.center.getLongitudeE6()) * scale);
		out.y = mapView.getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - c.center.getLatitudeE6()) * scale);
		return out;
	}
}
