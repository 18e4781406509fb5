/* 替身：百度定位 SDK 的 LocationClientOption，只保存设置值。 */
package com.baidu.location;

public class LocationClientOption {
	private String serviceName;
	private boolean poiExtraInfo;
	private boolean openGps;
	private String addrType;
	private int priority;
	private int poiNumber;
	private boolean disableCache;

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
		this.poiExtraInfo = poiExtraInfo;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setPoiNumber(int poiNumber) {
		this.poiNumber = poiNumber;
	}

	public void disableCache(boolean disableCache) {
		this.disableCache = disableCache;
	}
}
