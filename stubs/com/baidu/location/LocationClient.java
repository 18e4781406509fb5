/* 替身：百度定位 SDK 的 LocationClient，位置取自系统 LocationManager，地址取自 Geocoder。 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private Context context;
	private LocationManager manager;
	private Handler handler = new Handler(Looper.getMainLooper());
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;
	private boolean pending;// 有未应答的请求
	// 系统定位到达时应答未完成的请求
	private android.location.LocationListener platform = location -> answer(location);

	public LocationClient(Context context) {
		this.context = context;
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Options are ignored here, unlike the Baidu SDK, where the given option configures how the
	 * client locates.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	// 启动定位并请求一次
	public void start() {
		if (started) {
			return;
		}
		started = true;
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, platform, Looper.getMainLooper());
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, platform, Looper.getMainLooper());
		requestLocation();
	}

	public void stop() {
		started = false;
		pending = false;
		manager.removeUpdates(platform);
	}

	// 请求一次定位，暂无定位则等系统定位到达再应答
	public void requestLocation() {
		if (!started) {
			return;
		}
		pending = true;
		handler.post(() -> {
			Location fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (fix == null) {
				fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (fix != null) {
				answer(fix);
			}
		});
	}

	// 查出地址后通知所有监听者
	private void answer(Location fix) {
		if (!started || !pending) {
			return;
		}
		pending = false;
		String addr = null;
		try {
			List<Address> list = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (list != null && !list.isEmpty()) {
				addr = list.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
		}
		BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), addr);
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(location);
		}
	}
}
