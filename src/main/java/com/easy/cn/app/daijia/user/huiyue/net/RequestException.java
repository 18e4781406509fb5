/*
 * Checked exception that holds only a message; no cause is kept.
 */
package com.easy.cn.app.daijia.user.huiyue.net;

/**
 * 请求异常
 */
public class RequestException extends Exception {

	private static final long serialVersionUID = 4985943747999566777L;

	public RequestException(String message) {
		super(message);
	}
}
