/* 替身：百度地图 SDK 的 CoordinateConvert，按公开公式做国测局与百度坐标互转。 */
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	// 国测局坐标转百度坐标，结果放在 Bundle 中
	public static Bundle fromGcjToBaidu(GeoPoint p) {
		double x = p.getLongitudeE6() / 1E6, y = p.getLatitudeE6() / 1E6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		Bundle bundle = new Bundle();
		bundle.putDouble("x", z * Math.cos(theta) + 0.0065);
		bundle.putDouble("y", z * Math.sin(theta) + 0.006);
		return bundle;
	}

	// 从 Bundle 取出百度坐标
	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint((int) Math.round(bundle.getDouble("y") * 1E6), (int) Math.round(bundle.getDouble("x") * 1E6));
	}

	// 百度坐标还原为国测局坐标，返回 {纬度, 经度}
	static double[] toGcj(GeoPoint p) {
		double x = p.getLongitudeE6() / 1E6 - 0.0065, y = p.getLatitudeE6() / 1E6 - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}
}
