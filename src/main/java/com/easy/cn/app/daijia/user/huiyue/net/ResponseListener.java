/*
 * Callbacks that Sender invokes on its worker thread, with either the parsed reply or a failure.
 */
package com.easy.cn.app.daijia.user.huiyue.net;

public interface ResponseListener<T extends BaseResultEntity<T>> {
	void onReceived(BaseResultEntity<T> result);
	void onError(Exception exception,HttpBaseRequest<?> request);
}
