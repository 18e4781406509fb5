/*
 * User profile reply: ID, name, phone, registration date, balance, and two point values. All are
 * strings. UserInfoActivity copies the name, balance and registration date into preferences and
 * shows them.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

/**
 * 数据实体类-用户
 */
public class UserEntity extends BaseResultEntity<UserEntity> {

	private static final long serialVersionUID = 7181328647853507352L;

	private String userID;// 用户编号
	private String userName;// 用户名
	private String phoneNumber;// 手机号码
	/**
	 * Stored and shown as returned, with no date parsing.
	 */
	private String createDate;// 注册时间
	/**
	 * Saved to preferences as the raw string, with no number formatting.
	 */
	private String balance;// 代金券余额
	private String integral;// 积分信息
	/**
	 * A separate string from integral; each has its own accessors.
	 */
	private String userIntegral;// 用户积分

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getUserIntegral() {
		return userIntegral;
	}

	public void setUserIntegral(String userIntegral) {
		this.userIntegral = userIntegral;
	}
}
