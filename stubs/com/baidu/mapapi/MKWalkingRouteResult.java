/* 替身：百度地图 SDK 的 MKWalkingRouteResult，本应用不用其内容。 */
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
