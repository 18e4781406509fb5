/*
 * One customer comment on a driver: comment ID, driver ID, customer phone, text, star level and
 * time. All are plain strings with no parsing or checks.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

/**
 * 数据实体类-司机评价
 */
public class DriverpointCommentEntity extends BaseResultEntity<DriverpointCommentEntity> {

	private static final long serialVersionUID = -8375413948682219012L;

	private String commentID;// 评价编号
	/**
	 * A string here, while DriverPointEntity holds the driver ID as an Integer, so matching the
	 * two needs a conversion.
	 */
	private String driverID;// 司机编号
	private String phoneNumber;// 客户手机号码
	private String content;// 评价内容
	/**
	 * A star count as text; SuggestionActivity likewise sends its rating as an integer string such
	 * as "4".
	 */
	private String level;// 评价星级
	/**
	 * Time kept as unparsed text.
	 */
	private String commentDate;// 评价时间

	public String getCommentID() {
		return commentID;
	}

	public void setCommentID(String commentID) {
		this.commentID = commentID;
	}

	public String getDriverID() {
		return driverID;
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}
}
