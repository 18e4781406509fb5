/*
 * Queues a runnable on the main thread through a new main-Looper Handler; even when called on the
 * main thread it runs later, never inline.
 */
package com.easy.cn.app.daijia.user.huiyue.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 切换到主线程执行
 */
public class MyPost {

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
