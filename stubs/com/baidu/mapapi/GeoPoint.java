/* 替身：百度地图 SDK 的 GeoPoint，仅含本应用调用的成员。 */
package com.baidu.mapapi;

public class GeoPoint {
	private int latitudeE6;// 纬度×1E6
	private int longitudeE6;// 经度×1E6

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
