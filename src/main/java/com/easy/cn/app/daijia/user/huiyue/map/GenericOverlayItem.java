/*
 * Baidu map overlay item that also carries a typed payload, so a handler can map a marker back to
 * its object.
 */
package com.easy.cn.app.daijia.user.huiyue.map;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.OverlayItem;

/**
 * 携带数据的覆盖物
 */
public class GenericOverlayItem<T> extends OverlayItem {

	private T data;// 覆盖物对应的数据

	public GenericOverlayItem(GeoPoint point, String title, String snippet, T data) {
		super(point, title, snippet);
		this.data = data;
	}

	public T getData() {
		return data;
	}
}
