/* 替身：百度地图 SDK 的 MyLocationOverlay，在系统定位处画一个圆点。 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;

public class MyLocationOverlay extends Overlay {
	private MapView mapView;
	private LocationManager manager;
	private Location fix;// 当前定位
	private boolean enabled;
	private android.location.LocationListener listener = location -> {
		fix = location;
		mapView.invalidate();
	};

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	// 替身没有指南针
	public boolean enableCompass() {
		return true;
	}

	public void disableCompass() {
	}

	// 开始跟随系统定位
	public boolean enableMyLocation() {
		if (!enabled) {
			enabled = true;
			fix = MKLocationManager.lastFix(manager);
			MKLocationManager.listen(manager, listener);
			mapView.invalidate();
		}
		return true;
	}

	public void disableMyLocation() {
		if (enabled) {
			enabled = false;
			manager.removeUpdates(listener);
			mapView.invalidate();
		}
	}

	// 定位转成百度坐标后画点
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (!enabled || fix == null) {
			return;
		}
		GeoPoint gcj = new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
		Point p = mapView.getProjection().toPixels(CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(gcj)), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(0xFF2B7DE9);
		canvas.drawCircle(p.x, p.y, 10, paint);
	}
}
