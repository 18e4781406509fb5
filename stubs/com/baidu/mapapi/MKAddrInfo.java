/* 替身：百度地图 SDK 的 MKAddrInfo，反地理编码结果。 */
package com.baidu.mapapi;

public class MKAddrInfo {
	public String strAddr;// 地址
	public GeoPoint geoPt;// 坐标
}
