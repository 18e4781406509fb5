/*
 * Driver record for a driver shown near the user: identity, position, status, rating and distance.
 * Coordinates, counts and status are held as strings. The ID, star and distance are boxed types,
 * so each can be null when a reply leaves them out.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

/**
 * 数据实体类-司机
 */
public class DriverPointEntity extends BaseResultEntity<DriverPointEntity> {

	private static final long serialVersionUID = -5923538745473515688L;

	/**
	 * Boxed Integer: unboxing a missing ID into an int throws NullPointerException.
	 */
	private Integer driverID;// 司机编号
	private String name;// 姓名
	/**
	 * Text in degrees; parse it to double before MapUtils.convertGeoPoint, which takes degrees and
	 * builds a microdegree point.
	 */
	private String longitude;// 经度
	private String latitude;// 纬度
	/**
	 * Held as a string, so compare it with "1" or "2" using equals.
	 */
	private String status;// 状态，1空闲 2忙碌
	private String driverCount;// 代驾次数
	private String driverType;// 司机类型
	private String driving;// 驾龄
	private String nativePlace;// 籍贯
	private String iDCard;// 身份证号
	private String photos;// 照片地址
	private String phoneNumber;// 手机号码
	private String address;// 地址
	/**
	 * Boxed and possibly null; check before doing arithmetic or unboxing.
	 */
	private Integer star;// 星级
	/**
	 * Kilometres as a boxed Double, so a missing value is null rather than 0.0.
	 */
	private Double distance;// 距离（公里）

	public Integer getDriverID() {
		return driverID;
	}

	public void setDriverID(Integer driverID) {
		this.driverID = driverID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDriverCount() {
		return driverCount;
	}

	public void setDriverCount(String driverCount) {
		this.driverCount = driverCount;
	}

	public String getDriverType() {
		return driverType;
	}

	public void setDriverType(String driverType) {
		this.driverType = driverType;
	}

	public String getDriving() {
		return driving;
	}

	public void setDriving(String driving) {
		this.driving = driving;
	}

	public String getNativePlace() {
		return nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	/**
	 * Accessor names follow the field spelling iDCard exactly, giving getiDCard and setiDCard.
	 */
	public String getiDCard() {
		return iDCard;
	}

	public void setiDCard(String iDCard) {
		this.iDCard = iDCard;
	}

	public String getPhotos() {
		return photos;
	}

	public void setPhotos(String photos) {
		this.photos = photos;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getStar() {
		return star;
	}

	public void setStar(Integer star) {
		this.star = star;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}
}
