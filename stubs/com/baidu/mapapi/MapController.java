/* 替身：百度地图 SDK 的 MapController，保存地图中心与缩放级别。 */
package com.baidu.mapapi;

public class MapController {
	private MapView mapView;
	GeoPoint center = new GeoPoint(39915000, 116404000);// 默认北京
	int zoom = 12;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	// 设置缩放级别，限定在3到19之间
	public void setZoom(int zoom) {
		this.zoom = Math.max(3, Math.min(19, zoom));
		mapView.update();
	}

	public void setCenter(GeoPoint point) {
		center = point;
		mapView.update();
	}

	// 替身无动画，直接移到该点
	public void animateTo(GeoPoint point) {
		setCenter(point);
	}
}
