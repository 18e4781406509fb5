/*
 * City reply record holding the city's ID and name as strings, typed as its own BaseResultEntity
 * payload.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

/**
 * 数据实体类-城市
 */
public class CityEntity extends BaseResultEntity<CityEntity> {

	private static final long serialVersionUID = -3675617885963645188L;

	/**
	 * The ID is kept as text, so compare it with equals, not ==.
	 */
	private String addressID;// 城市编号
	private String addressName;// 城市名

	public String getAddressID() {
		return addressID;
	}

	public void setAddressID(String addressID) {
		this.addressID = addressID;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}
}
