/*
 * Treats null and blank strings as empty and every other object as present; the activities use it
 * to check both user input and reply objects.
 */
package com.easy.cn.app.daijia.user.huiyue.util;

/**
 * 校验工具
 */
public class ValidateUtil {

	/**
	 * 为null或空白字符串时返回true，其他对象（含空集合）返回false
	 */
	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		if (obj instanceof String) {
			// trim removes leading and trailing characters up to U+0020, so "  " gives true.
			return ((String) obj).trim().length() == 0;
		}
		return false;
	}
}
