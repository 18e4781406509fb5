/* 替身：百度地图 SDK 的 MapActivity，地图页面的基类。 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	// 替身的地图视图无需绑定管理者
	public boolean initMapActivity(BMapManager manager) {
		return true;
	}

	protected abstract boolean isRouteDisplayed();
}
