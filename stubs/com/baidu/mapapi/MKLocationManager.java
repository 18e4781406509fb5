/* 替身：百度地图 SDK 的 MKLocationManager，位置取自系统 LocationManager。 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	private LocationManager manager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private List<LocationListener> listeners = new ArrayList<LocationListener>();
	private int coordinateType;
	private int notifyMax;
	private int notifyMin;
	// 系统每来一次定位，转给所有监听者
	private android.location.LocationListener platform = location -> {
		for (LocationListener l : new ArrayList<LocationListener>(listeners)) {
			l.onLocationChanged(location);
		}
	};

	MKLocationManager(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocationCoordinateType(int type) {
		coordinateType = type;
	}

	/**
	 * These values and the coordinate type are stored but never read, so listeners get raw system
	 * fixes at any rate; the Baidu SDK uses them for the notify interval and coordinate system.
	 */
	public void setNotifyInternal(int max, int min) {
		notifyMax = max;
		notifyMin = min;
	}

	// 注册监听，先应答当前位置，之后每次新定位都通知
	public void requestLocationUpdates(final LocationListener listener) {
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		if (listeners.size() == 1) {
			listen(manager, platform);
		}
		handler.post(() -> {
			Location fix = lastFix(manager);
			if (fix != null && listeners.contains(listener)) {
				listener.onLocationChanged(fix);
			}
		});
	}

	public void removeUpdates(LocationListener listener) {
		if (listeners.remove(listener) && listeners.isEmpty()) {
			manager.removeUpdates(platform);
		}
	}

	// 最近一次定位：先GPS，后网络
	static Location lastFix(LocationManager manager) {
		Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return fix != null ? fix : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	// 在主线程接收GPS与网络定位
	static void listen(LocationManager manager, android.location.LocationListener listener) {
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener, Looper.getMainLooper());
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener, Looper.getMainLooper());
	}
}
