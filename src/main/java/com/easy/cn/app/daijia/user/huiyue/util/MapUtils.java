/*
 * Keeps one BMapManager per application context and builds a new one if called with a different
 * application context. Also converts latitude and longitude in degrees into microdegree GeoPoints.
 */
package com.easy.cn.app.daijia.user.huiyue.util;

import android.content.Context;
import android.location.Location;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;

/**
 * 地图工具
 */
public class MapUtils {

	private static BMapManager mBMapMan;// 地图管理者，每个应用一个
	private static Context appContext;// 创建它的应用

	public static BMapManager getBMapMan(Context context) {
		// Compares identity, so only a different application context object causes a new manager.
		if (mBMapMan == null || appContext != context.getApplicationContext()) {
			appContext = context.getApplicationContext();
			mBMapMan = new BMapManager(appContext);
		}
		return mBMapMan;
	}

	public static GeoPoint convertGeoPoint(Location location) {
		return convertGeoPoint(location.getLatitude(), location.getLongitude());
	}

	/**
	 * 经纬度（度）转为微度坐标点
	 */
	public static GeoPoint convertGeoPoint(double latitude, double longitude) {
		// Multiplies by one million and truncates toward zero: 39.915 becomes 39915000. Even ±180
		// degrees fits in an int.
		return new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
	}
}
