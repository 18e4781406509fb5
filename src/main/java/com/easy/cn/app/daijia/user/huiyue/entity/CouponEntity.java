/*
 * Plain coupon bean with number, source and deadline strings. Unlike the other records it does not
 * extend BaseResultEntity. The deadline is stored as text and never parsed here.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

/**
 * 数据实体类-优惠券
 */
public class CouponEntity {

	private String couponNumber;// 优惠券号码
	private String couponSource;// 优惠券来源
	private String deadline;// 优惠券期限

	public String getCouponNumber() {
		return couponNumber;
	}

	public void setCouponNumber(String couponNumber) {
		this.couponNumber = couponNumber;
	}

	public String getCouponSource() {
		return couponSource;
	}

	public void setCouponSource(String couponSource) {
		this.couponSource = couponSource;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
}
