/*
 * One price band for a city: price ID, time-slot name, price text and city ID. It also holds a
 * list of note entries that explain the price. Used as its own BaseResultEntity payload.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

import java.util.List;

/**
 * 数据实体类-城市价格
 */
public class GetPriceByAddress extends BaseResultEntity<GetPriceByAddress> {

	private static final long serialVersionUID = -3384919972446983244L;

	private String priceID;// 价格编号
	private String priceName;// 时间段
	/**
	 * The price is text, so parse it before any arithmetic.
	 */
	private String price;// 价格
	private String addressId;// 城市编号
	/**
	 * Stays null unless set, so check it before iterating.
	 */
	private List<NoteEntity> note;// 价格说明

	public String getPriceID() {
		return priceID;
	}

	public void setPriceID(String priceID) {
		this.priceID = priceID;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public List<NoteEntity> getNote() {
		return note;
	}

	public void setNote(List<NoteEntity> note) {
		this.note = note;
	}
}
