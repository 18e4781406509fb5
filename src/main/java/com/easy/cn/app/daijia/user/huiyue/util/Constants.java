/*
 * Holds the order request types, each with the lowercase text that getValue returns.
 */
package com.easy.cn.app.daijia.user.huiyue.util;

/**
 * 常量
 */
public class Constants {

	/**
	 * 修改订单的请求类型
	 */
	public enum RequestType {
		UPDATE("update"), // 派单给附近空闲司机
		SELECT("select"); // 查询订单状态

		/**
		 * The text is fixed per constant and read through getValue, not name().
		 */
		private final String value;

		RequestType(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}
}
