/* 替身：百度地图 SDK 的 BMapManager，持有上下文与定位管理者。 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	Context context;
	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
		locationManager = new MKLocationManager(context);
	}

	// 替身没有地图引擎，启停无事可做
	public void start() {
	}

	public void stop() {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
