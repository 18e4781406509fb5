/* 替身：百度地图 SDK 的 LocationListener，位置变化回调。 */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
