/* 替身：百度定位 SDK 的 LocationClientOption，定位总取系统当前位置，这些设置不起作用。 */
package com.baidu.location;

public class LocationClientOption {

	public void setServiceName(String serviceName) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setOpenGps(boolean openGps) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}

	public void setPoiNumber(int poiNumber) {
	}

	public void disableCache(boolean disableCache) {
	}
}
