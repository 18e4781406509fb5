/*
 * One order: number, amount, start time, start and end addresses, user name, and the driver's
 * name, ID and phone. Every field is a string, so dates and amounts need parsing before use. Used
 * as its own BaseResultEntity payload.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

/**
 * 数据实体类-订单
 */
public class OrderEntity extends BaseResultEntity<OrderEntity> {

	private static final long serialVersionUID = 8646071879351838658L;

	private String orderNumber;// 订单编号
	/**
	 * Lowercase "p" in the field name carries into getOrderprice and setOrderprice.
	 */
	private String orderprice;// 订单金额
	/**
	 * Start time as unparsed text.
	 */
	private String startDate;// 开始时间
	private String startAddress;// 起始地址
	private String endAddress;// 结束地址
	private String userName;// 用户名
	private String name;// 代驾名称
	/**
	 * A string ID; SuggestionActivity reads a driver ID from its "driverId" intent extra when
	 * sending a rating.
	 */
	private String driverID;// 司机编号
	/**
	 * The driver's phone as plain text, with no format check.
	 */
	private String driverPhoneNumber;// 代驾电话

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(String orderprice) {
		this.orderprice = orderprice;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStartAddress() {
		return startAddress;
	}

	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	public String getEndAddress() {
		return endAddress;
	}

	public void setEndAddress(String endAddress) {
		this.endAddress = endAddress;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDriverID() {
		return driverID;
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public String getDriverPhoneNumber() {
		return driverPhoneNumber;
	}

	public void setDriverPhoneNumber(String driverPhoneNumber) {
		this.driverPhoneNumber = driverPhoneNumber;
	}
}
