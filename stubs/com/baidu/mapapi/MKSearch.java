/* 替身：百度地图 SDK 的 MKSearch，反地理编码交给系统 Geocoder。 */
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class MKSearch {
	private BMapManager manager;
	private MKSearchListener listener;
	private Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	// 根据百度坐标查地址，查不到则不回调
	public int reverseGeocode(final GeoPoint point) {
		handler.post(() -> {
			double[] gcj = CoordinateConvert.toGcj(point);
			List<Address> list;
			// Failures end with no callback, unlike the SDK, which calls onGetAddrResult with a
			// nonzero error.
			try {
				list = new Geocoder(manager.context).getFromLocation(gcj[0], gcj[1], 1);
			} catch (IOException e) {
				return;
			}
			if (list != null && !list.isEmpty()) {
				MKAddrInfo info = new MKAddrInfo();
				info.strAddr = list.get(0).getAddressLine(0);
				info.geoPt = point;
				listener.onGetAddrResult(info, 0);
			}
		});
		return 0;
	}
}
